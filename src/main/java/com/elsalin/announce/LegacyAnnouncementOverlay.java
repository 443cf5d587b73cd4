package com.elsalin.announce;

import java.awt.Desktop;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.RecordComponent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the announcement card overlay.
 *
 * Strategy: install via runtime reflection so this class still loads cleanly
 * when the hooked APIs are missing (it will just no-op).
 *
 * Hook points:
 *   1. HudRenderCallback — draws on the in-game HUD layer.
 *   2. AfterInit + AfterRender per-screen listener on every opened Screen —
 *      draws on top of the menu, with clickable buttons when the
 *      BeforeMouseClick event is available.
 *
 * Both paths share the same drawCard() body.
 */
public final class LegacyAnnouncementOverlay {

    private static final Logger LOGGER = LoggerFactory.getLogger("ElsaLin/LegacyAnnouncement");

    // Layout constants (in GUI pixels, scaled to MC GUI scale).
    private static final int CARD_WIDTH = 360;
    private static final int CARD_TOP = 8;
    private static final int PAD = 10;
    private static final int BTN_W = 80;
    private static final int BTN_H = 18;
    private static final int BTN_GAP = 6;
    private static final int BAR_H = 2;
    private static final int BG_COLOR = 0xE8101018;
    private static final int BG_BORDER = 0xFF2A2A38;
    private static final int BG_HEADER = 0xFF181826;
    private static final int TEXT_COLOR = 0xFFE6E6F0;
    private static final int TEXT_DIM = 0xFF9292A6;
    private static final int BTN_BG = 0xFF1F1F2E;
    private static final int BTN_BG_HOVER = 0xFF2C2C42;
    private static final int BTN_BORDER = 0xFF3A3A52;

    // Shared state for click handling between hook callbacks.
    private static int[] currentCardRect = new int[4];
    /**
     * Written by the render listener and read by the click listener, so references are volatile
     * and always replaced whole.
     */
    private static volatile int[] screenBtnRect = new int[]{0, 0, 0, 0};
    private static volatile int[] screenLinkBtnRect = new int[]{0, 0, 0, 0};
    private static volatile String pendingLinkUrl = "";

    private LegacyAnnouncementOverlay() {}

    public static void install() {
        // Try both paths.
        installHudHook();
        // Each installer catches its own failures, so a missing API for one path leaves the other
        // working.
        installScreenHooks();
    }

    /** Default-return value appropriate to a dynamic-proxy handler's method. */
    public static Object defaultReturn(Method m) {
        // Proxy handlers must not return null for a primitive return type, or the proxy call
        // throws. That is why each primitive gets its zero. equals, hashCode and toString on the
        // proxy also land here and get false, 0 and null.
        Class<?> rt = m.getReturnType();
        if (rt == void.class || rt == Void.class) return null;
        if (rt == boolean.class || rt == Boolean.class) return Boolean.FALSE;
        if (rt == byte.class) return (byte) 0;
        if (rt == short.class) return (short) 0;
        if (rt == int.class) return 0;
        if (rt == long.class) return 0L;
        if (rt == float.class) return 0f;
        if (rt == double.class) return 0.0;
        if (rt == char.class) return (char) 0;
        return null;
    }

    /**
     * Pull the click position + button out of one of the platform's
     * BeforeMouseClick callback argument shapes.
     * Returns {x, y, button} or null on failure.
     */
    private static double[] extractClick(Object[] args) {
        if (args == null || args.length < 2) return null;
        try {
            // Flat path: (Screen, mouseX:double, mouseY:double, button:int)
            if (args.length >= 4
                    && args[1] instanceof Number && args[2] instanceof Number && args[3] instanceof Number) {
                // The button is truncated to int and then stored as a double alongside the
                // coordinates.
                return new double[]{((Number) args[1]).doubleValue(), ((Number) args[2]).doubleValue(),
                        ((Number) args[3]).intValue()};
            }
            // Event-object path: a record with component accessors, or
            // public no-arg methods matched by return type and order.
            Object ev = args[1];
            if (ev == null) return null;
            // Try record components first, matched by component name.
            double mx = Double.NaN, my = Double.NaN; int btn = -1;
            // getRecordComponents returns null for a class that is not a record, so non-record
            // events go straight to the method scan below.
            RecordComponent[] comps = ev.getClass().getRecordComponents();
            if (comps != null) {
                for (RecordComponent c : comps) {
                    Method acc = c.getAccessor();
                    // Each record accessor is invoked once. A throwing accessor aborts the whole
                    // extraction via the outer catch.
                    Object v = acc.invoke(ev);
                    String name = c.getName().toLowerCase();
                    if (v instanceof Number num) {
                        // A component named "x" or starting with x (such as "xPos") counts as the
                        // x coordinate. "mousex" needs its own test because it starts with m.
                        if (name.startsWith("x") || name.equals("mousex")) mx = num.doubleValue();
                        else if (name.startsWith("y") || name.equals("mousey")) my = num.doubleValue();
                        else if (name.contains("button") || name.equals("code")) btn = num.intValue();
                    }
                }
            }
            // Fallback: scan public methods with no parameters; the first two
            // double/float results become x and y, the first int named "button" the button.
            if (Double.isNaN(mx) || Double.isNaN(my) || btn < 0) {
                double[] ordered = new double[]{Double.NaN, Double.NaN};
                int orderIdx = 0;
                for (Method m : ev.getClass().getMethods()) {
                    if (m.getParameterCount() != 0) continue;
                    String nm = m.getName();
                    // hashCode, getClass and toString are skipped; none of them is a getter of the
                    // click.
                    if (nm.equals("getClass") || nm.equals("hashCode") || nm.equals("toString")) continue;
                    Class<?> rt = m.getReturnType();
                    try {
                        // getMethods returns methods in no fixed order, so "first two" depends on
                        // reflection order. Only two slots are filled; further double or float
                        // getters are ignored.
                        if ((rt == double.class || rt == float.class) && orderIdx < 2) {
                            ordered[orderIdx++] = ((Number) m.invoke(ev)).doubleValue();
                        } else if (rt == int.class && btn < 0 && nm.toLowerCase().contains("button")) {
                            // An int getter is used only if the record pass found no button.
                            btn = (Integer) m.invoke(ev);
                        }
                    } catch (Throwable ignored) {}
                }
                // Only a missing axis is filled from the scan, so record values always win.
                if (Double.isNaN(mx)) mx = ordered[0];
                if (Double.isNaN(my)) my = ordered[1];
            }
            // Missing coordinates fail the whole extraction. A missing button does not; it comes
            // back as -1.
            if (Double.isNaN(mx) || Double.isNaN(my)) return null;
            return new double[]{mx, my, btn};
        } catch (Throwable t) {
            LOGGER.error("extractClick failed", t);
            return null;
        }
    }

    // ------- HudRenderCallback path --------------------------------------

    private static void installHudHook() {
        try {
            Class<?> cbCls = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback");
            Object event = cbCls.getField("EVENT").get(null);
            Class<?> eventCls = Class.forName("net.fabricmc.fabric.api.event.Event");

            final InvocationHandler h = (proxy, m, args) -> {
                try {
                    if (args == null || args.length < 1) return defaultReturn(m);
                    drawInHud(args[0]);
                } catch (Throwable ignored) {}
                // Drawing errors are swallowed so a failing frame never propagates into the HUD
                // render.
                return defaultReturn(m);
            };
            // The proxy is built with this class's loader, so the callback interface must be
            // visible to it.
            Object proxy = Proxy.newProxyInstance(
                    LegacyAnnouncementOverlay.class.getClassLoader(),
                    new Class[]{cbCls}, h);
            // Event.register is looked up with an Object parameter, which is how the generic
            // listener type appears through reflection.
            Method reg = eventCls.getMethod("register", Object.class);
            reg.invoke(event, proxy);
        } catch (Throwable t) {
            // HudRenderCallback unavailable; probe for the layered HUD API
            // classes without registering anything or logging.
            try { Class.forName("net.fabricmc.fabric.api.client.rendering.v1.hud.HudLayerRegistrationCallback");
                Class.forName("net.fabricmc.fabric.api.client.rendering.v1.hud.LayeredDrawerWrapper");
                Class.forName("net.minecraft.class_2960"); // Identifier
                Class.forName("net.minecraft.class_8685$class_10277");
                findFirstLoadable("net.minecraft.class_8685$class_10277",
                        "net.fabricmc.fabric.api.client.rendering.v1.hud.IdentifiedLayer");
            } catch (Throwable ignored2) {}
        }
    }

    /**
     * Returns the first class that loads, or null if none do.
     */
    private static Class<?> findFirstLoadable(String... names) {
        for (String n : names) {
            try { return Class.forName(n); } catch (Throwable ignored) {}
        }
        return null;
    }

    // ------- ScreenEvents.AfterInit / AfterRender path ---------------------------------------

    private static void installScreenHooks() {
        try {
            Class<?> screenEventsCls = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents");
            Class<?> afterInitIface = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterInit");
            Class<?> afterRenderIface = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenEvents$AfterRender");
            Class<?> eventCls = Class.forName("net.fabricmc.fabric.api.event.Event");
            Class<?> screenCls = Class.forName("net.minecraft.class_437");

            Object afterInitEvent = screenEventsCls.getField("AFTER_INIT").get(null);
            Method registerOnEvent = eventCls.getMethod("register", Object.class);
            Method afterRenderOfScreen =
                    screenEventsCls.getMethod("afterRender", screenCls);

            // Optional mouse event. Register separately; if any step fails
            // we still get a working overlay.
            Class<?> screenMouseEventsCls = null;
            Class<?> mouseClickIface = null;
            Method beforeMouseOfScreen = null;
            try {
                screenMouseEventsCls = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents");
                mouseClickIface = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents$BeforeMouseClick");
                beforeMouseOfScreen = screenMouseEventsCls.getMethod("beforeMouseClick", screenCls);
            } catch (Throwable t) {
                // ScreenMouseEvents unavailable, still draw without click handling.
            }
            // Effectively final copies so the lambdas below can capture them. A null value
            // disables click handling.
            final Class<?> mouseClickIfaceF = mouseClickIface;
            final Method beforeMouseOfScreenF = beforeMouseOfScreen;

            final InvocationHandler initHandler = (proxy, m, args) -> {
                try {
                    if (args == null || args.length < 2) return defaultReturn(m);
                    // The screen is taken from the second listener argument. A null screen
                    // registers nothing.
                    Object screen = args[1];
                    if (screen == null) return defaultReturn(m);
                    // Per-screen AfterRender listener.
                    Object perRenderEvent = afterRenderOfScreen.invoke(null, screen);
                    InvocationHandler renderH = (proxy2, m2, args2) -> {
                        try {
                            if (args2 == null || args2.length < 2) return defaultReturn(m2);
                            Object s = args2[0];
                            Object gfx = args2[1];
                            // -1 when no int position is passed, which puts the pointer left of
                            // any button drawn at x ≥ 0, so nothing highlights.
                            int mouseX = (args2.length > 2 && args2[2] instanceof Integer) ? (Integer) args2[2] : -1;
                            int mouseY = (args2.length > 3 && args2[3] instanceof Integer) ? (Integer) args2[3] : -1;
                            drawInScreen(s, gfx, mouseX, mouseY);
                        } catch (Throwable ignored) {}
                        return defaultReturn(m2);
                    };
                    Object renderProxy = Proxy.newProxyInstance(
                            LegacyAnnouncementOverlay.class.getClassLoader(),
                            new Class[]{afterRenderIface}, renderH);
                    registerOnEvent.invoke(perRenderEvent, renderProxy);

                    // Per-screen click listener (if the API exists).
                    if (mouseClickIfaceF != null && beforeMouseOfScreenF != null) {
                        // Each initialised screen gets its own render listener and, when the API
                        // loaded, its own click listener.
                        Object perClickEvent = beforeMouseOfScreenF.invoke(null, screen);
                        InvocationHandler clickH = (proxy3, m3, args3) -> {
                            try {
                                double[] mxy = extractClick(args3);
                                // Only the primary button (0) acts. extractClick reports -1 when
                                // no button value was found, so such clicks are ignored rather
                                // than treated as primary.
                                if (mxy != null && mxy[2] == 0) {
                                    handleClick(args3[0], mxy[0], mxy[1]);
                                }
                            } catch (Throwable t) {
                                LOGGER.error("click handler error", t);
                            }
                            return defaultReturn(m3);
                        };
                        Object clickProxy = Proxy.newProxyInstance(
                                LegacyAnnouncementOverlay.class.getClassLoader(),
                                new Class[]{mouseClickIfaceF}, clickH);
                        registerOnEvent.invoke(perClickEvent, clickProxy);
                    }
                } catch (Throwable t) {
                    // ignore
                }
                return defaultReturn(m);
            };
            Object proxy = Proxy.newProxyInstance(
                    LegacyAnnouncementOverlay.class.getClassLoader(),
                    new Class[]{afterInitIface}, initHandler);
            registerOnEvent.invoke(afterInitEvent, proxy);
            // Logs 1 when click handling was wired, 0 when only drawing is available.
            LOGGER.info("screen hooks installed (mouseClickApi={})", mouseClickIfaceF != null ? 1 : 0);
        } catch (Throwable t) {
            LOGGER.error("screen hook install failed", t);
        }
    }

    // ------- shared drawing body using reflection on Mojang obfuscated GUI classes ------

    /**
     * Draw the current announcement (if any) onto the in-game HUD layer.
     * No button — dismissal happens by opening any menu (the Screen hook then
     * picks it up and draws a button there).
     */
    private static void drawInHud(Object gfx) throws Exception {
        Announcement a = LegacyAnnouncementClient.current();
        if (a == null) return;
        Class<?> mcCls = Class.forName("net.minecraft.class_310");
        Object mc = mcCls.getMethod("method_1551").invoke(null);
        if (mc == null) return;
        int screenW = scaledWidth(mc);
        // A window width of 0 means it could not be read, so the HUD card is skipped.
        if (screenW <= 0) return;
        Object font = mcCls.getField("field_1772").get(mc);
        Class<?> fontCls = Class.forName("net.minecraft.class_327");
        // HUD draws leave the click rectangles as the last screen draw set them.
        drawCard(gfx, font, fontCls, a, screenW, /*interactive=*/false, -1, -1);
    }

    /**
     * Draw the announcement card on top of any in-game Screen, with
     * clickable buttons. The button positions recorded here are used by the
     * BeforeMouseClick hook above.
     */
    private static void drawInScreen(Object screen, Object gfx, int mouseX, int mouseY) throws Exception {
        Announcement a = LegacyAnnouncementClient.current();
        if (a == null) return;
        Class<?> mcCls = Class.forName("net.minecraft.class_310");
        Object mc = mcCls.getMethod("method_1551").invoke(null);
        if (mc == null) return;
        // Obtain screen width: prefer Screen.width, else the window's scaled width.
        int screenW;
        Object fontObj;
        try {
            Class<?> screenBase = Class.forName("net.minecraft.class_437");
            // The field is declared on the screen base class, not on subclasses, and needs
            // setAccessible to be read.
            Field f = screenBase.getDeclaredField("field_22789"); // Screen.width
            f.setAccessible(true);
            // Any failure reading the field falls back to the window's scaled width.
            screenW = f.getInt(screen);
        } catch (Throwable t) {
            // Fall back to the window's scaled-display width (no field).
            screenW = scaledWidth(mc);
        }
        fontObj = mcCls.getField("field_1772").get(mc);
        Class<?> fontCls = Class.forName("net.minecraft.class_327");
        drawCard(gfx, fontObj, fontCls, a, screenW, /*interactive=*/true, mouseX, mouseY);
    }

    /**
     * Compute the scaled (logical GUI) width via mc.getWindow().method_4486().
     */
    public static int scaledWidth(Object mc) {
        try {
            Method getWindow = mc.getClass().getMethod("method_22683");
            Object window = getWindow.invoke(mc);
            if (window == null) return 0;
            Method guiW = window.getClass().getMethod("method_4486");
            // Any reflective failure yields 0, which callers treat as "no width".
            return (int) guiW.invoke(window);
        } catch (Throwable t) {
            return 0;
        }
    }

    /** Wrap text via reflection on font.method_1727(String). */
    private static List<String> wrap(Object font, Class<?> fontCls, String text, int maxWidth) {
        try {
            Method stringWidth = fontCls.getMethod("method_1727", String.class);
            ArrayList<String> out = new ArrayList<>();
            // Runs of whitespace, including newlines, collapse to single spaces.
            String[] words = text.split("\\s+");
            StringBuilder line = new StringBuilder();
            for (String w : words) {
                String candidate = line.length() == 0 ? w : line + " " + w;
                int wpx = (int) stringWidth.invoke(font, candidate);
                // A line only breaks when it already has a word, so one word wider than maxWidth
                // is kept whole on its own line and overflows.
                if (wpx > maxWidth && line.length() > 0) {
                    out.add(line.toString());
                    line.setLength(0);
                    line.append(w);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            if (line.length() > 0) out.add(line.toString());
            // Empty text still yields one blank line, keeping the body height fixed at one row.
            if (out.isEmpty()) out.add("");
            return out;
        } catch (Throwable t) {
            // If measuring fails, the whole text is drawn unwrapped as one line.
            return List.of(text);
        }
    }

    /**
     * Shared card body. When interactive=true draws a clickable "Dismiss"
     * button; when false no button (HUD layer is click-through anyway).
     */
    private static void drawCard(Object gfx, Object font, Class<?> fontCls, Announcement a,
                                 int screenW, boolean interactive, int mouseX, int mouseY)
            throws Exception {
        Class<?> gfxCls = Class.forName("net.minecraft.class_332");
        // method_25294(int,int,int,int,int): fill
        Method fill = gfxCls.getMethod("method_25294", int.class, int.class, int.class, int.class, int.class);
        // method_25303(font,String,int,int,int): drawString. Prefer it; fall
        // back to method_51433, which takes an extra boolean shadow flag.
        Method drawString;
        // When only the six-argument variant exists, drawStr passes the shadow flag as true.
        boolean hasShadowVariant = false;
        try {
            drawString = gfxCls.getMethod("method_25303", fontCls, String.class, int.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            drawString = gfxCls.getMethod("method_51433", fontCls, String.class, int.class, int.class, int.class, boolean.class);
            hasShadowVariant = true;
        }
        Method widthM = fontCls.getMethod("method_1727", String.class);

        // The card is centered horizontally, e.g. screenW 480 gives cardX (480-360)/2 = 60.
        // Screens narrower than 360 give a negative cardX.
        int cardX = (screenW - CARD_WIDTH) / 2;
        int cardY = CARD_TOP;
        final int lineHeight = 10;
        // 10 + 10 + 10 = 30 px for the sender row.
        final int headerH = PAD + lineHeight + PAD; // sender row
        List<String> body = wrap(font, fontCls, a.message, CARD_WIDTH - PAD * 2);
        // Three wrapped lines give 10 + 30 + 10 = 50. wrap always returns at least one line, so
        // this is never below 30.
        int bodyH = PAD + body.size() * lineHeight + PAD;
        // The 34 px covers the 18 px button and its 10 px bottom margin, leaving about 8 px above
        // it. With BAR_H, the button's bottom sits 10 px above cardY2.
        int btnH = interactive ? 34 : PAD;
        // Example with three body lines, interactive: 30 + 50 + 34 + 2 = 116.
        int cardH = headerH + bodyH + btnH + BAR_H;
        int cardX2 = cardX + CARD_WIDTH;
        int cardY2 = cardY + cardH;

        // Cache the live card geometry.
        currentCardRect[0] = cardX;
        currentCardRect[1] = cardY;
        currentCardRect[2] = cardX2;
        currentCardRect[3] = cardY2;

        // Drop shadow + outline + body bg.
        fill.invoke(gfx, cardX + 2, cardY + 3, cardX2 + 2, cardY2 + 3, 0x55000000);
        // Fills are ordered back to front: shadow, border, header, body. Each later fill covers
        // the earlier ones.
        fill.invoke(gfx, cardX - 1, cardY - 1, cardX2 + 1, cardY2 + 1, BG_BORDER);
        fill.invoke(gfx, cardX, cardY, cardX2, cardY + headerH, BG_HEADER);
        fill.invoke(gfx, cardX, cardY + headerH, cardX2, cardY2, BG_COLOR);

        // Only the low 24 bits of senderColor are used and alpha is forced opaque, e.g. 0x3366CC
        // becomes 0xFF3366CC.
        int accent = 0xFF000000 | (a.senderColor & 0xFFFFFF);
        // Accent stripe along the top edge of the header.
        fill.invoke(gfx, cardX, cardY, cardX2, cardY + 2, accent);

        // Sender row: left-aligned sender name followed by role.
        String senderLine = a.sender;
        if (a.senderRole != null && !a.senderRole.isEmpty()) {
            senderLine = a.sender + " • " + a.senderRole;
        }
        int senderX = cardX + PAD;
        // Centers an 8 px glyph row in the header: (30 - 8) / 2 + 1 = 12 px below cardY.
        int senderY = cardY + (headerH - 8) / 2 + 1;
        drawStr(drawString, gfx, font, senderLine, senderX, senderY, accent, hasShadowVariant);

        // Body lines.
        int bx = cardX + PAD;
        int by = cardY + headerH + PAD;
        for (String ln : body) {
            drawStr(drawString, gfx, font, ln, bx, by, TEXT_COLOR, hasShadowVariant);
            by += lineHeight;
        }

        // Progress bar along the bottom of the header.
        float frac = a.remainingFraction();
        // The bar overlaps the last BAR_H pixels of the header, not the body.
        int barY = cardY + headerH - BAR_H;
        // frac is not clamped here. 0.5 gives 180 px; 1 fills the full 360 px width.
        int progressW = (int) (CARD_WIDTH * frac);
        fill.invoke(gfx, cardX, barY, cardX + progressW, barY + BAR_H, accent);

        if (interactive) {
            // Button geometry: right-aligned at the bottom of the card.
            int btnX = cardX2 - PAD - BTN_W;
            int btnY = cardY2 - PAD - BTN_H;
            int btnX2 = btnX + BTN_W;
            int btnY2 = btnY + BTN_H;
            // A fresh array is published instead of writing into the old one. A click callback
            // that reads the volatile reference then sees four values from the same frame.
            screenBtnRect = new int[]{btnX, btnY, btnX2, btnY2};

            boolean hover = mouseX >= btnX && mouseX < btnX2 && mouseY >= btnY && mouseY < btnY2;
            fill.invoke(gfx, btnX - 1, btnY - 1, btnX2 + 1, btnY2 + 1, BTN_BORDER);
            fill.invoke(gfx, btnX, btnY, btnX2, btnY2, hover ? BTN_BG_HOVER : BTN_BG);

            String label = "Dismiss";
            int lw = (int) widthM.invoke(font, label);
            // Centers the label, e.g. a 40 px label starts 20 px into the 80 px button.
            int lx = btnX + (BTN_W - lw) / 2;
            int ly = btnY + (BTN_H - 8) / 2 + 1;
            drawStr(drawString, gfx, font, label, lx, ly, TEXT_COLOR, hasShadowVariant);

            // If the announcement carries a download URL, render a sibling
            // "Download" button to the left of the Dismiss one. The download
            // button opens the URL and then dismisses the announcement.
            if (a.hasLink()) {
                // The Download button sits BTN_GAP + BTN_W = 86 px left of the Dismiss button, on
                // the same row.
                int linkX = btnX - BTN_GAP - BTN_W;
                int linkX2 = linkX + BTN_W;
                // The link rectangle and its URL are refreshed together on every interactive draw,
                // so a click acts on the link that was last drawn.
                screenLinkBtnRect = new int[]{linkX, btnY, linkX2, btnY2};
                pendingLinkUrl = a.linkUrl;
                boolean linkHover = mouseX >= linkX && mouseX < linkX2 && mouseY >= btnY && mouseY < btnY2;
                fill.invoke(gfx, linkX - 1, btnY - 1, linkX2 + 1, btnY2 + 1, BTN_BORDER);
                fill.invoke(gfx, linkX, btnY, linkX2, btnY2, linkHover ? BTN_BG_HOVER : BTN_BG);
                String dlabel = "Download";
                int dlw = (int) widthM.invoke(font, dlabel);
                int dlx = linkX + (BTN_W - dlw) / 2;
                drawStr(drawString, gfx, font, dlabel, dlx, ly, TEXT_COLOR, hasShadowVariant);
            } else {
                // Zeroing the rectangle makes handleClick's empty-rect test skip the link when the
                // announcement has none.
                screenLinkBtnRect = new int[]{0, 0, 0, 0};
                pendingLinkUrl = "";
            }
        }
    }

    /** Mojang GUI draw helper that hides the 5-arg vs 6-arg drawString variant. */
    private static void drawStr(Method drawString, Object gfx, Object font,
                                String text, int x, int y, int color, boolean shadowVariant)
            throws Exception {
        if (shadowVariant) {
            drawString.invoke(gfx, font, text, x, y, color, true);
        } else {
            drawString.invoke(gfx, font, text, x, y, color);
        }
    }

    private static void handleClick(Object screen, double mx, double my) {
        try {
            int[] r = screenBtnRect;
            int[] lr = screenLinkBtnRect;
            LOGGER.info("click mx={} my={} btn=[{},{},{},{}]",
                    mx, my, r[0], r[1], r[2], r[3]);
            // Link hit takes priority; opens the URL then dismisses the announcement.
            if (lr[2] > lr[0] && lr[3] > lr[1]
                    && mx >= lr[0] && mx < lr[2] && my >= lr[1] && my < lr[3]) {
                // The link is acknowledged only while an announcement is still current. Otherwise
                // the click falls through to the dismiss test.
                Announcement a = LegacyAnnouncementClient.current();
                if (a != null) {
                    LOGGER.info("download hit -> open link + acknowledge");
                    openLink(pendingLinkUrl);
                    LegacyAnnouncementClient.acknowledge(a);
                    return;
                }
            }
            // Empty rect means no dismiss button has been drawn yet.
            if (r[2] <= r[0] || r[3] <= r[1]) return;
            // Half-open bounds, the same as the hover test, so a click on the right or bottom edge
            // pixel misses.
            if (mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3]) {
                Announcement a = LegacyAnnouncementClient.current();
                if (a != null) {
                    LOGGER.info("dismiss hit -> acknowledge");
                    LegacyAnnouncementClient.acknowledge(a);
                }
            }
        } catch (Throwable t) {
            LOGGER.error("handleClick error", t);
        }
    }

    /**
     * Open the announcement's download link in the OS browser. Util/Platform
     * are resolved by their plain or intermediary names by trial-and-error,
     * falling through to plain java.awt.Desktop if neither path works.
     */
    private static void openLink(String url) {
        // Null or empty means no link, so nothing opens.
        if (url == null || url.isEmpty()) return;
        final URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            LOGGER.warn("ignoring malformed announcement link");
            return;
        }
        // Only http and https links reach the browser. Other schemes are logged and dropped.
        if (!isWebScheme(uri.getScheme())) {
            LOGGER.warn("ignoring announcement link with unsupported scheme: {}", uri.getScheme());
            return;
        }
        try {
            Class<?> utilCls = null;
            // The first name that loads is used, readable name before intermediary.
            for (String n : new String[]{"net.minecraft.Util", "net.minecraft.class_156"}) {
                try { utilCls = Class.forName(n); break; } catch (Throwable ignored) {}
            }
            if (utilCls == null) throw new ClassNotFoundException("Util");
            Method getPlatform = null;
            for (String n : new String[]{"getPlatform", "method_668"}) {
                try { getPlatform = utilCls.getMethod(n); break; } catch (Throwable ignored) {}
            }
            if (getPlatform == null) throw new NoSuchMethodException("getPlatform");
            Object platform = getPlatform.invoke(null);
            Method openUri = null;
            // The URI overload is preferred; the String overload is the fallback.
            try { openUri = platform.getClass().getMethod("openUri", URI.class); } catch (Throwable ignored) {}
            if (openUri == null) {
                try { openUri = platform.getClass().getMethod("openUri", String.class); } catch (Throwable ignored) {}
            }
            if (openUri == null) throw new NoSuchMethodException("openUri");
            // The argument type is chosen by whichever overload was found.
            if (openUri.getParameterTypes()[0] == String.class) {
                openUri.invoke(platform, uri.toString());
            } else {
                openUri.invoke(platform, uri);
            }
        } catch (Throwable ignored) {
            // Any failure on the platform path, including openUri throwing, ends up here. Without
            // desktop support nothing opens.
            try {
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().browse(uri);
                }
            } catch (Throwable ignored2) {
                // Browser launch is best-effort.
            }
        }
    }

    /** Links are only handed to the browser for http and https. */
    private static boolean isWebScheme(String scheme) {
        return scheme != null
                && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }
}
