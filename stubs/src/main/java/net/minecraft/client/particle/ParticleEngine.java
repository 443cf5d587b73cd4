// Stand-in for Minecraft's ParticleEngine: createParticle makes one particle for any registered type and adds it.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        Particle p = makeParticle(options, x, y, z, vx, vy, vz);
        if (p != null) add(p);
        return p;
    }

    protected Particle makeParticle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        return id == null ? null : new Particle(id.toString(), x, y, z);
    }

    public void add(Particle particle) {
        particles.add(particle);
    }

    /** Particles live one tick in this stand-in. */
    public void tick() {
        particles.clear();
    }
}
