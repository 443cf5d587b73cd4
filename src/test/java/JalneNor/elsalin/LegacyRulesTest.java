/*
 * Calls the legacy preset rules and the Config preview timer directly, with no game session.
 */
package JalneNor.elsalin;

import static org.junit.jupiter.api.Assertions.*;

import JalneNor.elsalin.utils.ParticlePresetRules;
import JalneNor.elsalin.utils.ParticlePresetRules.Preset;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

/** The rules the legacy jobs rest on, called in-process. */
class LegacyRulesTest {
    /**
     * Builds the id with class_2960.method_60654 and asks whether preset keeps it on.
     */
    static boolean on(String id, Preset preset) {
        return ParticlePresetRules.isEnabledForPreset(class_2960.method_60654(id), preset);
    }

    @Test
    void presetsMatchThePathBySubstring() {
        assertTrue(on("minecraft:flame", Preset.COMBAT));
        assertFalse(on("minecraft:campfire_cosy_smoke", Preset.COMBAT));
        assertFalse(on("minecraft:splash", Preset.COMBAT), "\"ash\" is inside \"splash\"");
        // Only the path after the colon is matched, so an ash namespace changes nothing.
        assertTrue(on("ash:flame", Preset.COMBAT), "the namespace is not looked at");
        assertTrue(on("minecraft:totem_of_undying", Preset.MINIMAL));
        assertFalse(on("minecraft:enchanted_hit", Preset.MINIMAL));
        assertTrue(on("minecraft:explosion", Preset.VANILLA_SAFE));
    }

    @Test
    void previewAllowsAnOffParticleOnlyForItsTicks() throws Exception {
        class_2960 id = class_2960.method_60654("minecraft:heart");
        // Config is static, so this state is shared with anything else that uses it. By the end,
        // heart is back at its default of on.
        Config.setValue(id.toString(), false);
        assertFalse(Config.isAllowed(id));
        Config.startPreview(id, 2); // 2 ticks = 100 ms
        assertTrue(Config.isAllowed(id));
        assertTrue(Config.isChangedFromDefault(id), "a preview does not switch it on");
        // 150 ms outlasts the 100 ms preview, so the off value applies again.
        Thread.sleep(150);
        assertFalse(Config.isAllowed(id));
        Config.changeValue(id.toString());
        assertTrue(Config.isAllowed(id) && !Config.isChangedFromDefault(id));
    }
}
