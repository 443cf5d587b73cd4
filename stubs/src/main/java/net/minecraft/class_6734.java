// Stand-in for Minecraft's BlockMarkerParticle (intermediary class_6734).
package net.minecraft;

public class class_6734 extends class_703 {
    public class_6734(class_638 world, class_2396<?> type, double x, double y, double z) {
        super(world, type, x, y, z);
    }
}
