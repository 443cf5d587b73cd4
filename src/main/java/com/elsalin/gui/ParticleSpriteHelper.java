package com.elsalin.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/** Finds the icon of a particle: the first texture its particle JSON names, in the particle atlas. */
public final class ParticleSpriteHelper {
    /** Particle id -> first texture id (empty when the particle has no JSON or no textures). */
    private static final Map<String, Optional<Identifier>> FIRST_TEXTURE = new ConcurrentHashMap<>();

    private ParticleSpriteHelper() {
    }

    /** Null when there is no texture or the atlas only has the missing sprite for it. */
    public static TextureAtlasSprite getSprite(String particleId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || particleId == null) return null;
        Optional<Identifier> texture = FIRST_TEXTURE.computeIfAbsent(particleId, ParticleSpriteHelper::readFirstTexture);
        if (texture.isEmpty()) return null;
        TextureAtlasSprite sprite = mc.getTextureAtlas(TextureAtlas.LOCATION_PARTICLES).apply(texture.get());
        if (sprite == null || MissingTextureAtlasSprite.getLocation().equals(sprite.contents().name())) return null;
        return sprite;
    }

    private static Optional<Identifier> readFirstTexture(String particleId) {
        Identifier id = Identifier.tryParse(particleId);
        if (id == null) return Optional.empty();
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager()
            .getResource(id.withPath("particles/" + id.getPath() + ".json"));
        if (resource.isEmpty()) return Optional.empty();
        try (Reader in = new InputStreamReader(resource.get().open(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            JsonArray textures = json.has("textures") ? json.getAsJsonArray("textures") : new JsonArray();
            for (JsonElement t : textures) return Optional.ofNullable(Identifier.tryParse(t.getAsString()));
        } catch (Exception ignored) {
            // A broken particle file just means no icon.
        }
        return Optional.empty();
    }
}
