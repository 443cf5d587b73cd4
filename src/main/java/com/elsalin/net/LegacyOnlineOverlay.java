package com.elsalin.net;

import com.elsalin.announce.LegacyAnnouncementOverlay;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Legacy twin of {@link com.elsalin.announce.DevOnlinePopup}: the top-right "developer is online"
 * card, shown for {@link #VISIBLE_MS} ms with its fade. Hooked and drawn by reflection on the
 * intermediary names, the same way as {@link LegacyAnnouncementOverlay}: on the HUD and after
 * every screen's render.
 */
public final class LegacyOnlineOverlay {
    private static final Logger LOGGER = LoggerFactory.getLogger("ElsaLin/LegacyOnlineOverlay");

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

    private static volatile boolean devOnline = false;
    /** Zero means never shown. */
    private static volatile long    shownAt   = 0L;

    private LegacyOnlineOverlay() {}

    /** A listener body; its arguments are those of the hooked callback. */
    private interface Listener { void on(Object[] args) throws Exception; }

    public static void install() {
        try {
            Class<?> eventCls = Class.forName("net.fabricmc.fabric.api.event.Event");
            Method register = eventCls.getMethod("register", Object.class);
            // HudRenderCallback(drawContext, tickCounter).
            Class<?> hudCb = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback");
            register.invoke(hudCb.getField("EVENT").get(null), proxy(hudCb, args -> draw(args[0], true)));
            // HUD rendering is hidden under a screen, so each screen also gets an AfterRender
            // listener: AfterInit(client, screen, w, h), AfterRender(screen, drawContext, mouseX, mouseY, delta).
            Class<?> screenEvents = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents");
            Class<?> afterRenderIface = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterRender");
            Method afterRender = screenEvents.getMethod("afterRender", Class.forName("net.minecraft.class_437"));
            register.invoke(screenEvents.getField("AFTER_INIT").get(null),
                    proxy(Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterInit"),
                            args -> register.invoke(afterRender.invoke(null, args[1]),
                                    proxy(afterRenderIface, args2 -> draw(args2[1], false)))));
        } catch (Throwable t) {
            LOGGER.error("online overlay install failed", t);
        }
    }

    /** Same contract as DevOnlinePopup.update: an offline → online edge starts the popup. */
    public static void update(boolean online) {
        boolean was = devOnline;
        devOnline = online;
        if (online && !was) shownAt = System.currentTimeMillis();
    }

    private static Object proxy(Class<?> iface, Listener body) {
        return Proxy.newProxyInstance(LegacyOnlineOverlay.class.getClassLoader(), new Class<?>[]{iface}, (p, m, args) -> {
            // Only the callback method runs the body (not equals/hashCode/toString); drawing errors
            // are swallowed so a failing frame never reaches the game's render.
            if (m.getDeclaringClass() == iface) {
                try { body.on(args); } catch (Throwable ignored) {}
            }
            return LegacyAnnouncementOverlay.defaultReturn(m);
        });
    }

    /** 0..1: ramps up over the first FADE_MS, down over the last FADE_MS, 0 outside the visible time. */
    private static float alpha() {
        long ts = shownAt;
        if (ts == 0L) return 0f;
        long elapsed = System.currentTimeMillis() - ts;
        return Math.max(0f, Math.min(1f, Math.min(elapsed, VISIBLE_MS - elapsed) / (float) FADE_MS));
    }

    private static int applyAlpha(int argb, float a) {
        return ((int) (((argb >>> 24) & 0xFF) * a) << 24) | (argb & 0x00FFFFFF);
    }

    private static void draw(Object gfx, boolean hud) throws Exception {
        float a = alpha();
        if (a <= 0f) return;
        Class<?> mcCls = Class.forName("net.minecraft.class_310");
        Object mc = mcCls.getMethod("method_1551").invoke(null);
        // The HUD path skips while a screen is open (field_1755), because the screen hook draws it then.
        if (hud && mcCls.getField("field_1755").get(mc) != null) return;
        Object font = mcCls.getField("field_1772").get(mc);
        Class<?> gfxCls = Class.forName("net.minecraft.class_332");
        Method fill = gfxCls.getMethod("method_25294", int.class, int.class, int.class, int.class, int.class);
        Method text = gfxCls.getMethod("method_25303", Class.forName("net.minecraft.class_327"),
                String.class, int.class, int.class, int.class);

        // Anchored top-right.
        int x = LegacyAnnouncementOverlay.scaledWidth(mc) - CARD_WIDTH - MARGIN, y = MARGIN;
        int x2 = x + CARD_WIDTH, y2 = y + CARD_HEIGHT;
        int border = applyAlpha(BG_BORDER, a), accent = applyAlpha(ACCENT, a);
        fill.invoke(gfx, x, y, x2, y2, applyAlpha(BG_COLOR, a));
        // One-pixel outline; its left edge lies under the accent stripe.
        fill.invoke(gfx, x, y, x2, y + 1, border);
        fill.invoke(gfx, x, y2 - 1, x2, y2, border);
        fill.invoke(gfx, x2 - 1, y + 1, x2, y2 - 1, border);
        // Accent stripe on the left edge, then the accent dot.
        fill.invoke(gfx, x, y, x + 2, y2, accent);
        fill.invoke(gfx, x + 8, y + 13, x + 14, y + 19, accent);

        text.invoke(gfx, font, "Particle Remover Developer", x + 20, y + 7, applyAlpha(TEXT_COLOR, a));
        text.invoke(gfx, font, "is online", x + 20, y + 19, applyAlpha(TEXT_DIM, a));
    }
}
