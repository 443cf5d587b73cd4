/*
 * On 1.21.8 and older, makes method_64912 of the class_727.class_10334 factory return null when
 * Config rejects the class_2398.field_54870 id.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.Config;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_727;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Restriction(require = @Condition(type = Condition.Type.MOD, value = "minecraft", versionPredicates = "<=1.21.8"))
@Mixin(class_727.class_10334.class)
public class BlockDustCrumbleFactoryMixin {
    // Returning null from the factory means no particle gets created.
    @Inject(method = "method_64912(Lnet/minecraft/class_2388;Lnet/minecraft/class_638;DDDDDD)Lnet/minecraft/class_703;", at = @At("HEAD"), cancellable = true, remap = false)
    private void removeBlockCrumbleParticles(class_2388 effect, class_638 world, double x, double y, double z, double vx, double vy, double vz,
                                             CallbackInfoReturnable<class_703> cir) {
        // The id is a fixed registry lookup and is not taken from effect, so the effect and
        // coordinates play no part. Either every call through this factory yields nothing or none
        // is touched.
        class_2960 id = class_7923.field_41180.method_10221(class_2398.field_54870);
        if (!Config.isAllowed(id)) {
            // Setting a return value at HEAD also cancels, so the factory body never runs.
            cir.setReturnValue(null);
        }
    }
}
