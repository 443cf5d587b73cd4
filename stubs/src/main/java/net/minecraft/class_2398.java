// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the block-state types the mod names.
package net.minecraft;

@SuppressWarnings("unchecked")
public final class class_2398 {
    /** BLOCK */
    public static final class_2396<class_2388> field_11217 = (class_2396<class_2388>) get("minecraft:block");
    /** BLOCK_MARKER */
    public static final class_2396<class_2388> field_35434 = (class_2396<class_2388>) get("minecraft:block_marker");
    /** BLOCK_CRUMBLE */
    public static final class_2396<class_2388> field_54870 = (class_2396<class_2388>) get("minecraft:block_crumble");

    private class_2398() {
    }

    private static class_2396<?> get(String id) {
        return class_7923.field_41180.method_10223(class_2960.method_60654(id));
    }
}
