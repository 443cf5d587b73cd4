// Stand-in for Minecraft's ClickableWidget (intermediary class_339): AbstractWidget with its intermediary accessors.
package net.minecraft;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * The field_22764 and field_22763 flags are plain fields here, so setting them neither hides nor
 * disables the widget as Minecraft's flags do.
 */
public abstract class class_339 extends AbstractWidget implements class_364, class_6379 {
    /** visible (read by the mod only) */
    public boolean field_22764 = true;
    /** active (read by the mod only) */
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public int method_46426() { return getX(); }

    public int method_46427() { return getY(); }

    public int method_25368() { return getWidth(); }

    public int method_25364() { return getHeight(); }

    public void method_46421(int x) { setX(x); }

    public void method_46419(int y) { setY(y); }

    public void method_25358(int width) { setWidth(width); }

    public void method_53533(int height) { setHeight(height); }

    public void method_25355(class_2561 message) { setMessage(message); }

    public class_2561 method_25369() {
        return getMessage() instanceof class_2561 text ? text : class_2561.method_30163(getMessage().getString());
    }

    public boolean method_49606() { return isHovered(); }
}
