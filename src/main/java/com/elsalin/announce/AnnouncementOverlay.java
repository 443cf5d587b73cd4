/*
 * Shows the announcement at the head of AnnouncementClient.current and passes left clicks on its
 * buttons back to AnnouncementClient. With no screen open, a HUD element draws the card. When a
 * screen initializes, an after-extract hook draws the card over that screen with button hover, and
 * a mouse hook takes the clicks that land on the card. draw and hitTest each work out the same
 * layout on their own. A change to sizes or button positions must be made in both, or clicks will
 * miss the drawn buttons.
 */
package com.elsalin.announce;

import java.awt.Desktop;
import java.net.URI;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * Draws the current announcement as a card at the top centre of the screen, both on the HUD
 * and over open screens. Clicks on the card are consumed; its buttons acknowledge, reply or
 * open the announcement's link.
 *
 *  - With a link: Acknowledge + Download
 *  - With reply allowed: Acknowledge + Reply
 *  - Otherwise: only Acknowledge
 */
public final class AnnouncementOverlay {

    /**
     * A 360 px card with 10 px padding leaves 340 px for the wrapped message.
     */
    private static final int CARD_WIDTH = 360;
    private static final int CARD_TOP = 8;
    private static final int PAD = 10;
    private static final int BTN_W = 80;
    private static final int BTN_H = 18;
    private static final int BTN_GAP = 6;
    private static final int BAR_H = 2;

    /**
     * Colours are ARGB; the background alpha of 0xE8 makes it slightly see-through, while the
     * other colours are opaque.
     */
    private static final int BG_COLOR = 0xE8101018;
    private static final int BG_BORDER = 0xFF2A2A38;
    private static final int BG_HEADER = 0xFF181826;
    private static final int TEXT_COLOR = 0xFFE6E6F0;
    private static final int TEXT_DIM = 0xFF9292A6;
    private static final int BTN_BG = 0xFF1F1F2E;
    private static final int BTN_BG_HOVER = 0xFF2C2C42;
    private static final int BTN_BORDER = 0xFF3A3A52;
    private static final int BAR_BG = 0xFF222232;
    private static final int BAR_FILL = 0xFF10B981;

    private AnnouncementOverlay() {}

    public static void register() {
        // HUD: yalnızca açık bir ekran yokken çizilir.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("particle-remover", "announcement_popup"),
                (graphics, deltaTracker) -> {
                    Announcement a = AnnouncementClient.current();
                    if (a == null) return;
                    Minecraft mc = Minecraft.getInstance();
                    // Skipped while a screen is open, because the screen hook draws the card then
                    // and it would appear twice.
                    if (mc == null || mc.screen != null) return;
                    // A mouse position of -1,-1 puts no button in hover state on the HUD.
                    draw(graphics, mc.font, graphics.guiWidth(), a, -1, -1);
                });

        // Açık ekranlarda da görünür olsun + click'leri yutma/iletme için AFTER_INIT.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Listeners are attached to this screen instance, so each screen that initializes gets
            // its own drawing and click hooks.
            ScreenEvents.afterExtract(screen).register(
                    (s, graphics, mouseX, mouseY, tickProgress) -> {
                        Announcement a = AnnouncementClient.current();
                        if (a == null) return;
                        draw(graphics, client.font, graphics.guiWidth(), a, mouseX, mouseY);
                    });
            ScreenMouseEvents.allowMouseClick(screen).register((s, ev) -> {
                Announcement a = AnnouncementClient.current();
                if (a == null) return true;
                // Only the left button (0) is handled; any other button passes through.
                if (ev.button() != 0) return true;
                // Uses the GUI-scaled width, so the layout matches graphics.guiWidth() used when
                // drawing.
                int screenW = client.getWindow().getGuiScaledWidth();
                Hit hit = hitTest(client.font, screenW, a, ev.x(), ev.y());
                if (hit == Hit.ACK) {
                    AnnouncementClient.acknowledge(a);
                    // Returning false cancels the click, so the screen underneath does not receive
                    // it.
                    return false;
                }
                if (hit == Hit.REPLY) {
                    client.setScreen(new AnnouncementReplyScreen(a, s));
                    return false;
                }
                if (hit == Hit.LINK) {
                    // The link is opened and then acknowledged, so the card goes away even if no
                    // browser opened.
                    openLink(a.linkUrl);
                    AnnouncementClient.acknowledge(a);
                    return false;
                }
                if (hit == Hit.CARD) {
                    // Kart boş bir yere tıklandı; click'i yutarız ama aksiyon yapma.
                    return false;
                }
                // Karta/butona dokunulmadı; event sonraki dinleyicilere düşer.
                return true;
            });
        });
    }

    private static void draw(GuiGraphicsExtractor g, Font font, int screenW, Announcement a,
                             int mouseX, int mouseY) {
        int contentW = CARD_WIDTH - PAD * 2;
        // Centred, but never closer than 4 px to the left edge; a 320 px screen gives (320 - 360)
        // / 2 = -20, which is clamped to 4.
        int x = (screenW - CARD_WIDTH) / 2;
        if (x < 4) x = 4;
        String header = a.sender + (a.senderRole.isEmpty() ? "" : " · " + a.senderRole);
        int headerH = 18;
        List<FormattedCharSequence> wrapped =
                font.split(Component.literal(a.message), contentW);
        // Each line takes lineHeight + 2, and an empty message still keeps one line; lineHeight 9
        // with 3 lines gives 33.
        int messageH = Math.max(font.lineHeight, wrapped.size() * (font.lineHeight + 2));
        int btnRowH = BTN_H + 6;
        // With messageH 33: 18 + 2 + 10 + 33 + 10 + 24 + 2 = 99 px.
        int totalH = headerH + BAR_H + PAD + messageH + PAD + btnRowH + 2;

        int y = CARD_TOP;

        // Background card
        g.fill(x, y, x + CARD_WIDTH, y + totalH, BG_COLOR);
        g.outline(x, y, CARD_WIDTH, totalH, BG_BORDER);

        // Header
        int senderColor = 0xFF000000 | (a.senderColor & 0xFFFFFF);
        g.fill(x + 1, y + 1, x + CARD_WIDTH - 1, y + headerH, BG_HEADER);
        g.fill(x + 1, y + 1, x + 4, y + headerH, senderColor);
        g.text(font, Component.literal(header), x + PAD, y + 5, senderColor, false);
        // Rounded up so the countdown shows 1s until the card expires; fraction 0.41 of 5 s gives
        // ceil(2.05) = 3.
        int remainingSec = (int) Math.ceil(a.remainingFraction() * a.durationSeconds);
        if (remainingSec < 0) remainingSec = 0;
        String timeText = remainingSec + "s";
        int tw = font.width(timeText);
        g.text(font, Component.literal(timeText), x + CARD_WIDTH - PAD - tw, y + 5, TEXT_DIM, false);

        // Message
        int textY = y + headerH + PAD;
        for (int i = 0; i < wrapped.size(); i++) {
            g.text(font, wrapped.get(i), x + PAD, textY + i * (font.lineHeight + 2), TEXT_COLOR, false);
        }

        // Buttons row
        int btnY = y + totalH - btnRowH - 2 + 3;
        // Acknowledge is always the rightmost button; a second button sits BTN_GAP to its left.
        int btnX = x + CARD_WIDTH - PAD - BTN_W;
        drawButton(g, font, btnX, btnY, "Acknowledge", isInside(mouseX, mouseY, btnX, btnY, BTN_W, BTN_H));
        // A link wins over reply, so an announcement with both shows Download and never Reply;
        // hitTest checks in the same order.
        if (a.hasLink()) {
            int linkX = btnX - BTN_GAP - BTN_W;
            drawButton(g, font, linkX, btnY, "Download", isInside(mouseX, mouseY, linkX, btnY, BTN_W, BTN_H));
        } else if (a.allowReply) {
            int replyX = btnX - BTN_GAP - BTN_W;
            drawButton(g, font, replyX, btnY, "Reply", isInside(mouseX, mouseY, replyX, btnY, BTN_W, BTN_H));
        }

        // Progress bar (alt kenar, süre bittikçe kısalır)
        int barY = y + totalH - BAR_H;
        g.fill(x, barY, x + CARD_WIDTH, barY + BAR_H, BAR_BG);
        // The fill shrinks as time runs out; fraction 0.5 fills 180 of 360 px.
        int filled = (int) (CARD_WIDTH * a.remainingFraction());
        g.fill(x, barY, x + filled, barY + BAR_H, BAR_FILL);
    }

    private static void drawButton(GuiGraphicsExtractor g, Font font, int x, int y, String label, boolean hover) {
        g.fill(x, y, x + BTN_W, y + BTN_H, hover ? BTN_BG_HOVER : BTN_BG);
        g.outline(x, y, BTN_W, BTN_H, BTN_BORDER);
        int tw = font.width(label);
        g.text(font, Component.literal(label), x + (BTN_W - tw) / 2, y + 5, TEXT_COLOR, false);
    }

    /**
     * NONE lets the click through, while CARD takes it and does nothing.
     */
    private enum Hit { NONE, CARD, ACK, REPLY, LINK }

    private static Hit hitTest(Font font, int screenW, Announcement a, double mx, double my) {
        int contentW = CARD_WIDTH - PAD * 2;
        int x = (screenW - CARD_WIDTH) / 2;
        if (x < 4) x = 4;
        int headerH = 18;
        List<FormattedCharSequence> wrapped =
                font.split(Component.literal(a.message), contentW);
        int messageH = Math.max(font.lineHeight, wrapped.size() * (font.lineHeight + 2));
        int btnRowH = BTN_H + 6;
        int totalH = headerH + BAR_H + PAD + messageH + PAD + btnRowH + 2;
        int y = CARD_TOP;
        // A point outside the card returns NONE before any button is tested.
        if (mx < x || mx >= x + CARD_WIDTH || my < y || my >= y + totalH) return Hit.NONE;
        int btnY = y + totalH - btnRowH - 2 + 3;
        int ackX = x + CARD_WIDTH - PAD - BTN_W;
        // Mouse coordinates are cut to int and tested with the same half-open box used for hover
        // in draw.
        if (isInside((int) mx, (int) my, ackX, btnY, BTN_W, BTN_H)) return Hit.ACK;
        if (a.hasLink()) {
            int linkX = ackX - BTN_GAP - BTN_W;
            if (isInside((int) mx, (int) my, linkX, btnY, BTN_W, BTN_H)) return Hit.LINK;
        } else if (a.allowReply) {
            int replyX = ackX - BTN_GAP - BTN_W;
            if (isInside((int) mx, (int) my, replyX, btnY, BTN_W, BTN_H)) return Hit.REPLY;
        }
        return Hit.CARD;
    }

    /**
     * Only absolute http or https URIs with a host are opened; a malformed string is ignored.
     */
    private static void openLink(String url) {
        if (url == null || url.isEmpty()) return;
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (!isWebLink(uri)) return;
        try {
            // Calls the platform's openUri through reflection, first with a URI and then with a
            // String; any failure falls back to java.awt.Desktop, and if that fails too, nothing
            // happens.
            Class<?> utilCls = Class.forName("net.minecraft.Util");
            Object platform = utilCls.getMethod("getPlatform").invoke(null);
            try {
                platform.getClass().getMethod("openUri", URI.class)
                        .invoke(platform, uri);
            } catch (NoSuchMethodException ignore) {
                platform.getClass().getMethod("openUri", String.class).invoke(platform, url);
            }
        } catch (Throwable e) {
            // Util ile açılamadı; Desktop ile dene, o da olmazsa sessizce geç
            try {
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().browse(uri);
                }
            } catch (Throwable ignored) {}
        }
    }

    private static boolean isWebLink(URI uri) {
        String scheme = uri.getScheme();
        return scheme != null
                && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                && uri.getHost() != null;
    }

    private static boolean isInside(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: a point at exactly x + w or y + h is outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
