// Stand-in for Minecraft's Selectable (intermediary class_6379).
package net.minecraft;

import net.minecraft.client.gui.narration.NarratableEntry;

public interface class_6379 extends NarratableEntry {
}
