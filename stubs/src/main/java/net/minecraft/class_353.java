// Stand-in for Minecraft's OptionListWidget (intermediary class_353): rows of two option widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_353 extends class_4265<class_353.class_354> {
    private final class_4667 screen;

    /**
     * Takes the height and a fixed top of 32, where Minecraft's list reads both from the screen's
     * layout.
     */
    public class_353(class_310 client, int width, int height, class_4667 screen) {
        super(client, width, height, 32, 25);
        this.screen = screen;
    }

    @Override
    public int method_25322() { return 310; }

    /** addAll(options): each option's widget, two to a row */
    public void method_20408(class_7172<?>[] options) {
        for (int i = 0; i < options.length; i += 2) {
            List<class_339> widgets = new ArrayList<>();
            for (int j = i; j < Math.min(i + 2, options.length); j++) {
                widgets.add(options[j].method_18520(screen.field_21336, 0, 0, 150));
            }
            method_25321(new class_354(widgets));
        }
    }

    public static class class_354 extends class_4265.class_4266<class_354> {
        private final List<class_339> widgets;

        class_354(List<class_339> widgets) {
            this.widgets = widgets;
        }

        @Override
        public List<? extends class_364> method_25396() { return widgets; }

        @Override
        public List<? extends class_6379> method_37025() { return widgets; }

        @Override
        public void setX(int x) {
            super.setX(x);
            for (int i = 0; i < widgets.size(); i++) widgets.get(i).method_46421(x + i * 160);
        }

        @Override
        public void setY(int y) {
            super.setY(y);
            widgets.forEach(widget -> widget.method_46419(y));
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
            widgets.forEach(widget -> widget.extractRenderState(context, mouseX, mouseY, delta));
        }
    }
}
