// Stand-in for Blaze3D's InputConstants (input types; key codes are GLFW's).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
