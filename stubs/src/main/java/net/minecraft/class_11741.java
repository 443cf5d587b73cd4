// Stand-in for Minecraft's block particle effects manager of 1.21.9 (intermediary class_11741).
package net.minecraft;

public class class_11741 {
    private final class_638 world;

    public class_11741(class_638 world) {
        this.world = world;
    }

    /** Spawns blockCount particles picked from the pool around center. */
    public void method_73224(class_243 center, float radius, int blockCount, class_6012<?> particleEffect) {
        for (int i = 0; i < blockCount; i++) {
            class_2394 effect = (class_2394) particleEffect.entries().get(i % particleEffect.entries().size());
            class_310.method_1551().field_1713.method_3056(effect, center.x() + radius * Math.cos(i), center.y(), center.z() + radius * Math.sin(i), 0, 0, 0);
        }
    }
}
