package net.melvoro.veconomie.mixin;

import java.lang.reflect.Field;

import net.minecraft.class_2338;
import net.minecraft.class_2625;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.melvoro.veconomie.client.ClientShopSignCache;
import net.melvoro.veconomie.shop.ShopManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class SignEditScreenOpenMixin {

    /**
     * Cancelling at HEAD keeps the screen from being set at all when its position is a cached shop
     * sign.
     */
    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void veconomie$blockShopSignEdit(class_437 screen, CallbackInfo ci) {
        // A null screen carries no position and is passed through.
        if (screen == null) return;

        class_2338 pos = tryGetSignPos(screen);
        // Screens with no sign entity or position field open normally.
        if (pos == null) return;

        class_310 mc = (class_310)(Object) this;
        class_638 level = mc.field_1687;
        // Without a client level there is no dimension id to look up, so the screen is not
        // blocked.
        if (level == null) return;

        String dim = ShopManager.getDimensionId(level);
        if (ClientShopSignCache.isShopSign(dim, pos)) {
            ci.cancel();
        }
    }

    /**
     * Extract the block position from a sign edit screen.
     * Iterates through the fields of the screen's class and its superclasses via reflection (the screen's class name
     * is an intermediary one at runtime, and the sign editor keeps its sign in a superclass), looking for a sign block
     * entity or a block position.
     */
    private static class_2338 tryGetSignPos(Object screen) {
        // Any reflection failure is swallowed and counts as no position, so the screen then opens.
        try {
            // The first field holding either the block entity or a position wins.
            for (Class<?> c = screen.getClass(); c != class_437.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object v = f.get(screen);
                    if (v instanceof class_2625 be) {
                        return be.method_11016();
                    }
                    if (v instanceof class_2338 p) {
                        return p;
                    }
                }
            }
        } catch (Exception ignored) {}

        return null;
    }
}
