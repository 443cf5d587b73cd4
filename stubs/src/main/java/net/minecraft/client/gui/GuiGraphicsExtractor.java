// Stand-in for Minecraft's GuiGraphicsExtractor: draws onto a BufferedImage (gui pixels 1:1); every text drawn is logged.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    protected final BufferedImage image;
    protected final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    /** "x y text" for every text drawn (the frame command prints it). */
    public final List<String> textLog = new ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
    }

    public int guiWidth() { return image.getWidth(); }

    public int guiHeight() { return image.getHeight(); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x2 < x1) { int t = x1; x1 = x2; x2 = t; }
        if (y2 < y1) { int t = y1; y1 = y2; y2 = t; }
        g.setColor(new Color(color, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        g.setPaint(new GradientPaint(0, y1, new Color(colorTop, true), 0, y2, new Color(colorBottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }



    /** Every text overload ends here. */
    protected void drawText(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return;
        if (scissors.isEmpty() || scissors.peek().contains(x, y + 4)) textLog.add(x + " " + y + " " + text);
        font.drawInto(g, text, x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) { drawText(font, text, x, y, color, shadow); }

    public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color, true); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { text(font, text.text(), x, y, color, shadow); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) { text(font, text.text(), x, y, color, true); }

    public void centeredText(Font font, String text, int centerX, int y, int color) { text(font, text, centerX - font.width(text) / 2, y, color); }

    public void centeredText(Font font, Component text, int centerX, int y, int color) { centeredText(font, text.getString(), centerX, y, color); }

    /** A sprite is a blank placeholder: a square in the sprite's tint with a darker border. */
    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, 0xFFFFFFFF);
    }

    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height, int color) {
        int c = sprite.color();
        int tinted = (((c >>> 24) * (color >>> 24) / 255) << 24) | (((c >> 16 & 0xFF) * (color >> 16 & 0xFF) / 255) << 16)
            | (((c >> 8 & 0xFF) * (color >> 8 & 0xFF) / 255) << 8) | ((c & 0xFF) * (color & 0xFF) / 255);
        fill(x, y, x + width, y + height, tinted);
        outline(x, y, width, height, (tinted & 0xFF000000) | ((tinted & 0xFEFEFE) >> 1));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }

    public void disableScissor() {
        // Popping with no scissor pushed throws the deque's NoSuchElementException. Minecraft's
        // scissor stack throws IllegalStateException instead.
        scissors.pop();
        g.setClip(scissors.peek());
    }

    public BufferedImage image() { return image; }
}
