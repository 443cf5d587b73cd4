package com.elsalin.announce;

import com.elsalin.ElsaLinClient;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Top-right overlay that fades in to tell the player that a Particle Remover
 * Developer is online. Drawn both as a HUD element and on the open screen,
 * because HUD elements are hidden while a Screen is open.
 *
 * <p>The popup is read-only: two lines of text and an accent dot. It fades
 * out after {@link #VISIBLE_MS} ms.</p>
 */
public final class DevOnlinePopup {

    private static final int CARD_WIDTH    = 220;
    private static final int CARD_HEIGHT   = 34;
    private static final int MARGIN        = 6;
    private static final long VISIBLE_MS   = 8000L;
    private static final long FADE_MS      = 400L;

    private static final int BG_COLOR      = 0xE8101018;
    private static final int BG_BORDER     = 0xFF2A2A38;
    private static final int ACCENT        = 0xFF10B981;
    private static final int TEXT_COLOR    = 0xFFE6E6F0;
    private static final int TEXT_DIM      = 0xFF9292A6;

    /**
     * Volatile so render-thread reads see the latest update without locking.
     */
    private static volatile boolean devOnline = false;
    /**
     * Zero means never shown, and isVisible treats it as hidden.
     */
    private static volatile long    shownAt   = 0L;

    private DevOnlinePopup() {}

    /** Registers the overlay on the HUD registry and on every screen's after-extract event. */
    public static void register() {
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("particle-remover", "dev_online_popup"),
                (graphics, deltaTracker) -> {
                    if (!isVisible()) return;
                    Minecraft mc = Minecraft.getInstance();
                    // Skipped while a screen is open, because the afterExtract hook draws it then.
                    // This keeps it from being drawn twice.
                    if (mc == null || mc.screen != null) return;
                    draw(graphics, mc.font, graphics.guiWidth());
                });
        // HUD elements are hidden while a Screen is open, so also draw on the
        // screen's afterExtract event.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
                ScreenEvents.afterExtract(screen).register((s, graphics, mouseX, mouseY, tickDelta) -> {
                    if (!isVisible()) return;
                    draw(graphics, client.font, graphics.guiWidth());
                }));
    }

    /**
     * Updates the developer's online state. An offline → online transition
     * starts the fade-in timer.
     */
    public static void update(boolean online) {
        boolean was = devOnline;
        devOnline = online;
        // Only a false-to-true edge restarts the timer. Repeated true updates keep the first time,
        // and going offline doesn't cut short a popup already showing.
        if (online && !was) shownAt = System.currentTimeMillis();
    }

    /** True while the popup is within its visible time and enabled in the config. */
    private static boolean isVisible() {
        long ts = shownAt;
        if (ts == 0L) return false;
        var cfg = ElsaLinClient.getConfig();
        // A null config counts as enabled.
        if (cfg != null && !cfg.isDevOnlinePopupEnabled()) return false;
        return System.currentTimeMillis() - ts < VISIBLE_MS;
    }

    /** Compute alpha (0..1) for fade-in / fade-out curve. */
    private static float alpha() {
        long elapsed = System.currentTimeMillis() - shownAt;
        // Ramps up over the first 400 ms, so 200 ms gives 0.5. Fade-out starts at 7600 ms, so 7800
        // ms gives 0.5 again.
        if (elapsed < FADE_MS) return Math.max(0f, Math.min(1f, elapsed / (float) FADE_MS));
        long remaining = VISIBLE_MS - elapsed;
        if (remaining < FADE_MS) return Math.max(0f, Math.min(1f, remaining / (float) FADE_MS));
        return 1f;
    }

    private static int applyAlpha(int argb, float a) {
        int origA = (argb >>> 24) & 0xFF;
        // Scales the colour's own alpha, so 0xFF at 0.5 becomes 127.
        int newA  = Math.max(0, Math.min(255, (int) (origA * a)));
        return (newA << 24) | (argb & 0x00FFFFFF);
    }

    private static void draw(GuiGraphicsExtractor graphics, Font font, int screenW) {
        float a = alpha();
        if (a <= 0f) return;

        // Anchored top-right. At width 854, x = 854 - 220 - 6 = 628.
        int x = screenW - CARD_WIDTH - MARGIN;
        int y = MARGIN;
        graphics.fill(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, applyAlpha(BG_COLOR, a));
        graphics.outline(x, y, CARD_WIDTH, CARD_HEIGHT, applyAlpha(BG_BORDER, a));
        // Accent stripe on the left edge.
        graphics.fill(x, y, x + 2, y + CARD_HEIGHT, applyAlpha(ACCENT, a));
        // Accent dot.
        graphics.fill(x + 8, y + 13, x + 14, y + 19, applyAlpha(ACCENT, a));

        graphics.text(font, Component.literal("Particle Remover Developer"),
                x + 20, y + 7, applyAlpha(TEXT_COLOR, a));
        graphics.text(font, Component.literal("is online"),
                x + 20, y + 19, applyAlpha(TEXT_DIM, a));
    }
}
