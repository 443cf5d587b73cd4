// Stand-in for Blaze3D's Window: a fixed-size window at gui scale 1.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() { return width; }

    public int getGuiScaledHeight() { return height; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

}
