// Stand-in for Minecraft's Direction (Yarn: util.math.Direction): the six block faces; north is -z, east is +x.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    DOWN("down", 0, -1, 0), UP("up", 0, 1, 0),
    field_11043("north", 0, 0, -1), field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0), field_11034("east", 1, 0, 0);

    private final String name;
    public final int dx, dy, dz;

    class_2350(String name, int dx, int dy, int dz) { this.name = name; this.dx = dx; this.dy = dy; this.dz = dz; }

    public String method_10151() { return name; }

    public class_2350 method_10153() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN;
            case field_11043 -> field_11035; case field_11035 -> field_11043;
            case field_11039 -> field_11034; case field_11034 -> field_11039;
        };
    }

    /** Clockwise seen from above: north, east, south, west. */
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034; case field_11034 -> field_11035;
            case field_11035 -> field_11039; case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to rotate " + this);
        };
    }

    public class_2350 method_10160() { return method_10170().method_10153(); }

    /** Plumbing: true for the four compass directions. */
    public boolean isHorizontal() { return dy == 0; }

    /** Plumbing: the direction with this name (north, up...), or null. */
    public static class_2350 byName(String name) {
        for (class_2350 d : values()) if (d.name.equalsIgnoreCase(name)) return d;
        return null;
    }

    @Override public String toString() { return name; }

    /** Stand-in for Direction.Type: the horizontal directions as a group. */
    public enum class_2353 implements Iterable<class_2350> {
        field_11062;

        @Override public Iterator<class_2350> iterator() {
            return List.of(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039).iterator();
        }
    }
}
