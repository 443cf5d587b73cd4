// Stand-in for Fabric API's ScreenMouseEvents: per-screen allowMouseClick (false cancels) and beforeMouseClick.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
    private static final Map<Screen, Event<AllowMouseClick>> ALLOW = new WeakHashMap<>();
    private static final Map<Screen, Event<BeforeMouseClick>> BEFORE = new WeakHashMap<>();

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        // As in afterExtract, a null screen is taken as a map key here, while Fabric API rejects a
        // null screen with an exception.
        return ALLOW.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, e) -> {
            for (AllowMouseClick l : ls) if (!l.allowMouseClick(sc, e)) return false;
            return true;
        }));
    }

    public static Event<BeforeMouseClick> beforeMouseClick(class_437 screen) {
        return beforeMouseClickOf(screen);
    }

    /** The game's side: the beforeMouseClick event of any screen. */
    public static Event<BeforeMouseClick> beforeMouseClickOf(Screen screen) {
        return BEFORE.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, e) -> ls.forEach(l -> l.beforeMouseClick(sc, e))));
    }

    static void reset(Screen screen) {
        ALLOW.remove(screen);
        BEFORE.remove(screen);
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }

    @FunctionalInterface
    public interface BeforeMouseClick {
        void beforeMouseClick(Screen screen, MouseButtonEvent event);
    }
}
