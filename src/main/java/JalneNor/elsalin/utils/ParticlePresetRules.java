/*
 * Decides whether a particle is on under a preset by substring matching on its path only; the
 * namespace is ignored.
 */
package JalneNor.elsalin.utils;

import net.minecraft.class_2960;

public final class ParticlePresetRules {
    /**
     * Matches are substrings, so "ash" also matches "splash" and "flash", which turns those paths
     * off under COMBAT.
     */
    private static final String[] COMBAT_DISABLED_KEYWORDS = {
            "explosion", "poof", "smoke", "ash", "dust", "campfire", "gust"
    };

    private static final String[] MINIMAL_ALLOWED_KEYWORDS = {
            "crit", "sweep_attack", "damage_indicator", "totem", "trial", "raid_omen"
    };

    private ParticlePresetRules() {
    }

    public enum Preset {
        ALL_ON,
        VANILLA_SAFE,
        COMBAT,
        MINIMAL
    }

    /**
     * ALL_ON and VANILLA_SAFE allow every id. COMBAT turns off any path containing a listed
     * keyword, so "campfire_cosy_smoke" is off. MINIMAL keeps only matching paths, so
     * "damage_indicator" stays on and "flame" is off.
     */
    public static boolean isEnabledForPreset(class_2960 particleId, Preset preset) {
        String path = particleId.method_12832();
        return switch (preset) {
            case ALL_ON, VANILLA_SAFE -> true;
            case COMBAT -> !containsAny(path, COMBAT_DISABLED_KEYWORDS);
            case MINIMAL -> containsAny(path, MINIMAL_ALLOWED_KEYWORDS);
        };
    }

    /**
     * Returns at the first keyword found anywhere in the path; an empty keyword array gives false.
     */
    private static boolean containsAny(String path, String[] keywords) {
        for (String keyword : keywords) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
