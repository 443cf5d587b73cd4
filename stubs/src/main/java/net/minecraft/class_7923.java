// Stand-in for Minecraft's Registries (intermediary class_7923): the particle types of the one shared id list.
package net.minecraft;

import net.minecraft.core.particles.ParticleTypes;

public final class class_7923 {
    /** PARTICLE_TYPE */
    public static final class_2378<class_2396<?>> field_41180 = new class_2378<>();

    static {
        for (String id : ParticleTypes.IDS) {
            class_2960 key = class_2960.method_60654(id);
            boolean blockState = id.equals("minecraft:block") || id.equals("minecraft:block_marker") || id.equals("minecraft:block_crumble");
            field_41180.register(key, blockState ? new class_2396<class_2388>() : new class_2400());
        }
    }

    private class_7923() {
    }
}
