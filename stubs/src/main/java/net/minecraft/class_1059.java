// Stand-in for Minecraft's SpriteAtlasTexture (intermediary class_1059): the game's particle atlas under intermediary names.
package net.minecraft;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

public class class_1059 {
    /** PARTICLE_ATLAS_TEXTURE */
    public static final class_2960 field_17898 = class_2960.method_60655("minecraft", "textures/atlas/particles.png");
    private final TextureAtlas atlas;

    public class_1059(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /** getSprite: the missing sprite when absent */
    public class_1058 method_4608(class_2960 id) {
        return new class_1058(atlas.getSprite(Identifier.parse(id.toString())));
    }
}
