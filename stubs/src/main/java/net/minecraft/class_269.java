// Stand-in for Minecraft's Scoreboard (Yarn: scoreboard.Scoreboard): objectives with their scores, display slots and teams.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Minecraft's Scoreboard, this stub calls no update hooks when objectives, scores, display
 * slots or teams change.
 */
public class class_269 {
    private final Map<String, class_266> objectives = new HashMap<>();
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> teamOf = new HashMap<>();

    public class_266 method_1170(String name) { return objectives.get(name); }

    /**
     * renderType and displayAutoUpdate are ignored here; Minecraft stores them on the new
     * objective.
     */
    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType,
                                 boolean displayAutoUpdate, class_9022 numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        class_266 objective = new class_266(name, criterion, displayName, numberFormat);
        objectives.put(name, objective);
        return objective;
    }

    public void method_1194(class_266 objective) {
        objectives.remove(objective.getName());
        slots.values().removeIf(o -> o == objective);
    }

    public void method_1158(class_8646 slot, class_266 objective) {
        if (objective == null) slots.remove(slot); else slots.put(slot, objective);
    }

    /** Plumbing: the objective shown in a slot, or null. */
    public class_266 getObjectiveForSlot(class_8646 slot) { return slots.get(slot); }

    public class_9014 method_1180(class_9015 holder, class_266 objective) {
        String name = holder.method_5820();
        objective.scores.putIfAbsent(name, 0);
        return score -> objective.scores.put(name, score);
    }

    public class_268 method_1153(String name) { return teams.get(name); }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    public boolean method_1172(String holder, class_268 team) {
        class_268 old = teamOf.put(holder, team);
        if (old != null) old.members.remove(holder);
        team.members.add(holder);
        return true;
    }

    /** Plumbing: the team of a score holder, or null. */
    public class_268 getScoreHolderTeam(String holder) { return teamOf.get(holder); }
}
