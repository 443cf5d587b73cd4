/*
 * Calls ParticleSpriteLookup.clearCache() at the start of every class_310.method_1521 call.
 */
package JalneNor.elsalin.mixins;

import JalneNor.elsalin.utils.ParticleSpriteLookup;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public class MinecraftClientMixin {
    /**
     * Not cancellable: the hook runs before the target, which then proceeds and returns its future
     * as usual.
     */
    @Inject(method = "method_1521()Ljava/util/concurrent/CompletableFuture;", at = @At("HEAD"))
    private void clearPreviewSpriteCacheOnReload(CallbackInfoReturnable<CompletableFuture<Void>> cir) {
        ParticleSpriteLookup.clearCache();
    }
}
