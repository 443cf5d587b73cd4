// Stand-in for Minecraft's DrawContext (intermediary class_332): the Mojang GuiGraphicsExtractor under its intermediary names.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.awt.image.BufferedImage;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class class_332 extends GuiGraphicsExtractor {
    /**
     * Draws onto a BufferedImage here, where Minecraft's DrawContext is built from the game
     * client.
     */
    public class_332(BufferedImage image) {
        super(image);
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }

    /** drawTextWithShadow(String) */
    public void method_25303(class_327 font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }

    /** drawText(String, shadow) */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) { text(font, text, x, y, color, shadow); }

    /** drawTextWithShadow(Text) */
    public void method_27535(class_327 font, class_2561 text, int x, int y, int color) { text(font, text, x, y, color, true); }

    /** drawCenteredTextWithShadow(Text) */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) { centeredText(font, text, centerX, y, color); }

    /** drawGuiTexture(pipeline, sprite, x, y, w, h, color) */
    public void method_52710(RenderPipeline pipeline, class_1058 sprite, int x, int y, int width, int height, int color) {
        blitSprite(pipeline, sprite, x, y, width, height, color);
    }
}
