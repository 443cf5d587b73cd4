package com.elsalin.mixin;

import com.elsalin.ElsaLinClient;
import com.elsalin.config.ParticleConfig;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ParticleEngine.class)
public class ParticleEngineMixin {
    @Inject(method = "createParticle", at = @At("HEAD"), cancellable = true)
    private void elsalin$removeParticles(ParticleOptions options, double x, double y, double z, double velocityX, double velocityY, double velocityZ, CallbackInfoReturnable<Particle> cir) {
        // Before the modern init (and on the legacy path) there is no config, so everything is allowed.
        ParticleConfig config = ElsaLinClient.getConfig();
        if (config == null) return;
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        if (id != null && !config.isParticleEnabled(id.toString())) {
            // The caller gets null, so no particle is created.
            cir.setReturnValue(null);
        }
    }
}
