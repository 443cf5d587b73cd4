// Stand-in for Fabric API's HudRenderCallback (fired after the HUD elements while no screen is open).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(ls -> (g, dt) -> ls.forEach(l -> l.onHudRender(g, dt)));

    void onHudRender(GuiGraphicsExtractor drawContext, DeltaTracker tickCounter);
}
