// Stand-in for Sodium's config manager: runs the sodium:config_api_user entrypoints and keeps the built pages.
package net.caffeinemc.mods.sodium.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.*;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class StandinSodiumConfig implements ConfigBuilder {
    public static final List<Mod> MODS = new ArrayList<>();
    private static boolean loaded;

    /** Runs every sodium:config_api_user entrypoint once. */
    public static synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        for (ConfigEntryPoint entry : FabricLoader.getInstance().getEntrypoints("sodium:config_api_user", ConfigEntryPoint.class)) {
            entry.registerConfigLate(new StandinSodiumConfig());
        }
    }

    public static Option find(String id) {
        for (Mod mod : MODS) for (Page page : mod.pages) for (Group group : page.groups)
            for (Option option : group.options) if (option.id.toString().equals(id)) return option;
        return null;
    }

    @Override public ModOptionsBuilder registerModOptions(String modId) { Mod mod = new Mod(modId); MODS.add(mod); return mod; }
    @Override public OptionPageBuilder createOptionPage() { return new Page(); }
    @Override public OptionGroupBuilder createOptionGroup() { return new Group(); }
    @Override public BooleanOptionBuilder createBooleanOption(class_2960 id) { return new Option(id); }

    public static final class Mod implements ModOptionsBuilder {
        public final String id;
        public final List<Page> pages = new ArrayList<>();
        Mod(String id) { this.id = id; }
        @Override public ModOptionsBuilder addPage(OptionPageBuilder page) { pages.add((Page) page); return this; }
    }

    public static final class Page implements OptionPageBuilder {
        public class_2561 name;
        public final List<Group> groups = new ArrayList<>();
        @Override public OptionPageBuilder setName(class_2561 name) { this.name = name; return this; }
        @Override public OptionPageBuilder addOptionGroup(OptionGroupBuilder group) { groups.add((Group) group); return this; }
    }

    public static final class Group implements OptionGroupBuilder {
        public class_2561 name;
        public final List<Option> options = new ArrayList<>();
        @Override public OptionGroupBuilder setName(class_2561 name) { this.name = name; return this; }
        @Override public OptionGroupBuilder addOption(BooleanOptionBuilder option) { options.add((Option) option); return this; }
    }

    public static final class Option implements BooleanOptionBuilder {
        public final class_2960 id;
        public class_2561 name;
        public class_2561 tooltip;
        public OptionImpact impact;
        public Boolean defaultValue;
        private Consumer<Boolean> save;
        private Supplier<Boolean> load;
        private Runnable storage;

        Option(class_2960 id) { this.id = id; }
        @Override public BooleanOptionBuilder setName(class_2561 name) { this.name = name; return this; }
        @Override public BooleanOptionBuilder setTooltip(class_2561 tooltip) { this.tooltip = tooltip; return this; }
        @Override public BooleanOptionBuilder setImpact(OptionImpact impact) { this.impact = impact; return this; }
        @Override public BooleanOptionBuilder setBinding(Consumer<Boolean> save, Supplier<Boolean> load) { this.save = save; this.load = load; return this; }
        @Override public BooleanOptionBuilder setStorageHandler(Runnable afterSave) { this.storage = afterSave; return this; }
        @Override public BooleanOptionBuilder setDefaultValue(Boolean value) { this.defaultValue = value; return this; }

        public boolean get() { return load.get(); }

        /** As Sodium applies a changed option: write through the binding, then let the storage handler save. */
        public void set(boolean value) {
            save.accept(value);
            if (storage != null) storage.run();
        }
    }
}
