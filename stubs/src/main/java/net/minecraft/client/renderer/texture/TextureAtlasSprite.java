// Stand-in for Minecraft's TextureAtlasSprite: a blank placeholder, drawn as a square tinted by color().
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final SpriteContents contents;

    public TextureAtlasSprite(Identifier atlasLocation, SpriteContents contents) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
    }

    public SpriteContents contents() { return contents; }

    public Identifier atlasLocation() { return atlasLocation; }

    /** The placeholder's tint: opaque, derived from the sprite name. */
    public int color() {
        int h = contents.name().toString().hashCode();
        return 0xFF000000 | (0x404040 + (h & 0x7F7F7F));
    }
}
