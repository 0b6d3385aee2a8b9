// Stand-in for Minecraft's ScoreboardObjective (Yarn: scoreboard.ScoreboardObjective): a named objective and its scores.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_266 {
    private final String name;
    private final class_274 criterion;
    private final class_2561 displayName;
    private final class_9022 numberFormat;
    /** Plumbing: score by holder name, in the order they were first set. */
    public final Map<String, Integer> scores = new LinkedHashMap<>();

    public class_266(String name, class_274 criterion, class_2561 displayName, class_9022 numberFormat) {
        this.name = name; this.criterion = criterion; this.displayName = displayName; this.numberFormat = numberFormat;
    }

    /** Plumbing: getters the console's sidebar reads. */
    public String getName() { return name; }
    public class_2561 getDisplayName() { return displayName; }
}
