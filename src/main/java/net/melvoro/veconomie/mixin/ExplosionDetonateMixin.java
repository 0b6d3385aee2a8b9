/*
 * Fires the EXPLOSION_DETONATE event when class_1927's method_8348 finishes, passing the shadowed
 * class_1937, the class_1927 itself and the result of its method_8346.
 */
package net.melvoro.veconomie.mixin;

import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.melvoro.veconomie.events.VEconomieEvents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1927.class)
public abstract class ExplosionDetonateMixin {

    /**
     * Shadow gives read access to the target's own final field_9187, which becomes the first event
     * argument.
     */
    @Shadow @Final private class_1937 field_9187;

    @Inject(method = "method_8348", at = @At("TAIL"))
    private void veconomie$onDetonate(CallbackInfo ci) {
        class_1927 self = (class_1927) (Object) this;
        VEconomieEvents.EXPLOSION_DETONATE.invoker()
                .onDetonate(this.field_9187, self, self.method_8346());
    }
}
