// Stand-in for Sodium's BooleanOptionBuilder.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.class_2561;

public interface BooleanOptionBuilder {
    BooleanOptionBuilder setName(class_2561 name);

    BooleanOptionBuilder setTooltip(class_2561 tooltip);

    BooleanOptionBuilder setImpact(OptionImpact impact);

    BooleanOptionBuilder setBinding(Consumer<Boolean> save, Supplier<Boolean> load);

    BooleanOptionBuilder setStorageHandler(Runnable afterSave);

    BooleanOptionBuilder setDefaultValue(Boolean value);
}
