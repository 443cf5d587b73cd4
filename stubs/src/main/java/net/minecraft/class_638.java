// Stand-in for Minecraft's ClientWorld (intermediary class_638).
package net.minecraft;

public class class_638 {
    public final class_11741 blockParticles = new class_11741(this);

    /** addBlockBreakParticles(pos, state) */
    public void method_31595(class_2338 pos, class_2680 state) {
        class_310.method_1551().field_1713.addBlockBreakParticles(pos, state);
    }

    /** addBlockBreakingParticles(pos, direction), from 1.21.9 */
    public void method_74254(class_2338 pos, class_2350 direction) {
        // The direction is ignored, and the particle sits above the block centre; Minecraft places
        // it randomly on that face.
        class_310.method_1551().field_1713.method_3058(new class_727(this, class_2398.field_11217, pos.x() + 0.5, pos.y() + 1, pos.z() + 0.5));
    }
}
