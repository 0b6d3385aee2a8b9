/*
 * Reports each trade to VILLAGER_TRADE from inside class_1727's method_7667, right before it calls
 * method_8262 on the merchant field with the chosen class_1914.
 */
package net.melvoro.veconomie.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1727;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.melvoro.veconomie.events.VEconomieEvents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(class_1727.class)
public abstract class VillagerTradeMixin {

    /**
     * Shadowed final field of class_1727, passed to listeners as the class_1915 side of the trade.
     */
    @Shadow @Final private class_1915 field_7858;

    /**
     * Injects just before the merchant's trade method is called for the offer being taken.
     * We have access to the TradeOffer object.
     */
    @Inject(
            method = "method_7667",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1915;method_8262(Lnet/minecraft/class_1914;)V"),
            locals = LocalCapture.CAPTURE_FAILHARD
    )
    private void veconomie$onTrade(class_1657 player, class_1799 stack, CallbackInfo ci,
                                   class_1914 tradeOffer, class_1799 buyStack1, class_1799 buyStack2) {
        // The three trailing parameters are captured locals and must match method_7667's local
        // variables in type and order; CAPTURE_FAILHARD makes a mismatch fail loudly instead of
        // silently skipping the hook. Only tradeOffer is forwarded.
        VEconomieEvents.VILLAGER_TRADE.invoker().onTrade(player, field_7858, tradeOffer, stack);
    }
}
