package com.elsalin.gui;

import java.util.Locale;

/** Accent colour themes chosen by the config's {@code colorTheme} id. */
public enum Theme {
    EMERALD(0xFF10B981),
    OCEAN(0xFF3B82F6),
    ROSE(0xFFF43F5E),
    RAINBOW(0xFF10B981);

    private final int accent;

    Theme(int accent) {
        this.accent = accent;
    }

    public String id() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    /** Unknown or null ids give the default, {@link #EMERALD}. */
    public static Theme byId(String id) {
        for (Theme t : values()) if (t.id().equals(id)) return t;
        return EMERALD;
    }

    /** The rainbow theme's accent follows the cycling hue. */
    public int accent() {
        return this.isRainbow() ? rainbowAccentAt(0.0F) : this.accent;
    }

    public boolean isRainbow() {
        return this == RAINBOW;
    }

    /** 0..1, one full hue cycle every 4 seconds. */
    public static float rainbowPhase() {
        return (System.currentTimeMillis() % 4000L) / 4000.0F;
    }

    /** Opaque ARGB from hue (wraps), saturation and value in 0..1. */
    public static int hsvColor(float h, float s, float v) {
        h = (h % 1.0F + 1.0F) % 1.0F * 6.0F;
        int i = (int) h;
        float f = h - i, p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float r, g, b;
        switch (i % 6) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return 0xFF000000 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }

    public static int rainbowAccentAt(float offset) {
        return hsvColor(rainbowPhase() + offset, 0.85F, 1.0F);
    }
}
