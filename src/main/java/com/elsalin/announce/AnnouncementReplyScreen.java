/*
 * Shows a modal reply card centred over a dimmed backdrop, holding one text field above Send and
 * Cancel buttons. init places the widgets and extractRenderState paints the card behind them, and
 * both work out the card's position from the current screen size. Send, Enter, Cancel and Esc all
 * go back to the stored previous screen, but only Send and Enter pass the typed text on.
 */
package com.elsalin.announce;

import com.elsalin.gui.ThemedButton;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Text-input screen for replying to an announcement. Sends the text via
 * {@link AnnouncementClient#reply(Announcement, String)} on Enter or Send;
 * Esc or Cancel returns to the previous screen.
 */
public final class AnnouncementReplyScreen extends Screen {

    /**
     * FIELD_W is 368, which leaves a 16px margin on each side because the field starts at cardX +
     * 16.
     */
    private static final int CARD_W     = 400;
    private static final int CARD_H     = 110;
    private static final int FIELD_W    = CARD_W - 32;
    private static final int FIELD_H    = 20;
    private static final int BTN_W      = 90;
    private static final int BTN_H      = 20;

    private static final int CARD_BG     = 0xE8101018;
    private static final int CARD_BORDER = 0xFF2A2A38;
    private static final int HEADER_BG   = 0xFF181826;
    private static final int ACCENT      = 0xFF10B981;
    private static final int OVERLAY_DIM = 0xC0000000;

    /**
     * Can be null, and the title and header then read just "Reply to ".
     */
    private final Announcement target;
    private final Screen previous;
    private EditBox input;

    public AnnouncementReplyScreen(Announcement target, Screen previous) {
        super(Component.literal("Reply to " + (target == null ? "" : target.sender)));
        this.target = target;
        this.previous = previous;
    }

    @Override
    protected void init() {
        // Centres the card, so a width of 854 gives cardX = 227. The render method repeats this
        // formula and must stay in step with it.
        int cardX = (this.width - CARD_W) / 2;
        int cardY = (this.height - CARD_H) / 2;

        // Single-line input.
        input = new EditBox(this.font,
                cardX + 16, cardY + 36,
                FIELD_W, FIELD_H,
                Component.literal("Reply"));
        input.setMaxLength(500);
        input.setHint(Component.literal("Type your reply…"));
        addRenderableWidget(input);
        setInitialFocus(input);

        // Puts the buttons 12px above the card's bottom edge, at cardY + 110 - 20 - 12 = cardY +
        // 78.
        int btnY = cardY + CARD_H - BTN_H - 12;
        int btnGap = 8;
        int btnsTotalW = BTN_W * 2 + btnGap;
        // The two buttons and the gap take 188px, so (400 - 188) / 2 puts Send at cardX + 106 and
        // Cancel at cardX + 204.
        int sendX = cardX + (CARD_W - btnsTotalW) / 2;
        int cancelX = sendX + BTN_W + btnGap;

        addRenderableWidget(ThemedButton.create(Component.literal("Send"),
                b -> sendReply(),
                sendX, btnY, BTN_W, BTN_H));
        addRenderableWidget(ThemedButton.create(Component.literal("Cancel"),
                b -> cancel(),
                cancelX, btnY, BTN_W, BTN_H));
    }

    private void sendReply() {
        // Empty text is still sent when a target exists, and the screen closes even when nothing
        // was sent.
        if (target != null && input != null) {
            AnnouncementClient.reply(target, input.getValue());
        }
        if (minecraft != null) {
            minecraft.setScreen(previous);
        }
    }

    private void cancel() {
        if (minecraft != null) {
            minecraft.setScreen(previous);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter / numpad-Enter submits, Esc cancels.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            sendReply();
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            cancel();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Draw order matters: the backdrop first, then the card, and super last so the widgets
        // appear on top.
        context.fill(0, 0, this.width, this.height, OVERLAY_DIM);

        int cardX = (this.width - CARD_W) / 2;
        int cardY = (this.height - CARD_H) / 2;
        int headerH = 22;
        context.fill(cardX, cardY, cardX + CARD_W, cardY + CARD_H, CARD_BG);
        context.outline(cardX, cardY, CARD_W, CARD_H, CARD_BORDER);
        // Insets the header 1px inside the outline, and the accent stripe covers its first 3px.
        context.fill(cardX + 1, cardY + 1, cardX + CARD_W - 1, cardY + headerH, HEADER_BG);
        context.fill(cardX + 1, cardY + 1, cardX + 4, cardY + headerH, ACCENT);

        String header = "Reply to " + (target == null ? "" : target.sender);
        context.text(this.font, Component.literal(header), cardX + 12, cardY + 7, ACCENT, false);

        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
