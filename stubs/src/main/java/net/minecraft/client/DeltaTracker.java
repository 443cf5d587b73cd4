// Stand-in for Minecraft's DeltaTracker (partial tick of the frame being drawn).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = ignored -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
