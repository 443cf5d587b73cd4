// Stand-in for Minecraft's GameOptionsScreen (intermediary class_4667): an option list, filled by method_60325, and Done.
package net.minecraft;

public abstract class class_4667 extends class_437 {
    /** parent */
    protected final class_437 field_21335;
    /** gameOptions */
    protected final class_315 field_21336;
    /** body */
    protected class_353 field_51824;

    public class_4667(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(title);
        this.field_21335 = parent;
        this.field_21336 = gameOptions;
    }

    @Override
    protected void method_25426() {
        field_51824 = method_37063(new class_353(field_22787, field_22789, field_22790 - 64, this));
        method_60325();
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46433(field_22789 / 2 - 100, field_22790 - 27).method_46437(200, 20).method_46431());
    }

    /** addOptions */
    protected abstract void method_60325();

    @Override
    public void method_25419() {
        // Returns to the parent but never saves the options, which Minecraft's screen writes to
        // disk when removed.
        field_22787.method_1507(field_21335);
    }
}
