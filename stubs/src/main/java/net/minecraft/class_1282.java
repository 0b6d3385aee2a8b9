// Stand-in for Minecraft's DamageSource (Yarn: entity.damage.DamageSource): what dealt damage, and the entity behind it.
package net.minecraft;

public class class_1282 {
    private final class_1297 attacker;

    /** Plumbing: damage dealt by attacker (null for none). */
    public class_1282(class_1297 attacker) { this.attacker = attacker; }

    public class_1297 method_5529() { return attacker; }
}
