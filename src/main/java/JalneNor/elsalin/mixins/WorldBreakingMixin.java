/*
 * From 1.21.9 on, cancels class_638.method_74254 at its head when Config rejects the
 * class_2398.field_54870 id. It pairs with BlockBreakingParticlesMixin, which covers 1.21.8 and
 * older.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.Config;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Restriction(require = @Condition(type = Condition.Type.MOD, value = "minecraft", versionPredicates = ">=1.21.9"))
@Mixin(class_638.class)
public class WorldBreakingMixin {
    /**
     * Without remap = false, the target name goes through normal remapping, unlike the
     * older-version mixins. pos and direction are unused, so the decision is the same for every
     * block and face.
     */
    @Inject(method = "method_74254(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)V", at = @At("HEAD"), cancellable = true)
    private void removeBlockBreakingParticle(class_2338 pos, class_2350 direction, CallbackInfo ci) {
        class_2960 id = class_7923.field_41180.method_10221(class_2398.field_54870);
        if (!Config.isAllowed(id)) {
            ci.cancel();
        }
    }
}
