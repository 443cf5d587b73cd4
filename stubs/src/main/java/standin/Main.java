// Stands in for Fabric Loader's launcher (Knot): bootstraps the real Mixin with the mod's mixin configs and starts
// the stand-in game through the transforming class loader.
// Usage: standin.Main <minecraftVersion> [sodium] [modmenu] [--dir <gameFolder>]
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import standin.mixin.StandinMixinService;
import standin.mixin.TransformingClassLoader;

public final class Main {
    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("usage: standin.Main <minecraftVersion> [sodium] [modmenu] [--dir <gameFolder>]");
            System.exit(2);
        }
        String dir = "run";
        List<String> mods = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--dir") && i + 1 < args.length) dir = args[++i];
            else mods.add(args[i]);
        }
        System.setProperty("standin.version", args[0]);
        System.setProperty("standin.mods", String.join(",", mods));
        System.setProperty("standin.dir", Path.of(dir).toAbsolutePath().normalize().toString());

        ClassLoader cp = Main.class.getClassLoader();
        TransformingClassLoader loader = new TransformingClassLoader(cp);
        StandinMixinService.loader = loader;
        MixinBootstrap.init();
        // Always the client side, where Fabric Loader sets the side from the environment it
        // launches.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Only the one fabric.mod.json on the class path is read, where Fabric Loader gathers the
        // mixin configs of every loaded mod.
        try (Reader r = new InputStreamReader(cp.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("mixins")) {
                String config = e.getAsString();
                if (cp.getResource(config) != null) Mixins.addConfiguration(config);
                else System.err.println("[standin] mixin config " + config + " not found, skipped");
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = StandinMixinService.transformer();

        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass("standin.Game").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
