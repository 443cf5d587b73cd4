// Stand-in for Sodium's OptionGroupBuilder.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.class_2561;

public interface OptionGroupBuilder {
    OptionGroupBuilder setName(class_2561 name);

    OptionGroupBuilder addOption(BooleanOptionBuilder option);
}
