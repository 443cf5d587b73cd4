/*
 * Puts particleButton at the front of the option array passed to the first class_353.method_20408
 * call in class_446.method_60325. It skips this when the sodium mod is loaded or when the button
 * is null or already present.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.ElsaLin;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_446;
import net.minecraft.class_4667;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_446.class)
public class VideoOptionsScreenMixin extends class_4667 {

    /**
     * Exists only so the class compiles as a subclass of class_4667.
     */
    public VideoOptionsScreenMixin(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(parent, gameOptions, title);
    }

    @Unique @Override protected void method_60325() {}

    @ModifyArg(method = "method_60325()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_353;method_20408([Lnet/minecraft/class_7172;)V", ordinal = 0), index = 0)
    private class_7172<?>[] addButton(class_7172<?>[] args) {
        boolean sodiumPresent = FabricLoader.getInstance().isModLoaded("sodium");
        if (!sodiumPresent && ElsaLin.particleButton != null) {
            // A linear identity scan that avoids adding a second copy when the array already
            // contains the button.
            for (class_7172<?> option : args) {
                if (option == ElsaLin.particleButton) {
                    return args;
                }
            }

            // Example: 3 incoming options give a length-4 array, with the button at index 0 and
            // the originals shifted to indexes 1 through 3.
            class_7172<?>[] newOptions = new class_7172[args.length + 1];
            newOptions[0] = ElsaLin.particleButton;
            System.arraycopy(args, 0, newOptions, 1, args.length);
            return newOptions;
        }

        return args;
    }
}
