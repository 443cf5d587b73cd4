// Stand-in for Minecraft's ParticleTypes: the one list of particle ids both namings' registries use.
package net.minecraft.core.particles;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public class ParticleTypes {
    /** A few dozen vanilla ids covering every ParticleCategorizer category and preset rule, plus one modded id. */
    public static final List<String> IDS = List.of(
        "minecraft:block", "minecraft:block_marker", "minecraft:block_crumble", "minecraft:falling_dust",
        "minecraft:explosion", "minecraft:explosion_emitter", "minecraft:flash",
        "minecraft:crit", "minecraft:enchanted_hit", "minecraft:damage_indicator", "minecraft:sweep_attack",
        "minecraft:angry_villager", "minecraft:rain", "minecraft:snowflake",
        "minecraft:dripping_water", "minecraft:splash", "minecraft:bubble", "minecraft:dripping_lava",
        "minecraft:falling_honey", "minecraft:flame", "minecraft:smoke", "minecraft:campfire_cosy_smoke",
        "minecraft:soul_fire_flame", "minecraft:gust", "minecraft:enchant", "minecraft:portal",
        "minecraft:totem_of_undying", "minecraft:end_rod", "minecraft:raid_omen", "minecraft:trial_omen",
        "minecraft:witch", "minecraft:heart", "minecraft:happy_villager", "minecraft:note", "minecraft:firework",
        "minecraft:dust", "minecraft:electric_spark", "minecraft:wax_on", "minecraft:scrape",
        "minecraft:ash", "minecraft:white_ash", "minecraft:cloud", "minecraft:poof", "minecraft:mycelium",
        "minecraft:cherry_leaves", "minecraft:item_slime", "minecraft:sneeze",
        "examplemod:sparkle");

    public static final Registry<ParticleType<?>> REGISTRY = new Registry<>();

    static {
        // Every id becomes a SimpleParticleType here, even ids such as minecraft:block and
        // minecraft:dust that Minecraft registers with their own option types.
        for (String id : IDS) REGISTRY.register(Identifier.parse(id), new SimpleParticleType());
    }
}
