// Stand-in for Minecraft's Element (intermediary class_364): the Mojang GuiEventListener under its intermediary name.
package net.minecraft;

import net.minecraft.client.gui.components.events.GuiEventListener;

public interface class_364 extends GuiEventListener {
}
