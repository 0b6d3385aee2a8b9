// Stand-in for Minecraft's ScoreboardCriterion (Yarn: scoreboard.ScoreboardCriterion): what drives an objective's scores.
package net.minecraft;

public class class_274 {
    public static final class_274 field_1468 = new class_274("dummy");

    private final String name;

    private class_274(String name) { this.name = name; }

    /** Stand-in for ScoreboardCriterion.RenderType. */
    public enum class_275 { field_1472 }
}
