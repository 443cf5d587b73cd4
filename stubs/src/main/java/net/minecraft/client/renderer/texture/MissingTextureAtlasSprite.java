// Stand-in for Minecraft's MissingTextureAtlasSprite (the name of the missing sprite).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class MissingTextureAtlasSprite {
    public static Identifier getLocation() { return Identifier.withDefaultNamespace("missingno"); }
}
