/*
 * Client-side listener that, on a right click at a sign block, looks up whether the clicked
 * position in the current dimension is listed in ClientShopSignCache as a shop sign and logs the
 * result at debug level; it never cancels or alters the event.
 */
package net.melvoro.veconomie.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.shop.ShopManager;

@Mod.EventBusSubscriber(modid = "veconomie", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientShopSignHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Returns early on the logical server, so only the client copy of the event is looked at.
        if (!event.getLevel().isClientSide()) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();

        if (!ShopManager.isSignBlock(level.getBlockState(pos))) return;

        String dim = ShopManager.getDimensionId(level);

        // The guard skips the cache lookup and formatting when debug logging is off.
        if (VEconomieMod.LOGGER.isDebugEnabled()) {
            VEconomieMod.LOGGER.debug("[CLIENT] click dim={} pos={} isShop={}",
                    dim, pos, ClientShopSignCache.isShopSign(dim, pos));
        }
    }
}
