// Stand-in for Mojang Brigadier's Suggestions: the completions offered, each replacing the input from `start` on.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    /** The texts offered. */
    public List<String> getList() { return list; }
}
