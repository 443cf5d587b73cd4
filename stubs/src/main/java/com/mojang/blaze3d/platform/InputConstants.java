// Stand-in for Blaze3D's InputConstants (input types; key codes are GLFW's).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
