// Stand-in for Minecraft's Window (intermediary class_1041).
package net.minecraft;

import com.mojang.blaze3d.platform.Window;

public class class_1041 extends Window {
    public class_1041(int width, int height) {
        super(width, height);
    }

    /** getScaledWidth */
    public int method_4486() { return getGuiScaledWidth(); }
}
