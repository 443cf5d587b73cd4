// Stand-in for Minecraft's MutableComponent (a Component that can be appended to).
package net.minecraft.network.chat;

public class MutableComponent extends Component {
    protected MutableComponent(String text, boolean translatable, Object[] args) {
        super(text, translatable, args);
    }

    public MutableComponent append(Component other) {
        siblings.add(other);
        return this;
    }

    public MutableComponent append(String other) {
        return append(Component.literal(other));
    }
}
