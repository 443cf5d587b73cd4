// Stand-in for Minecraft's ParticleManager (intermediary class_702): creates particles and keeps the added ones.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_702 {
    private final class_638 world;
    private final class_1059 particleAtlas;
    public final List<class_703> particles = new ArrayList<>();

    public class_702(class_638 world, class_1059 particleAtlas) {
        this.world = world;
        this.particleAtlas = particleAtlas;
    }

    /** addParticle(effect, x, y, z, velocity): creates the particle and adds it. */
    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_703 particle = createParticle(effect, x, y, z, vx, vy, vz);
        if (particle != null) {
            method_3058(particle);
        }
        return particle;
    }

    private class_703 createParticle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_2396<?> type = effect.method_10295();
        if (type == class_2398.field_35434) return new class_6734(world, type, x, y, z);
        if (type == class_2398.field_54870) return new class_727.class_10334().method_64912((class_2388) effect, world, x, y, z, vx, vy, vz);
        if (type == class_2398.field_11217) return new class_727(world, type, x, y, z);
        return new class_703(world, type, x, y, z);
    }

    /** addParticle(Particle) */
    public void method_3058(class_703 particle) {
        particles.add(particle);
    }

    /** addBlockBreakingParticles(pos, direction): the cracks of a block being mined (up to 1.21.8). */
    public void method_3054(class_2338 pos, class_2350 direction) {
        method_3058(new class_727(world, class_2398.field_11217, pos.x() + 0.5, pos.y() + 1, pos.z() + 0.5));
    }

    /** addBlockBreakParticles(pos, state): the dust of a broken block. */
    public void addBlockBreakParticles(class_2338 pos, class_2680 state) {
        for (int i = 0; i < 4; i++) {
            method_3058(new class_727(world, class_2398.field_11217, pos.x() + i / 4.0, pos.y() + 0.5, pos.z() + 0.5));
        }
    }

    public class_1059 getParticleAtlas() {
        return particleAtlas;
    }
}
