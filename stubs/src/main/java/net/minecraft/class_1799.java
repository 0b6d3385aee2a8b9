// Stand-in for Minecraft's ItemStack (Yarn: item.ItemStack): an item, a count and components (name, lore, custom data, glint, enchantments).
package net.minecraft;

import java.util.*;

public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    /**
     * On the wire this stub sends a presence boolean, then the stack's NBT compound decoded
     * without registries. Minecraft's codec sends the count, the item registry entry and the
     * component changes, so the two formats do not match.
     */
    public static final class_9139<class_9129, class_1799> field_49268 = new class_9139<>() {
        @Override public class_1799 decode(class_9129 buf) {
            return buf.readBoolean() ? method_57360(null, class_9135.field_48556.decode(buf)).orElse(field_8037) : field_8037;
        }
        @Override public void encode(class_9129 buf, class_1799 stack) {
            buf.method_52964(!stack.method_7960());
            if (!stack.method_7960()) class_9135.field_48556.encode(buf, (class_2487) stack.method_57358(null));
        }
    };

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    /** Plumbing (Yarn isOf). */
    public boolean isOf(class_1792 other) { return method_7909() == other; }

    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { if (this != field_8037) this.count = count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7933(-amount); }
    public int method_7914() { return method_7909().getMaxCount(); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7909() != b.method_7909()) return false;
        return a.method_7960() && b.method_7960() || a.components.equals(b.components);
    }

    public static boolean method_7973(class_1799 a, class_1799 b) {
        return a == b || a.method_7947() == b.method_7947() && method_31577(a, b);
    }

    /**
     * Only components set on this stack are found. Minecraft also falls back to the item's default
     * components, so for a fresh stack this gives null where Minecraft gives the item's default
     * value.
     */
    @SuppressWarnings("unchecked")
    @Override public <T> T get(class_9331<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public boolean method_7958() {
        Boolean glint = get(class_9334.field_49641);
        if (glint != null) return glint;
        Map<class_2960, Integer> enchantments = get(class_9334.ENCHANTMENTS);
        return enchantments != null && !enchantments.isEmpty();
    }

    /**
     * The new level always replaces any earlier level of the same enchantment. Minecraft's builder
     * keeps the higher of the two levels.
     */
    public void method_7978(class_6880<?> enchantment, int level) {
        Map<class_2960, Integer> map = new LinkedHashMap<>(method_57825(class_9334.ENCHANTMENTS, Map.of()));
        map.put(enchantment.id() != null ? enchantment.id() : class_2960.method_60654(String.valueOf(enchantment.comp_349())), level);
        method_57379(class_9334.ENCHANTMENTS, Map.copyOf(map));
    }

    public class_2561 method_7964() {
        class_2561 name = get(class_9334.field_49631);
        return name != null ? name.method_27661() : method_7909().method_7848();
    }

    /** encode: {id, count, components}; an empty stack cannot be encoded. */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        if (!components.isEmpty()) {
            class_2487 c = new class_2487();
            components.forEach((type, value) -> c.method_10566(type.id(), type.encode(value)));
            nbt.method_10566("components", c);
        }
        return nbt;
    }

    /** fromNbt: the stack, or empty for an unknown item or bad data. */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 element) {
        if (!(element instanceof class_2487 nbt)) return Optional.empty();
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        if (id == null || !class_7923.field_41178.method_10250(id)) return Optional.empty();
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), nbt.method_10545("count") ? nbt.method_10550("count") : 1);
        if (stack.method_7960()) return Optional.empty();
        class_2487 c = nbt.method_10562("components");
        Objects.requireNonNull(class_9334.field_49628); // the component types are known once DataComponentTypes is loaded
        try {
            for (String key : c.method_10541()) {
                class_9331<?> type = class_9331.byId(key);
                if (type != null) stack.components.put(type, type.decode(c.get(key)));
            }
        } catch (RuntimeException e) {
            return Optional.empty();
        }
        return Optional.of(stack);
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
