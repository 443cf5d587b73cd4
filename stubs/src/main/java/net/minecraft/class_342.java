// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): typing appends, Backspace deletes the last character.
package net.minecraft;

import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setPlaceholder */
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    /** getText */
    public String method_1882() { return text; }

    private void setText(String value) {
        text = value;
        if (changedListener != null) changedListener.accept(value);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused()) return false;
        // There is no length cap or character check, unlike Minecraft, which stops at 32
        // characters by default and drops invalid characters.
        setText(text + event.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled, since there is no cursor or selection; Minecraft's field also
        // moves a cursor, selects text and deletes forward.
        if (!isFocused() || event.key() != 259) return false;
        if (!text.isEmpty()) setText(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1, 0xFF000000);
        int ty = getY() + (getHeight() - 8) / 2;
        if (text.isEmpty() && placeholder != null && !isFocused()) graphics.text(font, placeholder, getX() + 4, ty, 0xFF707070);
        else graphics.text(font, text + (isFocused() ? "_" : ""), getX() + 4, ty, 0xFFE0E0E0);
    }
}
