// Stand-in for Minecraft's AbstractSignEditScreen (Yarn: client.gui.screen.ingame.AbstractSignEditScreen): the base of the sign editors, which holds the sign being edited.
package net.minecraft.client.gui.screen.ingame;

import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_437;

public abstract class AbstractSignEditScreen extends class_437 {
    protected final class_2625 blockEntity;

    protected AbstractSignEditScreen(class_2625 blockEntity, class_2561 title) {
        super(title);
        this.blockEntity = blockEntity;
    }
}
