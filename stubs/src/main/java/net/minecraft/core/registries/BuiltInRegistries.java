// Stand-in for Minecraft's BuiltInRegistries: only the particle type registry (backed by ParticleTypes.IDS).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;

public class BuiltInRegistries {
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = ParticleTypes.REGISTRY;
}
