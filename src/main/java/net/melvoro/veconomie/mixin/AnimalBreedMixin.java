/*
 * Hooks the end of class_1429's method_24650 so that each completed call fires the ANIMAL_BRED
 * event with this instance and the other class_1429 passed in.
 */
package net.melvoro.veconomie.mixin;

import net.minecraft.class_1429;
import net.minecraft.class_3218;
import net.melvoro.veconomie.events.VEconomieEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1429.class)
public abstract class AnimalBreedMixin {

    @Inject(method = "method_24650", at = @At("TAIL"))
    private void veconomie$onBreed(class_3218 world, class_1429 other, CallbackInfo ci) {
        // The cast through Object is the usual mixin way to treat this as the target type, since
        // the mixin class does not extend it at compile time.
        class_1429 self = (class_1429) (Object) this;
        VEconomieEvents.ANIMAL_BRED.invoker().onBred(self, other);
    }
}
