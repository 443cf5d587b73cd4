/*
 * Maps a particle id to one of twelve fixed categories through a single static method that applies
 * its rules in a fixed sequence, where the first match wins. A null id goes to OTHER, and any id
 * without the exact, case-sensitive "minecraft:" prefix goes straight to MODDED. The remaining
 * names pass through exact-name switches and substring tests, and anything that matches nothing
 * falls to OTHER.
 */
package com.elsalin.gui;

/**
 * Assigns a {@link Category} to any particle id. Vanilla particles are grouped
 * by the nature of their effect; particles outside the minecraft namespace are
 * kept separate so they do not clutter the vanilla categories.
 */
public final class ParticleCategorizer {

    /**
     * Declaration order matters outside this class: the list widget walks values() to order its
     * sections, so AMBIENT is shown first and MODDED last. The constant names are also the strings
     * stored for collapsed sections, so renaming a constant loses that saved state.
     */
    public enum Category {
        AMBIENT("Ambient & Environment"),
        WEATHER("Weather"),
        FLUID("Water & Fluids"),
        FIRE("Fire & Smoke"),
        COMBAT("Combat"),
        MAGIC("Magic & Effects"),
        BLOCK("Blocks"),
        MECHANICAL("Mechanical & Misc"),
        SOCIAL("Social & Decoration"),
        EXPLOSIVE("Explosions"),
        OTHER("Other"),
        MODDED("Modded");

        /**
         * Human-readable label drawn in the section header.
         */
        private final String displayName;

        Category(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }

    /**
     * Holds only a static method, so it is never instantiated.
     */
    private ParticleCategorizer() {
    }

    public static Category categorize(String particleId) {
        if (particleId == null) {
            return Category.OTHER;
        }
        // The prefix test is case-sensitive, so "mymod:spark" and "Minecraft:flame" both return
        // MODDED.
        if (!particleId.startsWith("minecraft:")) {
            return Category.MODDED;
        }
        // Strips the namespace, e.g. "minecraft:falling_dust" becomes "falling_dust" for the tests
        // below.
        String name = particleId.substring("minecraft:".length());
        switch (name) {
            // Block particles
            case "block":
            case "block_marker":
            case "block_crumble":
            case "falling_dust":
            case "dust_pillar":
            case "dust_plume":
                return Category.BLOCK;

            default:
                break;
        }

        // Explosions and bursts
        if (name.contains("explosion") || name.equals("flash") || name.contains("trial_spawner_detection")) {
            // This is a substring test that runs ahead of the fluid and fire tests, so any name
            // containing "explosion", such as "explosion_emitter", lands here first.
            return Category.EXPLOSIVE;
        }

        switch (name) {
            // Combat
            case "crit":
            case "enchanted_hit":
            case "damage_indicator":
            case "sweep_attack":
            case "angry_villager":
            case "sonic_boom":
                return Category.COMBAT;

            default:
                break;
        }

        // Weather
        if (name.equals("rain") || name.equals("snowflake")) return Category.WEATHER;

        // Fluids
        if (name.contains("water") || name.contains("lava") || name.equals("splash")
                || name.contains("bubble") || name.equals("fishing")
                || name.equals("nautilus") || name.equals("current_down")
                || name.contains("dripstone") || name.contains("honey")
                || name.contains("obsidian_tear")) return Category.FLUID;

        // Fire and smoke
        if (name.contains("flame") || name.contains("smoke") || name.contains("campfire")
                || name.equals("soul") || name.contains("gust")) return Category.FIRE;

        // This switch is reached only after the fluid and fire substring tests, so "dripping_lava"
        // has already returned FLUID and "soul_fire_flame" has already returned FIRE.
        switch (name) {
            // Magic / enchantment / potion / portals
            case "enchant":
            case "instant_effect":
            case "effect":
            case "witch":
            case "dragon_breath":
            case "portal":
            case "reverse_portal":
            case "totem_of_undying":
            case "end_rod":
            case "raid_omen":
            case "trial_omen":
            case "ominous_spawning":
            case "vault_connection":
                return Category.MAGIC;

            // Social, celebration and decoration
            case "heart":
            case "happy_villager":
            case "note":
            case "firework":
            case "composter":
                return Category.SOCIAL;

            default:
                break;
        }

        // Mechanical / misc
        if (name.equals("dust") || name.equals("dust_color_transition") || name.equals("electric_spark")
                || name.contains("sculk") || name.contains("wax")
                || name.equals("scrape") || name.contains("squid_ink")) return Category.MECHANICAL;

        // Ambient / environment
        if (name.equals("ambient_entity_effect") || name.equals("glow") || name.equals("mycelium")
                || name.contains("spore") || name.equals("cherry_leaves")
                || name.equals("ash") || name.equals("white_ash") || name.equals("suspended")
                || name.equals("cloud") || name.equals("poof")) return Category.AMBIENT;

        // Unmatched vanilla names end here. The mechanical test runs before the ambient one, and
        // "soul" is only an exact match for fire, so "sculk_soul" returns MECHANICAL.
        return Category.OTHER;
    }
}
