// Stand-in for Minecraft's chat Component: literal or translatable text (translated at getString time).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class Component {
    protected final String text;
    protected final boolean translatable;
    protected final Object[] args;
    protected final List<Component> siblings = new ArrayList<>();

    protected Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static MutableComponent literal(String text) {
        return new MutableComponent(text, false, new Object[0]);
    }

    public static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    public static MutableComponent empty() {
        return literal("");
    }

    /** The plain text: translations resolved, %s / %n$s arguments filled in, siblings appended. */
    public String getString() {
        StringBuilder sb = new StringBuilder(translatable ? format(Language.getInstance().getOrDefault(text), args) : text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }



    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, translatable, args);
        c.siblings.addAll(siblings);
        return c;
    }

    static String format(String pattern, Object[] args) {
        if (args.length == 0) return pattern;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            // Java's String.format reads the pattern here, so all its conversions apply and any
            // error yields the raw pattern; Minecraft parses only %s, %n$s and %% itself.
            return String.format(pattern, plain);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    @Override
    public String toString() { return getString(); }
}
