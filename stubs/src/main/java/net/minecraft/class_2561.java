// Stand-in for Minecraft's Text (intermediary class_2561): the Mojang Component under its intermediary name.
package net.minecraft;

import net.minecraft.network.chat.MutableComponent;

public class class_2561 extends MutableComponent {
    protected class_2561(String text, boolean translatable, Object[] args) {
        super(text, translatable, args);
    }

    /** translatable(key) */
    public static class_2561 method_43471(String key) {
        return new class_2561(key, true, new Object[0]);
    }

    /** translatable(key, args) */
    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, true, args);
    }

    /** of(text) */
    public static class_2561 method_30163(String text) {
        return new class_2561(text == null ? "" : text, false, new Object[0]);
    }
}
