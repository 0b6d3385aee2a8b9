/*
 * Publishes LIVING_ENTITY_DEATH with the class_1309 and its class_1282 at the head of method_6078,
 * so listeners run before any of that method's own code.
 */
package net.melvoro.veconomie.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.melvoro.veconomie.events.VEconomieEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityDeathMixin {

    /**
     * Without cancellable set, listeners can observe the call but not stop it.
     */
    @Inject(method = "method_6078", at = @At("HEAD"))
    private void veconomie$onDeath(class_1282 source, CallbackInfo ci) {
        VEconomieEvents.LIVING_ENTITY_DEATH.invoker()
                .onDeath((class_1309) (Object) this, source);
    }
}
