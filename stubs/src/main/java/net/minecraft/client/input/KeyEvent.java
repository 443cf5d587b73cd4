// Stand-in for Minecraft's KeyEvent (GLFW key code, scancode, modifiers).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() { return key == 256; }

    public boolean isConfirmation() { return key == 257 || key == 335 || key == 32; }
}
