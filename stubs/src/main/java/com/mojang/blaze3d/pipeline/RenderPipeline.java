// Stand-in for Blaze3D's RenderPipeline (a named GPU pipeline; only a name here).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
