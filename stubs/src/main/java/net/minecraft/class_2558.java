// Stand-in for Minecraft's ClickEvent (Yarn: text.ClickEvent): what clicking a chat text does (e.g. run a command).
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    /** Stand-in for ClickEvent.Action. */
    public enum class_2559 { field_11750 }
}
