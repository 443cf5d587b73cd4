// Stand-in for Minecraft's SimpleOption (intermediary class_7172): a boolean option shown as an ON/OFF button.
package net.minecraft;

public class class_7172<T> {
    private final String key;
    private T value;

    private class_7172(String key, T value) {
        this.key = key;
        this.value = value;
    }

    /** ofBoolean(key, defaultValue) */
    public static class_7172<Boolean> method_42402(String key, boolean defaultValue) {
        return new class_7172<>(key, defaultValue);
    }


    /** createWidget(options, x, y, width): a button that flips the value */
    @SuppressWarnings("unchecked")
    public class_339 method_18520(class_315 options, int x, int y, int width) {
        return class_4185.method_46430(label(), button -> {
            value = (T) (Object) !(Boolean) value;
            button.method_25355(label());
        }).method_46433(x, y).method_46437(width, 20).method_46431();
    }

    private class_2561 label() {
        return class_2561.method_43469("options.generic_value", class_2561.method_43471(key),
                class_2561.method_43471(Boolean.TRUE.equals(value) ? "options.on" : "options.off"));
    }
}
