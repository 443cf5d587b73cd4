/*
 * Filters particles going through class_702. method_3056 is checked against Config per particle
 * type, while method_3058 drops every class_6734 instance with no Config check at all.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.Config;

import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_6734;
import net.minecraft.class_702;
import net.minecraft.class_703;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_702.class)
public class ParticleManagerMixin {
    @Inject(method = "method_3056(Lnet/minecraft/class_2394;DDDDDD)Lnet/minecraft/class_703;", at = @At("HEAD"), cancellable = true)
    private void removeParticles(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ, CallbackInfoReturnable<class_703> cir) {
        // Unlike the block mixins, this takes the id from the particle's own parameters, so each
        // type is judged on its own.
        class_2960 particleId = class_7923.field_41180.method_10221(parameters.method_10295());
        if (!Config.isAllowed(particleId)) {
            // Cancelling at HEAD with no return value set makes the target return null without
            // building a particle.
            cir.cancel();
        }
    }

    @Inject(method = "method_3058(Lnet/minecraft/class_703;)V", at = @At("HEAD"), cancellable = true)
    private void removeBlockParticles(class_703 particle, CallbackInfo ci) {
        // The cast to Object lets the instanceof compile whatever the static relation between
        // class_703 and class_6734.
        if ((Object) particle instanceof class_6734) {
            ci.cancel();
        }
    }
}
