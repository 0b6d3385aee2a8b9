// Stand-in for Minecraft's ThreadExecutor (Yarn: util.thread.ThreadExecutor): runs tasks on its thread; the stand-in has one thread.
package net.minecraft;

import java.util.concurrent.Executor;

public abstract class class_1255 implements Executor {
    public boolean method_18854() { return true; }

    /** Runs the task now (everything runs on the one thread). */
    @Override public void execute(Runnable task) { task.run(); }
}
