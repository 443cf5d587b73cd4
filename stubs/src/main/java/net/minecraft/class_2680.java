// Stand-in for Minecraft's BlockState (intermediary class_2680).
package net.minecraft;

public record class_2680(String block) {
}
