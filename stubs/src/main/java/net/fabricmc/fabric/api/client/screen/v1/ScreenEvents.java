// Stand-in for Fabric API's ScreenEvents: AFTER_INIT, and per-screen afterExtract / afterRender (reset on each init).
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (c, s, w, h) -> ls.forEach(l -> l.afterInit(c, s, w, h)));
    private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public static Event<AfterExtract> afterExtract(Screen screen) {
        // A null screen is accepted here as a WeakHashMap key and gets its own event, whereas
        // Fabric API requires a non-null screen and throws.
        return AFTER_EXTRACT.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, g, x, y, d) -> ls.forEach(l -> l.afterExtract(sc, g, x, y, d))));
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return afterRenderOf(screen);
    }

    /** The game's side: the afterRender event of any screen. */
    public static Event<AfterRender> afterRenderOf(Screen screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, g, x, y, d) -> ls.forEach(l -> l.afterRender(sc, g, x, y, d))));
    }

    /** The game's side: a screen's per-screen events start empty at each init (as Fabric does). */
    public static void beforeInit(Screen screen) {
        AFTER_EXTRACT.remove(screen);
        AFTER_RENDER.remove(screen);
        ScreenMouseEvents.reset(screen);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(Screen screen, GuiGraphicsExtractor drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
