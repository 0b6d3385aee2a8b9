/*
 * Cancels the opening of the vanilla sign editing screen when ClientShopSignCache marks its sign,
 * in the client's current dimension, as a shop sign. The event, the screen and the cancellation
 * are all reached by reflection: the new screen is fetched, checked by class name up its
 * hierarchy, its sign position taken from its fields, and then cancellation is tried. Any failure
 * along the way falls through, so the screen opens normally.
 */
package net.melvoro.veconomie.client;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.shop.ShopManager;

@Mod.EventBusSubscriber(modid = "veconomie", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientShopSignScreenBlocker {

    /**
     * Matched by name against each class in the screen's hierarchy, so subclasses of the edit
     * screen also count.
     */
    private static final String SIGN_EDIT_SCREEN_CLASS = "net.minecraft.client.gui.screens.inventory.SignEditScreen";

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Object newScreen = getNewScreen(event);
        if (newScreen == null) return;
        if (!isSignEditScreen(newScreen)) return;

        BlockPos pos = tryGetSignPos(newScreen);
        if (pos == null) return;

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;

        // Cast through Object to pass the client level to the shared Level-based dimension lookup.
        String dim = ShopManager.getDimensionId((Level) (Object) level);

        if (ClientShopSignCache.isShopSign(dim, pos)) {
            cancelEvent(event);
        }
    }

    /* ================= REFLECTION ================= */

    @SuppressWarnings("unchecked")
    private static Object getNewScreen(ScreenEvent.Opening event) {
        // Tries getNewScreen first and falls back to getScreen; any other reflective failure,
        // including one from getScreen, yields null and the handler does nothing.
        try {
            try {
                return event.getClass().getMethod("getNewScreen").invoke(event);
            } catch (NoSuchMethodException ignored) {
                return event.getClass().getMethod("getScreen").invoke(event);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isSignEditScreen(Object screen) {
        if (screen == null) return false;

        Class<?> c = screen.getClass();
        while (c != null) {
            if (SIGN_EDIT_SCREEN_CLASS.equals(c.getName())) return true;
            c = c.getSuperclass();
        }
        return false;
    }

    private static BlockPos tryGetSignPos(Object signScreen) {
        try {
            // Returns the first declared field, in the order reflection lists them, that holds a
            // sign block entity or a position; only the screen's own class is scanned, not its
            // superclasses.
            for (Field f : signScreen.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(signScreen);

                if (v instanceof SignBlockEntity be) {
                    return be.getBlockPos();
                }
                if (v instanceof BlockPos p) {
                    return p;
                }
            }
            return null;
        } catch (Exception e) {
            // A field that cannot be made accessible ends the whole scan with null rather than
            // being skipped.
            return null;
        }
    }

    private static void cancelEvent(ScreenEvent.Opening event) {
        try {
            Class<?> c = event.getClass();

            // Tries setCanceled, then cancel, then setCancelled; if all are missing, or the
            // invoked method throws, the error is only logged at debug level and the screen still
            // opens.
            try {
                c.getMethod("setCanceled", boolean.class).invoke(event, true);
            } catch (NoSuchMethodException e) {
                try {
                    c.getMethod("cancel").invoke(event);
                } catch (NoSuchMethodException e2) {
                    c.getMethod("setCancelled", boolean.class).invoke(event, true);
                }
            }
        } catch (Exception e) {
            VEconomieMod.LOGGER.debug("Could not cancel ScreenEvent.Opening: {}", e.getMessage());
        }
    }
}
