// Stand-in for Minecraft's Identifier (intermediary class_2960).
package net.minecraft;

import net.minecraft.resources.Identifier;

public final class class_2960 extends Identifier {
    private class_2960(String namespace, String path) {
        super(namespace, path);
    }

    /** of(namespace, path) */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** of("namespace:path"); no namespace means minecraft. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // Nothing is validated here; the game's Identifier throws on invalid namespace or path
        // characters.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public String method_12836() {
        return getNamespace();
    }

    public String method_12832() {
        return getPath();
    }
}
