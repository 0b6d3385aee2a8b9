/*
 * Carries the stack held through class_1657's field_7512 across a save and a load under the key
 * VEconomieShopCursor. The save hook writes it only when the player is in a ShopChestMenu with
 * mode 0, or while a stack restored earlier is still flagged. The load hook decodes the key and
 * routes the result through veconomie$restoreShopCursor, which sets the held stack and the flag
 * together.
 */
package net.melvoro.veconomie.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.melvoro.veconomie.shop.chest.ShopChestMenu;
import net.melvoro.veconomie.shop.chest.ShopCursorState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class ShopCursorPersistenceMixin implements ShopCursorState {

    /**
     * Per-player flag, true while a non-empty stack set by veconomie$restoreShopCursor should keep
     * being saved even outside a mode-0 shop menu.
     */
    @Unique
    private boolean veconomie$recoveredCursor;

    @Override
    public void veconomie$restoreShopCursor(class_1799 stack) {
        class_1657 player = (class_1657) (Object) this;
        player.field_7512.method_34254(stack.method_7972());
        veconomie$recoveredCursor = !stack.method_7960();
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void veconomie$saveCursor(class_2487 nbt, CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        class_1799 cursor = player.field_7512.method_34255();
        // Runs before the early return, so it applies whether or not a stack is written
        // afterwards.
        nbt.method_10551("VEconomieShopCursor");
        // An empty cursor clears the flag, so from then on saves need a mode-0 ShopChestMenu
        // again.
        if (cursor.method_7960()) {
            veconomie$recoveredCursor = false;
            return;
        }
        // Example: flag true with any menu writes the stack; flag false with a ShopChestMenu in
        // mode 1 writes nothing.
        if (veconomie$recoveredCursor
                || player.field_7512 instanceof ShopChestMenu menu && menu.mode == 0) {
            nbt.method_10566("VEconomieShopCursor", cursor.method_57358(player.method_56673()));
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void veconomie$loadCursor(class_2487 nbt, CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        if (nbt.method_10545("VEconomieShopCursor")) {
            veconomie$restoreShopCursor(class_1799.method_57360(player.method_56673(),
                    nbt.method_10562("VEconomieShopCursor")).orElse(class_1799.field_8037));
        }
    }
}
