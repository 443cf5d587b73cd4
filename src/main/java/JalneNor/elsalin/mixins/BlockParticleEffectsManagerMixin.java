/*
 * From 1.21.9 on, cancels class_11741.method_73224 at its head when Config rejects the
 * class_2398.field_54870 id.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.Config;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.class_11741;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_6012;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Restriction(require = @Condition(type = Condition.Type.MOD, value = "minecraft", versionPredicates = ">=1.21.9"))
@Mixin(class_11741.class)
public class BlockParticleEffectsManagerMixin {
    /**
     * The decision never reads center, radius, blockCount or particleEffect. The whole call is
     * skipped whatever effect is passed, so nothing it would have spawned is created.
     */
    @Inject(
        method = "method_73224(Lnet/minecraft/class_243;FILnet/minecraft/class_6012;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void removeBlockParticles(class_243 center, float radius, int blockCount, class_6012<?> particleEffect, CallbackInfo ci) {
        class_2960 id = class_7923.field_41180.method_10221(class_2398.field_54870);
        if (!Config.isAllowed(id)) {
            ci.cancel();
        }
    }
}
