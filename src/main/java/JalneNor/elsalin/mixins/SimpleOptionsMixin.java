/*
 * Replaces the widget built by class_7172.method_18520 with a plain button whenever the option is
 * ElsaLin.particleButton, and leaves all other options alone.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.ElsaLin;
import JalneNor.elsalin.screen.ParticlesScreen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_7172.class)
public class SimpleOptionsMixin {
    // The mod's option is rendered as a button that opens the particle screen.
    @Inject(method = "method_18520(Lnet/minecraft/class_315;III)Lnet/minecraft/class_339;", at = @At("HEAD"), cancellable = true)
    public void makeParticleButton(class_315 options, int x, int y, int width, CallbackInfoReturnable<class_339> ci) {
        // Identity, not equals, picks out the single option created in ElsaLin. The Object cast is
        // needed because, to the compiler, the mixin class is not a class_7172.
        if ((Object) this == ElsaLin.particleButton) {
            // The parent screen is read from field_1755 when the button is pressed, not when it is
            // built. The button sits at x, y and is width wide and 20 high.
            ci.setReturnValue(new class_4185.class_7840(class_2561.method_43471("options.elsalin.open_screen"), b -> class_310.method_1551().method_1507(new ParticlesScreen(class_310.method_1551().field_1755, options))).method_46433(x, y).method_46437(width, 20).method_46431());
            ci.cancel();
        }
    }
}
