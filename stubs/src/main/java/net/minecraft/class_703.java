// Stand-in for Minecraft's Particle (intermediary class_703); remembers its type for the game's report.
package net.minecraft;

public class class_703 {
    public final class_638 world;
    public final class_2396<?> standinType;
    public final double x, y, z;

    public class_703(class_638 world, class_2396<?> type, double x, double y, double z) {
        this.world = world;
        this.standinType = type;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
