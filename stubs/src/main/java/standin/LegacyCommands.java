// Stand-in game's legacy commands: Mod Menu's config screen and Sodium's option list (Game calls these).
package standin;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.caffeinemc.mods.sodium.client.config.StandinSodiumConfig;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class LegacyCommands {
    private LegacyCommands() {
    }

    /** As Mod Menu's config button: the mod's factory builds its screen over the open one. */
    public static void modmenu() {
        if (!FabricLoader.getInstance().isModLoaded("modmenu")) throw new IllegalStateException("modmenu is not loaded");
        class_310 client = class_310.method_1551();
        // Unlike Mod Menu, which opens the factory of the mod picked in its list over its own mods
        // screen, the first entrypoint that yields a screen wins, over whatever screen is open.
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            ConfigScreenFactory<?> factory = api.getModConfigScreenFactory();
            class_437 parent = client.field_1755;
            class_437 screen = factory == null ? null : factory.create(parent);
            if (screen == null) continue;
            client.method_1507(screen);
            System.out.println("opened " + screen.getClass().getName() + " over " + (parent == null ? "null" : parent.getClass().getName()));
            return;
        }
        throw new IllegalStateException("no config screen");
    }

    /** sodium list | sodium set <optionId> <true|false> */
    public static void sodium(String[] args) {
        if (!FabricLoader.getInstance().isModLoaded("sodium")) throw new IllegalStateException("sodium is not loaded");
        StandinSodiumConfig.ensureLoaded();
        String sub = args.length > 0 ? args[0] : "list";
        if (sub.equals("list")) {
            for (StandinSodiumConfig.Mod mod : StandinSodiumConfig.MODS)
                for (StandinSodiumConfig.Page page : mod.pages) {
                    System.out.println("page " + mod.id + ": " + page.name.getString());
                    for (StandinSodiumConfig.Group group : page.groups) {
                        System.out.println(" group " + group.name.getString());
                        for (StandinSodiumConfig.Option o : group.options)
                            System.out.println("  " + o.id + " \"" + o.name.getString() + "\" = " + o.get()
                                    + " (default " + o.defaultValue + ", impact " + o.impact + ") tooltip: " + o.tooltip.getString());
                    }
                }
        } else if (sub.equals("set") && args.length == 3) {
            StandinSodiumConfig.Option option = StandinSodiumConfig.find(args[1]);
            if (option == null) throw new IllegalArgumentException("no option " + args[1]);
            option.set(Boolean.parseBoolean(args[2]));
            System.out.println("set " + option.id + " = " + option.get());
        } else {
            throw new IllegalArgumentException("usage: sodium list | sodium set <optionId> <true|false>");
        }
    }
}
