// Stand-in for Minecraft's ElementListWidget (intermediary class_4265, + Entry class_4266): the Mojang list under intermediary names.
package net.minecraft;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class class_4265<E extends class_4265.class_4266<E>> extends ContainerObjectSelectionList<E> {
    /** client */
    protected final class_310 field_22740;
    private E focusedEntry;

    public class_4265(class_310 client, int width, int height, int y, int itemHeight) {
        super(client, width, height, y, itemHeight);
        this.field_22740 = client;
    }

    /** getRowWidth */
    public int method_25322() { return super.getRowWidth(); }

    @Override
    public final int getRowWidth() { return method_25322(); }

    /** getRowRight */
    public int method_31383() { return getRowRight(); }

    /** getScrollbarX */
    protected int method_65507() { return super.scrollBarX(); }

    @Override
    protected final int scrollBarX() { return method_65507(); }

    public int method_46426() { return getX(); }

    public int method_25368() { return getWidth(); }

    public int method_25364() { return getHeight(); }

    /** getBottom */
    public int method_55443() { return getBottom(); }

    /** setPosition */
    public void method_48229(int x, int y) { setPosition(x, y); }

    /** setDimensions */
    public void method_55445(int width, int height) { setSize(width, height); }

    /** refreshScroll */
    public void method_65506() { setScrollAmount(scrollAmount()); }

    /** clearEntries */
    protected void method_25339() { clearEntries(); }

    /** addEntry */
    protected int method_25321(E entry) { return addEntry(entry); }

    /** overflows */
    protected boolean method_44392() { return maxScrollAmount() > 0; }

    /** getScrollbarThumbHeight */
    protected int method_44394() { return Math.max(16, getHeight() * getHeight() / Math.max(1, contentHeight())); }

    /** getScrollbarThumbY */
    protected int method_65508() {
        return getY() + (maxScrollAmount() == 0 ? 0 : (int) (scrollAmount() * (getHeight() - method_44394()) / maxScrollAmount()));
    }

    /** isInScrollbar */
    protected boolean method_74038(double mouseX, double mouseY) {
        return mouseX >= method_65507() && mouseX < method_65507() + 6 && mouseY >= getY() && mouseY < getBottom();
    }

    /** getFocused */
    public class_364 method_25336() { return focusedEntry; }

    /** render */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        extractRenderState(context, mouseX, mouseY, delta);
    }

    /** Rows inside the list's bounds, then the scrollbar (method_44396). */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Draws only the rows and the scrollbar, with no list background, header or separators as
        // in Minecraft.
        graphics.enableScissor(getX(), getY(), getRight(), getBottom());
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (E e : children()) {
            if (e.getY() + e.getHeight() < getY() || e.getY() > getBottom()) continue;
            e.extractContent(graphics, mouseX, mouseY, e == hovered, delta);
        }
        graphics.disableScissor();
        method_44396((class_332) graphics, mouseX, mouseY);
    }

    /** drawScrollbar */
    protected void method_44396(class_332 context, int mouseX, int mouseY) {
        // The scrollbar is two flat fills rather than Minecraft's sprites.
        if (!method_44392()) return;
        context.method_25294(method_65507(), getY(), method_65507() + 6, getBottom(), 0xFF000000);
        // The thumb is at least 16 pixels with no upper bound, whereas Minecraft clamps it between
        // 32 and the list height minus 8.
        context.method_25294(method_65507(), method_65508(), method_65507() + 6, method_65508() + method_44394(), 0xFF808080);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        boolean handled = super.mouseClicked(event, doubleClick);
        // Only a handled click sets the entry that method_25336 returns, so keyboard focus changes
        // leave it stale, unlike Minecraft's getFocused.
        if (handled) focusedEntry = getEntryAtPosition(event.x(), event.y());
        return handled;
    }

    public abstract static class class_4266<E extends class_4266<E>> extends ContainerObjectSelectionList.Entry<E> implements class_364 {
        /** children */
        public abstract List<? extends class_364> method_25396();

        /** selectableChildren */
        public abstract List<? extends class_6379> method_37025();

        /** render */
        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        @Override
        public final List<? extends class_364> children() { return method_25396(); }

        @Override
        public final List<? extends class_6379> narratables() { return method_37025(); }

        @Override
        public final void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
            method_25343((class_332) graphics, mouseX, mouseY, hovered, delta);
        }

        /** getContentX */
        public int method_73380() { return getContentX(); }

        /** getContentY */
        public int method_73382() { return getContentY(); }

        /** getContentRightEnd */
        public int method_73389() { return getContentRight(); }
    }
}
