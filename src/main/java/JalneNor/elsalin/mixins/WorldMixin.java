/*
 * Cancels class_638.method_31595 at its head when Config rejects the id registered for
 * class_2398.field_11217.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.Config;

import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public class WorldMixin {
    /**
     * This mixin has no version restriction, so it applies on every version. It checks field_11217
     * rather than the field_54870 used by the other block mixins, and it ignores blockPos and
     * blockState.
     */
    @Inject(method = "method_31595(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;)V", at = @At("HEAD"), cancellable = true)
    private void removeBlockBreakParticles(class_2338 blockPos, class_2680 blockState, CallbackInfo ci) {
        class_2960 particleId = class_7923.field_41180.method_10221(class_2398.field_11217);
        if (!Config.isAllowed(particleId)) {
            ci.cancel();
        }
    }
}
