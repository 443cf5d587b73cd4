/*
 * Picks an opaque ARGB preview color for a particle id. Exact path names map to a fixed palette
 * first, then substring keywords decide, and finally a color is derived from the id's hash. A null
 * id gets white. The namespace matters only in the hash fallback, so the same path in any
 * namespace gets the same palette color.
 */
package JalneNor.elsalin.utils;

import net.minecraft.class_2960;

public final class ParticlePreviewStyle {
    private ParticlePreviewStyle() {
    }

    public static int resolveColor(class_2960 particleId) {
        if (particleId == null) {
            return 0xFFFFFFFF;
        }

        String path = particleId.method_12832();
        // Exact matches take precedence over the keyword rules, so "crit" is white here even
        // though the keyword stage would make it purple.
        return switch (path) {
            case "redstone", "dust", "dust_color_transition", "angry_villager", "damage_indicator" -> 0xFFE74C3C;
            case "flame", "small_flame", "lava", "dripping_lava", "falling_lava", "landing_lava", "campfire_cosy_smoke" -> 0xFFF39C12;
            case "soul_fire_flame", "soul", "soul_fire", "sculk_soul", "sculk_charge" -> 0xFF5DADE2;
            case "bubble", "splash", "fishing", "rain", "dripping_water", "falling_water", "underwater" -> 0xFF3498DB;
            case "happy_villager", "composter", "slime" -> 0xFF58D68D;
            case "portal", "reverse_portal", "dragon_breath", "enchant", "enchanted_hit", "witch", "trial_spawner_detection_ominous" -> 0xFF9B59B6;
            case "campfire_signal_smoke", "smoke", "large_smoke", "ash", "white_ash" -> 0xFFBDC3C7;
            case "block", "block_crumble", "falling_dust", "mycelium", "note" -> 0xFFB08D57;
            case "crit", "totem_of_undying", "end_rod", "flash", "firework" -> 0xFFFFFFFF;
            default -> resolveByKeywordOrHash(path, particleId.toString());
        };
    }

    /**
     * Checks run in order and the first hit wins, so an unlisted path such as "soul_fire_x"
     * matches "fire" and turns orange before the soul rule is reached.
     */
    private static int resolveByKeywordOrHash(String path, String rawId) {
        if (path.contains("smoke") || path.contains("ash")) {
            return 0xFFBDC3C7;
        }
        if (path.contains("flame") || path.contains("fire") || path.contains("lava")) {
            return 0xFFF39C12;
        }
        if (path.contains("water") || path.contains("bubble") || path.contains("splash")) {
            return 0xFF3498DB;
        }
        if (path.contains("crit") || path.contains("enchant") || path.contains("portal")) {
            return 0xFF9B59B6;
        }
        if (path.contains("slime")) {
            return 0xFF2ECC71;
        }
        if (path.contains("redstone") || path.contains("dust")) {
            return 0xFFE74C3C;
        }
        if (path.contains("soul") || path.contains("sculk")) {
            return 0xFF5DADE2;
        }
        if (path.contains("villager") || path.contains("composter")) {
            return 0xFF58D68D;
        }
        if (path.contains("block") || path.contains("crumble")) {
            return 0xFFB08D57;
        }

        // Derive a stable light color from the id's hash
        int hash = rawId.hashCode();
        // floorMod keeps each channel in 0..127 even for negative hashes, and adding 96 gives
        // 96..223. For example, a hash of 0 gives 0xFF606060, and a hash of -1 gives 223 in every
        // channel.
        int red = 96 + Math.floorMod(hash, 128);
        int green = 96 + Math.floorMod(hash >> 8, 128);
        int blue = 96 + Math.floorMod(hash >> 16, 128);
        // Alpha is forced to full so the fallback is opaque like the palette colors.
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
}
