// Stand-in for Minecraft's EditBox: a one-line text field (typing appends, Backspace deletes the last character).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    protected final Font font;
    protected String value = "";
    protected int maxLength = 32;
    protected Component hint;
    protected Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }


    public String getValue() { return value; }

    public void setValue(String text) {
        String v = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (v.equals(value)) return;
        value = v;
        onValueChange(v);
    }

    protected void onValueChange(String newValue) {
        if (responder != null) responder.accept(newValue);
    }

    /**
     * Always appends at the end, unlike Minecraft's EditBox, which inserts at the cursor and
     * replaces any selection; this stub keeps no cursor or selection.
     */
    public void insertText(String text) { setValue(value + text); }

    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) return false;
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        // Only Backspace is handled here; Minecraft's EditBox also handles Delete, the arrow keys,
        // Home, End and clipboard shortcuts, which this stub ignores.
        if (event.key() == 259 && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return event.key() == 259;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1, 0xFF000000);
        int ty = getY() + (getHeight() - 8) / 2;
        if (value.isEmpty() && hint != null) {
            graphics.text(font, hint, getX() + 4, ty, 0xFF707070);
        }
        String shown = value;
        while (font.width(shown) > getWidth() - 12 && !shown.isEmpty()) shown = shown.substring(1);
        graphics.text(font, shown + (isFocused() ? "_" : ""), getX() + 4, ty, 0xFFE0E0E0);
    }
}
