// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client under its intermediary names,
// running the legacy game hooks (options screens, particles, block breaking, resource reload).
package net.minecraft;

import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class class_310 extends Minecraft {
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772;
    /** options */
    public final class_315 field_1690 = new class_315();
    /** world */
    public final class_638 field_1687 = new class_638();
    /** particleManager */
    public final class_702 field_1713;
    private final class_3300 resources = new class_3300();

    public class_310() {
        field_1772 = (class_327) font;
        field_1713 = new class_702(field_1687, new class_1059(particleAtlas));
    }

    /** getInstance */
    public static class_310 method_1551() {
        return (class_310) Minecraft.getInstance();
    }

    @Override
    protected Font createFont() { return new class_327(); }

    @Override
    protected Window createWindow() { return new class_1041(640, 360); }

    @Override
    protected GuiGraphicsExtractor createGraphics(BufferedImage canvas) { return new class_332(canvas); }

    /** getWindow */
    public class_1041 method_22683() { return (class_1041) getWindow(); }

    /** getResourceManager */
    public class_3300 method_1478() { return resources; }

    /** getBakedModelManager: not modelled (the particle manager holds the atlas) */
    public Object method_1554() { return null; }

    /** setScreen */
    public void method_1507(class_437 screen) { setScreen(screen); }

    @Override
    public void setScreen(Screen screen) {
        // The game keeps any open screen in this field; here a screen that is not a class_437
        // leaves it null.
        field_1755 = screen instanceof class_437 legacy ? legacy : null;
        super.setScreen(screen);
    }

    /** reloadResources */
    public CompletableFuture<Void> method_1521() { return super.reloadResources(); }

    @Override
    public CompletableFuture<Void> reloadResources() { return method_1521(); }

    @Override
    public String openOptions(String which) {
        class_437 screen = switch (which) {
            case "video" -> new class_446(field_1755, field_1690);
            case "accessibility" -> new class_4189(field_1755, field_1690);
            default -> throw new IllegalArgumentException("no options screen " + which);
        };
        method_1507(screen);
        return "opened " + screen.getClass().getName();
    }

    @Override
    public String spawnParticle(String id) {
        class_2396<?> type = class_7923.field_41180.method_10223(class_2960.method_60654(id));
        if (type == null) return "unknown particle " + id;
        @SuppressWarnings("unchecked")
        class_2394 effect = type instanceof class_2394 simple ? simple
                : new class_2388((class_2396<class_2388>) type, new class_2680("minecraft:stone"));
        return describe(record(() -> field_1713.method_3056(effect, 0.5, 65, 0.5, 0, 0, 0)));
    }

    /** Breaks the block under the player: its dust, its cracks and crumbles, as the version's game makes them. */
    @Override
    public String breakBlock() {
        class_2338 pos = new class_2338(0, 64, 0);
        class_2680 state = new class_2680("minecraft:stone");
        List<String> out = new ArrayList<>();
        out.add("break dust (class_638.method_31595): " + describe(record(() -> field_1687.method_31595(pos, state))));
        if (isAtLeast("1.21.9")) {
            out.add("cracks (class_638.method_74254): " + describe(record(() -> field_1687.method_74254(pos, class_2350.UP))));
            class_6012<class_2388> pool = new class_6012<>(List.of(new class_2388(class_2398.field_11217, state)));
            out.add("block effects (class_11741.method_73224): "
                    + describe(record(() -> field_1687.blockParticles.method_73224(new class_243(0.5, 64.5, 0.5), 0.5F, 3, pool))));
        } else {
            out.add("cracks (class_702.method_3054): " + describe(record(() -> field_1713.method_3054(pos, class_2350.UP))));
            out.add("crumble (class_727.class_10334.method_64912): " + describe(record(() -> {
                class_703 p = new class_727.class_10334().method_64912(new class_2388(class_2398.field_54870, state), field_1687, 0.5, 64.5, 0.5, 0, 0, 0);
                if (p != null) field_1713.method_3058(p);
            })));
        }
        return String.join("\n", out);
    }

    private List<class_703> record(Runnable action) {
        int before = field_1713.particles.size();
        action.run();
        return new ArrayList<>(field_1713.particles.subList(before, field_1713.particles.size()));
    }

    private static String describe(List<class_703> added) {
        if (added.isEmpty()) return "none";
        Map<String, Integer> counts = new TreeMap<>();
        for (class_703 p : added) counts.merge(String.valueOf(class_7923.field_41180.method_10221(p.standinType)), 1, Integer::sum);
        List<String> parts = new ArrayList<>();
        counts.forEach((id, n) -> parts.add(n == 1 ? id : n + " " + id));
        return "created " + String.join(", ", parts);
    }

    private static boolean isAtLeast(String version) {
        String[] have = FabricLoader.getInstance().getModContainer("minecraft").orElseThrow().getMetadata().getVersion().getFriendlyString().split("\\.");
        String[] want = version.split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            String digits = i < have.length ? have[i].replaceAll("\\D.*", "") : "";
            int a = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            int b = i < want.length ? Integer.parseInt(want[i]) : 0;
            if (a != b) return a > b;
        }
        return true;
    }
}
