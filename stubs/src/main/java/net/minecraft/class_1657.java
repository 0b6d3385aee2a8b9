// Stand-in for Minecraft's PlayerEntity (Yarn: entity.player.PlayerEntity): a player with a profile, an inventory, abilities and an open menu.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.server.Console;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    /** Plumbing: the player's own menu (his inventory), open when no other is. */
    public final class_1703 playerScreenHandler = new ContainerMenu(0, inventory, new class_1277(0));
    public class_1703 field_7512 = playerScreenHandler;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }

    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }
    @Override public String method_5820() { return profile.getName(); }

    @Override public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? inventory.getMainHandStack() : inventory.method_5438(40);
    }

    /** Prints `[NAME] text` on the console output (an overlay message too). */
    public void method_7353(class_2561 message, boolean overlay) { Console.out.println("[" + profile.getName() + "] " + message.getString()); }

    /** Prints `[NAME] (sound) <id>`. */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        Console.out.println("[" + profile.getName() + "] (sound) " + sound.id());
    }

    /** The stack falls at the player's feet. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        return stack.method_7960() ? null : new class_1542(method_37908(), method_23317(), method_23318(), method_23321(), stack);
    }

    /** Only a server player opens menus. */
    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

    /** The open menu is closed (its cursor goes back to the inventory) and the player's own menu is current again. */
    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = playerScreenHandler;
    }

    /** Saves the inventory (each stack with its slot) and the selected hotbar slot. */
    @Override
    protected void method_5652(class_2487 nbt) {
        class_2499 list = new class_2499();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            class_2487 entry = new class_2487();
            entry.method_10569("Slot", i);
            entry.method_10566("Item", stack.method_57358(method_56673()));
            list.add(entry);
        }
        nbt.method_10566("Inventory", list);
        nbt.method_10569("SelectedItemSlot", inventory.selectedSlot);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        inventory.method_5448();
        class_2499 list = nbt.method_10554("Inventory", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            inventory.method_5447(entry.method_10550("Slot"), class_1799.method_57360(method_56673(), entry.method_10562("Item")).orElse(class_1799.field_8037));
        }
        inventory.selectedSlot = nbt.method_10550("SelectedItemSlot");
    }
}
