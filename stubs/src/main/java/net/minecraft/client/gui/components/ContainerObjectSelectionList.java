// Stand-in for Minecraft's ContainerObjectSelectionList (+Entry): a scrolling list of rows that hold widgets.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private E focusedEntry;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return entries; }

    protected void clearEntries() {
        entries.clear();
        focusedEntry = null;
        setScrollAmount(scrollAmount);
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        repositionEntries();
        return entries.size() - 1;
    }


    public int getRowWidth() { return 220; }

    public int getRowLeft() { return getX() + getWidth() / 2 - getRowWidth() / 2; }

    public int getRowRight() { return getRowLeft() + getRowWidth(); }

    protected int scrollBarX() { return getRowRight() + 6; }

    protected int contentHeight() { return entries.size() * itemHeight + 4; }

    public int maxScrollAmount() { return Math.max(0, contentHeight() - getHeight()); }

    public double scrollAmount() { return scrollAmount; }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, maxScrollAmount()));
        repositionEntries();
    }


    @Override
    public void setX(int x) { super.setX(x); repositionEntries(); }

    @Override
    public void setY(int y) { super.setY(y); repositionEntries(); }

    @Override
    public void setWidth(int width) { super.setWidth(width); repositionEntries(); }

    @Override
    public void setHeight(int height) { super.setHeight(height); setScrollAmount(scrollAmount); }

    /** Rows are itemHeight apart from the top (+2), shifted by the scroll amount. */
    protected void repositionEntries() {
        for (int i = 0; i < entries.size(); i++) {
            E e = entries.get(i);
            e.setX(getRowLeft());
            e.setY(getY() + 2 + i * itemHeight - (int) scrollAmount);
            e.setWidth(getRowWidth());
            e.setHeight(itemHeight);
        }
    }

    protected void extractListBackground(GuiGraphicsExtractor graphics) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), 0x80000000);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractListBackground(graphics);
        graphics.enableScissor(getX(), getY(), getRight(), getBottom());
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (E e : entries) {
            if (e.getY() + e.getHeight() < getY() || e.getY() > getBottom()) continue;
            e.extractContent(graphics, mouseX, mouseY, e == hovered, delta);
        }
        graphics.disableScissor();
        if (maxScrollAmount() > 0) {
            int barH = Math.max(16, getHeight() * getHeight() / contentHeight());
            int barY = getY() + (int) (scrollAmount * (getHeight() - barH) / maxScrollAmount());
            graphics.fill(scrollBarX(), getY(), scrollBarX() + 6, getBottom(), 0xFF000000);
            graphics.fill(scrollBarX(), barY, scrollBarX() + 6, barY + barH, 0xFF808080);
        }
    }

    public E getEntryAtPosition(double x, double y) {
        if (x < getRowLeft() || x >= getRowRight() || y < getY() || y >= getBottom()) return null;
        for (E e : entries) if (y >= e.getY() && y < e.getY() + e.getHeight()) return e;
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks on the scroll bar fall outside every row, so they return false here. Minecraft's
        // lists start dragging the bar instead. Only a click that a row's child widget accepts is
        // consumed.
        if (!isMouseOver(event.x(), event.y())) return false;
        E e = getEntryAtPosition(event.x(), event.y());
        if (e != null && e.mouseClicked(event, doubleClick)) {
            focusedEntry = e;
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) { return focusedEntry != null && focusedEntry.keyPressed(event); }

    @Override
    public boolean charTyped(CharacterEvent event) { return focusedEntry != null && focusedEntry.charTyped(event); }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private int x, y, width, height;
        private GuiEventListener focused;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            for (GuiEventListener child : children()) {
                if (child.mouseClicked(event, doubleClick)) {
                    setFocused(child);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean keyPressed(KeyEvent event) { return focused != null && focused.keyPressed(event); }

        @Override
        public boolean charTyped(CharacterEvent event) { return focused != null && focused.charTyped(event); }

        public void setFocused(GuiEventListener child) {
            if (focused != null) focused.setFocused(false);
            focused = child;
            if (child != null) child.setFocused(true);
        }

        public GuiEventListener getFocused() { return focused; }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }

        public int getX() { return x; }

        public int getY() { return y; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }

        public void setX(int x) { this.x = x; }

        public void setY(int y) { this.y = y; }

        public void setWidth(int width) { this.width = width; }

        public void setHeight(int height) { this.height = height; }

        public int getContentX() { return x; }

        public int getContentY() { return y; }




        public int getContentYMiddle() { return y + height / 2; }

        public int getContentRight() { return x + width; }

    }
}
