// Stand-in for Minecraft's TextureAtlas: one blank placeholder sprite per texture id stitched into it.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");

    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing;

    public TextureAtlas(Identifier location) {
        this.location = location;
        this.missing = new TextureAtlasSprite(location, new SpriteContents(MissingTextureAtlasSprite.getLocation()));
    }

    public Identifier location() { return location; }

    /** Replaces the atlas contents with a placeholder sprite per id. */
    public void upload(Set<Identifier> spriteIds) {
        sprites.clear();
        for (Identifier id : spriteIds) sprites.put(id, new TextureAtlasSprite(location, new SpriteContents(id)));
    }

    /** The sprite, or the missing sprite (name MissingTextureAtlasSprite.getLocation()) when the atlas has none. */
    public TextureAtlasSprite getSprite(Identifier id) { return sprites.getOrDefault(id, missing); }

}
