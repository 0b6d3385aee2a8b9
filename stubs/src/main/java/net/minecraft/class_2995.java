// Stand-in for Minecraft's ServerScoreboard (Yarn: scoreboard.ServerScoreboard): the server's scoreboard.
package net.minecraft;

/**
 * Adds nothing here; Minecraft's ServerScoreboard also sends objective and score changes to the
 * players.
 */
public class class_2995 extends class_269 {}
