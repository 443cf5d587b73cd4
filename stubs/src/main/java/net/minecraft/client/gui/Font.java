// Stand-in for Minecraft's Font: fixed 6 px per character, line height 9, § colour codes; drawn with an AWT font.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    private static final java.awt.Font AWT = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 8);
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00A7' && i + 1 < text.length()) i++;
            else w += 6;
        }
        return w;
    }

    public int width(Component text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    /** Word-wraps to lines no wider than maxWidth. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        // Lines are built from getString(), so a component's styles are lost and only § codes
        // carry colour. Minecraft's Font keeps each wrapped line's styling.
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String tryLine = line.length() == 0 ? word : line + " " + word;
                if (width(tryLine) <= maxWidth || line.length() == 0 && width(word) <= maxWidth) {
                    line = new StringBuilder(tryLine);
                    continue;
                }
                if (line.length() > 0) out.add(FormattedCharSequence.forward(line.toString()));
                line = new StringBuilder();
                while (width(word) > maxWidth) {
                    int n = Math.max(1, maxWidth / 6);
                    out.add(FormattedCharSequence.forward(word.substring(0, n)));
                    word = word.substring(n);
                }
                line.append(word);
            }
            out.add(FormattedCharSequence.forward(line.toString()));
        }
        return out;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }

    /** Draws text with its top-left at (x, y); color is ARGB, § codes change the colour. Returns the end x. */
    public int drawInto(Graphics2D g, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return x;
        g.setFont(AWT);
        int current = color;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00A7' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(++i), 16);
                if (code >= 0) current = (color & 0xFF000000) | CODE_COLORS[code];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') current = color;
                continue;
            }
            String s = String.valueOf(c);
            int cx = x + (6 - Math.min(6, g.getFontMetrics().stringWidth(s))) / 2;
            if (shadow) {
                int sc = (current & 0xFF000000) | ((current & 0xFCFCFC) >> 2);
                g.setColor(new Color(sc, true));
                g.drawString(s, cx + 1, y + 8);
            }
            g.setColor(new Color(current, true));
            g.drawString(s, cx, y + 7);
            x += 6;
        }
        return x;
    }
}
