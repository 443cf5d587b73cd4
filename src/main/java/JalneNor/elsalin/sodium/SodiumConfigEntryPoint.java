/*
 * Registers a Sodium option page with one boolean toggle for each id in the class_7923.field_41180
 * registry except one, ordered by full id string. Each toggle reads and writes Config, keyed by
 * the particle id's string form, and persists through Config.saveConfig. Any exception while
 * building is logged and swallowed, so the rest of Sodium's configuration still loads.
 */
package JalneNor.elsalin.sodium;

import JalneNor.elsalin.Config;
import JalneNor.elsalin.ElsaLin;
import JalneNor.elsalin.utils.IdComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.apache.commons.lang3.StringUtils;

public class SodiumConfigEntryPoint implements ConfigEntryPoint {
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // addPage runs last, so a failure anywhere in this block means no partial page is
        // registered.
        try {
            ModOptionsBuilder modOptions = builder.registerModOptions(
                    resolveModId());
            OptionPageBuilder page = builder.createOptionPage()
                    .setName(class_2561.method_43471("screen.elsalin.title"));

            OptionGroupBuilder group = builder.createOptionGroup()
                    .setName(class_2561.method_43471("screen.elsalin.title"));

            // The registry ids are copied into a mutable list so they can be sorted; IdComparator
            // compares "namespace:path" strings, so "minecraft:ash" precedes "minecraft:bubble".
            List<class_2960> particles = new ArrayList<>(class_7923.field_41180.method_10235());
            particles.sort(new IdComparator());

            for (class_2960 particle : particles) {
                // The id of class_2398.field_35434 is skipped by comparing registered ids, so that
                // particle never gets a toggle.
                if (particle.equals(class_7923.field_41180.method_10221(class_2398.field_35434))) {
                    continue;
                }

                // The label uses the path alone, so "dripping_water" becomes "Dripping Water". The
                // namespace is dropped, so equal paths in two namespaces show the same label.
                class_2561 displayName = class_2561.method_30163(Arrays.stream(particle.method_12832().split("_"))
                        .map(StringUtils::capitalize)
                        .collect(Collectors.joining(" ")));
                group.addOption(createParticleOption(builder, particle, displayName));
            }

            page.addOptionGroup(group);
            modOptions.addPage(page);
        } catch (Exception exception) {
            ElsaLin.LOG.error("Failed to register Sodium config options for Particle Remover", exception);
        }
    }

    private static BooleanOptionBuilder createParticleOption(
            ConfigBuilder builder,
            class_2960 particle,
            class_2561 displayName) {
        // The particle's namespace and path are nested under a fixed namespace, so minecraft:flame
        // becomes particle-remover:particle/minecraft/flame. This keeps option ids from different
        // namespaces distinct.
        class_2960 optionId = class_2960.method_60655(
                "particle-remover",
                "particle/" + particle.method_12836() + "/" + particle.method_12832());

        // The binding keys Config by the full id string, such as "minecraft:flame", and the
        // default of true means a reset toggle is on.
        return builder.createBooleanOption(optionId)
                .setName(displayName)
                .setTooltip(class_2561.method_43469("options.elsalin.sodium.tooltip", displayName))
                .setImpact(OptionImpact.LOW)
                .setBinding(value -> Config.setValue(particle.toString(), value), () -> Config.getValue(particle.toString()))
                .setStorageHandler(Config::saveConfig)
                .setDefaultValue(true);
    }

    /**
     * Falls back to the same literal when no mod container is found, so registration always
     * receives a non-null id.
     */
    private static String resolveModId() {
        return FabricLoader.getInstance()
                .getModContainer("particle-remover")
                .map(mod -> mod.getMetadata().getId())
                .orElse("particle-remover");
    }
}
