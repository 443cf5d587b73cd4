/*
 * Gives Mod Menu a factory that opens ParticlesScreen over the given parent screen, passing along
 * a field read from class_310.method_1551().
 */
package JalneNor.elsalin.modmenu;

import JalneNor.elsalin.screen.ParticlesScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_310;

public class ModMenuConfig implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return (parent) -> new ParticlesScreen(parent, class_310.method_1551().field_1690);
    }
}
