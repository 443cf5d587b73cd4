// Stand-in for Minecraft's weighted Pool (intermediary class_6012).
package net.minecraft;

import java.util.List;

public record class_6012<E>(List<E> entries) {
}
