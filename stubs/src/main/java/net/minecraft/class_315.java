// Stand-in for Minecraft's GameOptions (intermediary class_315): the few options the stand-in screens list.
package net.minecraft;

/**
 * Unlike the game's options, nothing here loads or saves options.txt.
 */
public class class_315 {
    public final class_7172<Boolean> autoJump = class_7172.method_42402("options.autoJump", false);
    public final class_7172<Boolean> hideLightningFlashes = class_7172.method_42402("options.hideLightningFlashes", false);
    public final class_7172<Boolean> darkBackground = class_7172.method_42402("options.darkMojangStudiosBackgroundColor", false);
    public final class_7172<Boolean> vsync = class_7172.method_42402("options.vsync", true);
    public final class_7172<Boolean> viewBobbing = class_7172.method_42402("options.viewBobbing", true);
    public final class_7172<Boolean> entityShadows = class_7172.method_42402("options.entityShadows", true);
}
