// Stand-in for Minecraft's TextRenderer (intermediary class_327): the Mojang Font under its intermediary name.
package net.minecraft;

import net.minecraft.client.gui.Font;

public class class_327 extends Font {
    /** fontHeight */
    public final int field_2000 = lineHeight;

    /** getWidth(String) */
    public int method_1727(String text) { return width(text); }

    /** trimToWidth(String, int) */
    public String method_27523(String text, int maxWidth) { return plainSubstrByWidth(text, maxWidth); }
}
