// Stand-in for Minecraft's SaveProperties (Yarn: world.SaveProperties): the world's level.dat data.
package net.minecraft;

public class class_5219 {
    private final String levelName;

    /** Plumbing: the properties of the world named levelName. */
    public class_5219(String levelName) { this.levelName = levelName; }

    /** The level.dat data, with the host player's data under "Player". */
    public class_2487 method_163(class_5455 registries, class_2487 playerNbt) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("LevelName", levelName);
        if (playerNbt != null) nbt.method_10566("Player", playerNbt);
        return nbt;
    }
}
