// Stand-in for Minecraft's Particle: a spawned particle (remembers the id it was made for).
package net.minecraft.client.particle;

public class Particle {
    public final String id;
    public double x, y, z;

    public Particle(String id, double x, double y, double z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
