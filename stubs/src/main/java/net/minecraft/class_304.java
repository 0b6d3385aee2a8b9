// Stand-in for Minecraft's KeyBinding (Yarn: client.option.KeyBinding): a named key; presses are counted until consumed.
package net.minecraft;

public class class_304 {
    public final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    /** true once per press not yet consumed. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Plumbing: the key was pressed once. */
    public void press() { timesPressed++; }
}
