// Stand-in for Minecraft's ChestType (Yarn: block.enums.ChestType): a single chest or the left/right half of a double chest.
package net.minecraft;

public enum class_2745 {
    field_12569("single"), field_12574("left"), field_12571("right");

    private final String name;

    class_2745(String name) { this.name = name; }

    public class_2745 method_11824() {
        return this == field_12574 ? field_12571 : this == field_12571 ? field_12574 : field_12569;
    }

    @Override public String toString() { return name; }
}
