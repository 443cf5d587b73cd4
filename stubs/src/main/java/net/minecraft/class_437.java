// Stand-in for Minecraft's Screen (intermediary class_437): bridges the Mojang Screen's hooks to the intermediary methods.
package net.minecraft;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public class class_437 extends net.minecraft.client.gui.screens.Screen {
    /** client */
    protected class_310 field_22787;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    /** title */
    protected final class_2561 field_22785;

    protected class_437(class_2561 title) {
        super(title);
        this.field_22785 = title;
    }

    @Override
    public void init(Minecraft minecraft, int width, int height) {
        // These intermediary fields are separate copies of the superclass's client, font and size,
        // filled in here; in the game both names reach one field.
        field_22787 = (class_310) minecraft;
        field_22793 = (class_327) minecraft.font;
        field_22789 = width;
        field_22790 = height;
        super.init(minecraft, width, height);
    }

    /**
     * Final, so subclasses override method_25426 instead; in the game init() and method_25426 are
     * one method under two names, and either may be overridden.
     */
    @Override
    protected final void init() {
        method_25426();
    }

    /** init() */
    protected void method_25426() {
    }

    @Override
    public final void resize(int width, int height) {
        method_25410(width, height);
    }

    /** resize: sets the size and builds the widgets anew */
    public void method_25410(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        method_25394((class_332) graphics, mouseX, mouseY, delta);
    }

    /** render: draws the drawable children */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public final void onClose() {
        method_25419();
    }

    /** close */
    public void method_25419() {
        super.onClose();
    }

    /** addDrawableChild */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T method_37063(T widget) {
        return addRenderableWidget(widget);
    }

    /** addSelectableChild */
    protected <T extends GuiEventListener & NarratableEntry> T method_25429(T widget) {
        return addWidget(widget);
    }

    /** clearChildren */
    protected void method_37067() {
        clearWidgets();
    }
}
