package com.elsalin.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Builds the mod's buttons in one place, so every screen gets the same look. */
public final class ThemedButton {
    private ThemedButton() {
    }

    public static Button create(Component message, Button.OnPress onPress, int x, int y, int width, int height) {
        return Button.builder(message, onPress).bounds(x, y, width, height).build();
    }
}
