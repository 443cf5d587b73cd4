// Stand-in for Minecraft's SpriteContents (intermediary class_7764).
package net.minecraft;

import net.minecraft.client.renderer.texture.SpriteContents;

public class class_7764 extends SpriteContents {
    /**
     * Copies only the given contents' name.
     */
    public class_7764(SpriteContents contents) {
        super(contents.name());
    }

    public int method_45807() { return width(); }

    public int method_45815() { return height(); }

    /** getId */
    public class_2960 method_45816() { return class_2960.method_60654(name().toString()); }
}
