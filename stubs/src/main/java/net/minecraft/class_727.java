// Stand-in for Minecraft's BlockDustParticle (intermediary class_727) and its crumble factory.
package net.minecraft;

public class class_727 extends class_703 {
    public class_727(class_638 world, class_2396<?> type, double x, double y, double z) {
        super(world, type, x, y, z);
    }

    /** The factory of minecraft:block_crumble. */
    public static class class_10334 {
        /** createParticle */
        public class_703 method_64912(class_2388 effect, class_638 world, double x, double y, double z, double vx, double vy, double vz) {
            return new class_727(world, effect.method_10295(), x, y, z);
        }
    }
}
