// Stand-in for Minecraft's ScoreAccess (Yarn: scoreboard.ScoreAccess): write access to one holder's score in one objective.
package net.minecraft;

public interface class_9014 {
    void method_55410(int score);
}
