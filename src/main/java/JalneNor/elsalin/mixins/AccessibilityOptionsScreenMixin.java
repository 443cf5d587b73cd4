/*
 * Appends particleButton to the class_7172 array that class_4189.method_41839 returns, unless the
 * array already holds it.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.ElsaLin;

import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.class_315;
import net.minecraft.class_4189;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4189.class)
public class AccessibilityOptionsScreenMixin {
    /**
     * cancellable is required even at RETURN, because setReturnValue cancels the callback.
     */
    @Inject(method = "method_41839(Lnet/minecraft/class_315;)[Lnet/minecraft/class_7172;", at = @At("RETURN"), cancellable = true)
    private static void addParticleButton(class_315 gameOptions, CallbackInfoReturnable<class_7172<?>[]> cir) {
        if (ElsaLin.particleButton == null) return;

        ArrayList<class_7172<?>> arrayList = new ArrayList<>(Arrays.asList(cir.getReturnValue()));
        if (!arrayList.contains(ElsaLin.particleButton)) {
            arrayList.add(ElsaLin.particleButton);
        }

        // Passing the original array to toArray keeps its runtime type. With 5 options plus the
        // button the list has 6 entries, so a new length-6 array is made; if nothing was added,
        // the original array is filled and returned.
        cir.setReturnValue(arrayList.toArray(cir.getReturnValue()));
    }
}
