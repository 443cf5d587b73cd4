// Stand-in for Minecraft's Sprite (intermediary class_1058): a TextureAtlasSprite under its intermediary name.
package net.minecraft;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class class_1058 extends TextureAtlasSprite {
    private final class_7764 contents;

    public class_1058(TextureAtlasSprite sprite) {
        super(sprite.atlasLocation(), sprite.contents());
        this.contents = new class_7764(sprite.contents());
    }

    /** getContents */
    public class_7764 method_45851() { return contents; }
}
