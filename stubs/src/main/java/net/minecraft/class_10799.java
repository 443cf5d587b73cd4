// Stand-in for Minecraft's RenderPipelines (intermediary class_10799).
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.renderer.RenderPipelines;

public final class class_10799 {
    /** GUI_TEXTURED */
    public static final RenderPipeline field_56883 = RenderPipelines.GUI_TEXTURED;

    private class_10799() {
    }
}
