// Stand-in for Sodium's ConfigBuilder.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.class_2960;

/**
 * Unlike Sodium: boolean options only.
 */
public interface ConfigBuilder {
    ModOptionsBuilder registerModOptions(String modId);

    OptionPageBuilder createOptionPage();

    OptionGroupBuilder createOptionGroup();

    BooleanOptionBuilder createBooleanOption(class_2960 id);
}
