// Stand-in for Sodium's ModOptionsBuilder.
package net.caffeinemc.mods.sodium.api.config.structure;

public interface ModOptionsBuilder {
    ModOptionsBuilder addPage(OptionPageBuilder page);
}
