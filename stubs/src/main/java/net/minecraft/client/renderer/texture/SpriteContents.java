// Stand-in for Minecraft's SpriteContents: a sprite's name and size (blank placeholder pixels).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class SpriteContents {
    private final Identifier name;

    public SpriteContents(Identifier name) { this.name = name; }

    public Identifier name() { return name; }

    public int width() { return 8; }

    public int height() { return 8; }
}
