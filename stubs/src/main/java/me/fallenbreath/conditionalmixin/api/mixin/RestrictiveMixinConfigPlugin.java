// Stands in for conditional-mixin's RestrictiveMixinConfigPlugin: a Mixin config plugin that applies a mixin only
// when the @Restriction read from its class bytes is met.
package me.fallenbreath.conditionalmixin.api.mixin;

import java.util.List;
import java.util.Set;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;
import net.fabricmc.loader.api.FabricLoader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.util.Annotations;

public abstract class RestrictiveMixinConfigPlugin implements IMixinConfigPlugin {
    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        AnnotationNode restriction;
        try {
            restriction = Annotations.getInvisible(MixinService.getService().getBytecodeProvider().getClassNode(mixinClassName), Restriction.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + mixinClassName, e);
        }
        if (restriction == null) return true;
        for (AnnotationNode condition : Annotations.<AnnotationNode>getValue(restriction, "require", true)) {
            String version = FabricLoader.getInstance().getModContainer(Annotations.getValue(condition, "value"))
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse(null);
            if (version == null) return false;
            for (String predicate : Annotations.<String>getValue(condition, "versionPredicates", true))
                if (!matches(version, predicate.trim())) return false;
        }
        return true;
    }

    /**
     * This stub compares only the leading digits of each dotted component, so pre-release or build
     * suffixes are ignored; the real plugin parses predicates with Fabric Loader's own version
     * predicate handling.
     */
    static boolean matches(String version, String predicate) {
        String op = predicate.replaceAll("^([<>]=?|=)?.*", "$1");
        int c = compare(version, predicate.substring(op.length()).trim());
        return switch (op) {
            case "<=" -> c <= 0;
            case ">=" -> c >= 0;
            case "<" -> c < 0;
            case ">" -> c > 0;
            default -> c == 0;
        };
    }

    /** Dotted numeric versions, component by component; a missing or non-numeric component counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
