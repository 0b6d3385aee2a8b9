// Stand-in for Minecraft's MinecraftClient (Yarn: client.MinecraftClient): the one client, its player, world and open screen.
package net.minecraft;

import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    /** Plumbing: the scaled size of the window screens are laid out in. */
    public final int width = 427, height = 240;
    /** Plumbing: set while the server closes the menu, so closing its screen sends nothing back. */
    public boolean serverClosing;

    private class_310() {}

    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** Shows a screen (null: none). The menu's screen going for good (to none or another menu's screen, not to a screen
     *  opened over it) closes the client's menu and, unless the server closed it, tells the server. The new screen is laid out. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        class_1703 closing = null;
        if (field_1724 != null) {
            class_1703 menu = field_1724.field_7512;
            boolean keeps = screen != null && !(screen instanceof class_465<?> handled && handled.getHandler() != menu);
            if (menu != field_1724.playerScreenHandler && !keeps) {
                closing = menu;
                field_1724.field_7512 = field_1724.playerScreenHandler;
            }
        }
        field_1755 = screen;
        if (old != null && old != screen) old.removed();
        if (closing != null && !serverClosing) field_1724.field_3944.method_52787(new class_2815(closing.field_7763));
        if (screen != null) screen.init(this, width, height);
    }

    /** The client is single-threaded here: the task runs now. */
    @Override
    public void execute(Runnable task) { task.run(); }
}
