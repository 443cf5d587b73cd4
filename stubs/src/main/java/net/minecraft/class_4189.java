// Stand-in for Minecraft's AccessibilityOptionsScreen (intermediary class_4189).
package net.minecraft;

/**
 * Only three options are listed; Minecraft's screen lists many more.
 */
public class class_4189 extends class_4667 {
    public class_4189(class_437 parent, class_315 options) {
        super(parent, options, class_2561.method_43471("options.accessibility.title"));
    }

    /** getOptions(gameOptions) */
    public static class_7172<?>[] method_41839(class_315 options) {
        return new class_7172<?>[]{options.autoJump, options.hideLightningFlashes, options.darkBackground};
    }

    @Override
    protected void method_60325() {
        field_51824.method_20408(method_41839(field_21336));
    }
}
