/*
 * Finds texture sprites for a particle. getTextureIds reads the particle's JSON definition, turns
 * each texture entry into identifier candidates, and caches the list per particle id. getSprite
 * then resolves one candidate against the particle atlas. The atlas is located by trying several
 * routes in turn: reflection over the particle manager's fields, then reflective calls by two
 * method names on an atlas manager or a baked model manager, with every failure becoming null.
 * Cached lists stay until clearCache is called, so lists read earlier keep being returned.
 */
package JalneNor.elsalin.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ParticleSpriteLookup {
    private static final Logger LOG = LogManager.getLogger("particle-remover/sprite_lookup");
    /**
     * Values are immutable lists. The empty list for a particle with no definition or no textures
     * is cached too, so a failed load is not retried.
     */
    private static final Map<class_2960, List<class_2960>> CACHE = new ConcurrentHashMap<>();

    private ParticleSpriteLookup() {
    }

    public static void clearCache() {
        CACHE.clear();
    }

    public static List<class_2960> getTextureIds(class_310 client, class_2960 particleId) {
        if (client == null || particleId == null) {
            return Collections.emptyList();
        }

        // The load runs once per id while the entry exists, and only the client passed on that
        // first call is read.
        return CACHE.computeIfAbsent(particleId, id -> loadTextureIds(client, id));
    }

    /**
     * Returns null rather than the missing-texture sprite when no candidate resolves.
     */
    public static class_1058 getSprite(class_310 client, class_2960 textureId) {
        if (client == null || textureId == null) {
            return null;
        }

        class_1059 atlas = getParticleAtlas(client);
        if (atlas == null) {
            return null;
        }

        // Tries the id as given, then with "particle/" added, then with it removed, so
        // minecraft:flame and minecraft:particle/flame find the same sprite; a variant equal to
        // the original is not tried again.
        class_1058 sprite = atlas.method_4608(textureId);
        if (!isMissingSprite(sprite)) {
            return sprite;
        }

        class_2960 prefixed = withParticlePrefix(textureId);
        if (!prefixed.equals(textureId)) {
            sprite = atlas.method_4608(prefixed);
            if (!isMissingSprite(sprite)) {
                return sprite;
            }
        }

        class_2960 unprefixed = withoutParticlePrefix(textureId);
        if (!unprefixed.equals(textureId)) {
            sprite = atlas.method_4608(unprefixed);
            if (!isMissingSprite(sprite)) {
                return sprite;
            }
        }

        return null;
    }

    private static class_1059 getParticleAtlas(class_310 client) {
        // The particle manager route needs no atlas id, so it runs first; if every route returns
        // null, getSprite returns null.
        class_1059 atlas = getAtlasViaParticleManager(client);
        if (atlas != null) {
            return atlas;
        }

        // Each manager route is tried with class_1059.field_17898 first, then with this built id.
        class_2960 atlasId = class_2960.method_60655("minecraft", "particles");

        atlas = getAtlasViaAtlasManager(client, class_1059.field_17898);
        if (atlas != null) {
            return atlas;
        }

        atlas = getAtlasViaAtlasManager(client, atlasId);
        if (atlas != null) {
            return atlas;
        }

        atlas = getAtlasViaBakedModelManager(client, class_1059.field_17898);
        if (atlas != null) {
            return atlas;
        }

        atlas = getAtlasViaBakedModelManager(client, atlasId);
        if (atlas != null) {
            return atlas;
        }

        return null;
    }

    private static class_1059 getAtlasViaParticleManager(class_310 client) {
        try {
            Object particleManager = client.field_1713;
            if (particleManager == null) {
                return null;
            }

            // Only fields declared on the manager's own class are scanned, not inherited ones; the
            // first field holding a non-null class_1059 is returned.
            for (Field field : particleManager.getClass().getDeclaredFields()) {
                if (!class_1059.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                // Needed to read fields that are not public.
                field.setAccessible(true);
                Object value = field.get(particleManager);
                if (value instanceof class_1059) {
                    return (class_1059) value;
                }
            }

            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static class_1059 getAtlasViaAtlasManager(class_310 client, class_2960 atlasId) {
        try {
            // Both listed names are tried, so the call works whichever of them exists at runtime.
            Object atlasManager = invokeNoArg(client, "getAtlasManager", "method_72703");
            if (atlasManager == null) {
                return null;
            }

            Object atlas = invokeSingleArg(atlasManager, atlasId, "getAtlasTexture", "method_73025");
            return atlas instanceof class_1059 ? (class_1059) atlas : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static class_1059 getAtlasViaBakedModelManager(class_310 client, class_2960 atlasId) {
        try {
            Object bakedModelManager = client.method_1554();
            if (bakedModelManager == null) {
                return null;
            }

            Object atlas = invokeSingleArg(bakedModelManager, atlasId, "getAtlas", "method_24153");
            return atlas instanceof class_1059 ? (class_1059) atlas : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    // Tries each method name in turn and returns the result of the first one found
    private static Object invokeNoArg(Object target, String... methodNames) {
        Class<?> type = target.getClass();
        for (String methodName : methodNames) {
            try {
                // getMethod finds only public methods, inherited ones included. A missing name or
                // a failing invoke throws a ReflectiveOperationException and the next name is
                // tried, so null can mean no match or a null result.
                Method method = type.getMethod(methodName);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return null;
    }

    private static Object invokeSingleArg(Object target, Object arg, String... methodNames) {
        Class<?> type = target.getClass();
        Class<?> argType = arg.getClass();
        for (String methodName : methodNames) {
            try {
                // The parameter type must match the argument's runtime class exactly, or getMethod
                // throws and the name is skipped.
                Method method = type.getMethod(methodName, argType);
                method.setAccessible(true);
                return method.invoke(target, arg);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return null;
    }

    private static List<class_2960> loadTextureIds(class_310 client, class_2960 particleId) {
        class_3300 resourceManager = client.method_1478();
        // The definition path is built from the id, so minecraft:flame reads
        // minecraft:particles/flame.json.
        class_2960 jsonId = class_2960.method_60655(particleId.method_12836(), "particles/" + particleId.method_12832() + ".json");
        Optional<class_3298> resource = resourceManager.method_14486(jsonId);

        if (resource.isEmpty()) {
            return Collections.emptyList();
        }

        // The stream is closed by try-with-resources. Malformed JSON or a non-object root throws,
        // is logged at debug level, and yields an empty list.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("textures")) {
                return Collections.emptyList();
            }

            JsonElement texturesElement = root.get("textures");
            List<class_2960> textures = new ArrayList<>();

            // "textures" may be an array or a single value; non-primitive entries are dropped in
            // addTextureId.
            if (texturesElement.isJsonArray()) {
                for (JsonElement entry : texturesElement.getAsJsonArray()) {
                    addTextureId(textures, particleId, entry);
                }
            } else {
                addTextureId(textures, particleId, texturesElement);
            }

            // Copied into an immutable list before it is shared through the static cache.
            return List.copyOf(textures);
        } catch (Exception exception) {
            LOG.debug("Failed to load particle texture ids for '{}': {}", particleId, exception.getMessage());
            return Collections.emptyList();
        }
    }

    private static void addTextureId(List<class_2960> textures, class_2960 particleId, JsonElement entry) {
        if (entry == null || !entry.isJsonPrimitive()) {
            return;
        }

        String value = entry.getAsString();
        if (value == null || value.isBlank()) {
            return;
        }

        try {
            // A value with a colon is parsed as a full id; a bare value takes the particle's
            // namespace, so "flame" under minecraft gives minecraft:flame.
            class_2960 rawId = value.contains(":")
                    ? class_2960.method_60654(value)
                    : class_2960.method_60655(particleId.method_12836(), value);

            // The prefixed form is added first so it is tried first. minecraft:flame yields
            // minecraft:particle/flame, then minecraft:flame, while an already prefixed value adds
            // one entry because the duplicate is skipped.
            addTextureCandidate(textures, withParticlePrefix(rawId));
            addTextureCandidate(textures, rawId);
        } catch (Exception exception) {
            LOG.debug("Invalid particle texture identifier '{}' for '{}'", value, particleId);
        }
    }

    private static void addTextureCandidate(List<class_2960> textures, class_2960 candidate) {
        // Keeps insertion order while dropping duplicates and nulls.
        if (candidate == null || textures.contains(candidate)) {
            return;
        }

        textures.add(candidate);
    }

    private static class_2960 withParticlePrefix(class_2960 id) {
        if (id == null) {
            return null;
        }

        String path = id.method_12832();
        // Returns the id unchanged when the prefix is already there, so applying this twice adds
        // "particle/" only once.
        if (path.startsWith("particle/")) {
            return id;
        }

        return class_2960.method_60655(id.method_12836(), "particle/" + path);
    }

    private static class_2960 withoutParticlePrefix(class_2960 id) {
        if (id == null) {
            return null;
        }

        String path = id.method_12832();
        if (!path.startsWith("particle/")) {
            return id;
        }

        // Strips one leading "particle/", so minecraft:particle/flame becomes minecraft:flame.
        return class_2960.method_60655(id.method_12836(), path.substring("particle/".length()));
    }

    private static boolean isMissingSprite(class_1058 sprite) {
        if (sprite == null) {
            return true;
        }

        try {
            // Compares the sprite's id with class_1047.method_4539(); if that comparison throws,
            // the sprite counts as present and is used.
            return class_1047.method_4539().equals(sprite.method_45851().method_45816());
        } catch (Throwable ignored) {
            return false;
        }
    }

}
