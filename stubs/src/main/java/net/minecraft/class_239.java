// Stand-in for Minecraft's HitResult (Yarn: util.hit.HitResult): what a look ray hit.
package net.minecraft;

public class class_239 {
    private final class_240 type;

    public class_239(class_240 type) { this.type = type; }

    public class_240 method_17783() { return type; }

    /** Stand-in for HitResult.Type. */
    public enum class_240 { MISS, field_1332 }
}
