// Stand-in for the game itself: creates the client, runs the mod's main and client entrypoints, then reads commands
// from stdin, one a line; each reply ends with `> ok` or `> error: ...`. Started by standin.Main.
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;

public final class Game {
    private static final Map<String, Integer> KEYS = Map.of("ESCAPE", 256, "ENTER", 257, "TAB", 258, "BACKSPACE", 259,
        "DELETE", 261, "RIGHT", 262, "LEFT", 263, "DOWN", 264, "UP", 265, "SPACE", 32);
    private static Minecraft mc;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String version = System.getProperty("standin.version", "26.1");
        // 26.x, 1.21.10 and 1.21.11 run in Mojang names, older versions in intermediary names.
        mc = version.startsWith("26.") || version.startsWith("1.21.10") || version.startsWith("1.21.11") ? new Minecraft()
            : (Minecraft) Class.forName("net.minecraft.class_310", true, Game.class.getClassLoader()).getDeclaredConstructor().newInstance();
        for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer c : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) c.onInitializeClient();
        System.out.println("started minecraft " + version + " (" + mc.getClass().getName() + ")");
        System.out.println("> ok");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            try {
                run(line.split("\\s+"), line);
                System.out.println("> ok");
            } catch (Throwable t) {
                t.printStackTrace();
                System.err.flush();
                System.out.println("> error: " + t);
            }
            System.out.flush();
        }
        System.exit(0);
    }

    private static void run(String[] a, String line) throws Exception {
        String rest = line.substring(a[0].length()).strip();
        switch (a[0]) {
            case "screen", "widgets" -> widgets();
            case "key" -> {
                String name = a[1].toUpperCase();
                Integer code = name.length() == 1 && Character.isLetterOrDigit(name.charAt(0)) ? (int) name.charAt(0) : KEYS.get(name);
                if (code == null) throw new IllegalArgumentException("unknown key " + a[1]);
                frame(null);
                boolean toScreen = mc.screen != null;
                boolean handled = mc.pressKey(code);
                mc.tick();
                System.out.println("key " + name + " -> " + (toScreen ? "screen, handled=" + handled : "key mappings"));
                printScreen();
            }
            case "click" -> {
                frame(null);
                boolean handled = mc.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                System.out.println("click " + a[1] + " " + a[2] + " handled=" + handled);
                printScreen();
            }
            case "type" -> {
                frame(null);
                if (mc.screen == null) throw new IllegalStateException("no screen open");
                rest.codePoints().forEach(mc::typeChar);
                System.out.println("typed \"" + rest + "\"");
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                // Time moves only on commands here, one tick after each key and n ticks on tick,
                // while the game itself ticks twenty times a second and renders continuously.
                for (int i = 0; i < n; i++) mc.tick();
                System.out.println("ticked " + n);
            }
            case "frame" -> frame(a[1]);
            case "options" -> {
                System.out.println(mc.openOptions(a[1]));
                printScreen();
            }
            case "modmenu" -> LegacyCommands.modmenu();
            case "sodium" -> LegacyCommands.sodium(Arrays.copyOfRange(a, 1, a.length));
            case "spawn" -> System.out.println(mc.spawnParticle(a[1]));
            case "break" -> System.out.println(mc.breakBlock());
            case "reload" -> {
                mc.reloadResources().join();
                System.out.println("reloaded");
            }
            case "join" -> {
                mc.joinServer(a[1]);
                System.out.println("joined " + a[1]);
            }
            case "leave" -> {
                mc.leaveServer();
                System.out.println("left");
            }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "quit" -> {
                System.out.println("> ok");
                System.out.flush();
                System.exit(0);
            }
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    /** Renders one frame; with a file name, writes the PNG and prints every text drawn ("text x y s"). */
    private static void frame(String file) throws Exception {
        BufferedImage canvas = new BufferedImage(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor g = mc.renderFrame(canvas);
        if (file == null) return;
        File out = new File(file).getAbsoluteFile();
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        ImageIO.write(canvas, "png", out);
        System.out.println("wrote " + out);
        for (String t : g.textLog) System.out.println("text " + t);
    }

    private static void printScreen() {
        System.out.println("screen " + (mc.screen == null ? "none" : mc.screen.getClass().getName()));
    }

    private static void widgets() throws Exception {
        frame(null);
        printScreen();
        if (mc.screen == null) return;
        for (GuiEventListener child : mc.screen.children()) print(child, " ");
    }

    private static void print(Object o, String indent) {
        String name = o.getClass().getName().replaceAll(".*[.$]", "");
        if (o instanceof AbstractWidget w) {
            System.out.println(indent + name + " \"" + w.getMessage().getString() + "\" " + w.getX() + " " + w.getY() + " "
                + w.getWidth() + " " + w.getHeight() + (w.isFocused() ? " focused" : "") + (w.active ? "" : " inactive")
                + (o instanceof EditBox e ? " value=\"" + e.getValue() + "\"" : ""));
        } else {
            System.out.println(indent + name);
        }
        if (o instanceof ContainerObjectSelectionList<?> list) {
            int hidden = 0;
            for (ContainerObjectSelectionList.Entry<?> e : list.children()) {
                if (e.getY() + e.getHeight() <= list.getY() || e.getY() >= list.getBottom()) {
                    hidden++;
                    continue;
                }
                System.out.println(indent + " entry " + e.getClass().getName().replaceAll(".*[.$]", "") + " " + e.getX() + " "
                    + e.getY() + " " + e.getWidth() + " " + e.getHeight());
                for (GuiEventListener c : e.children()) print(c, indent + "  ");
            }
            if (hidden > 0) System.out.println(indent + " (" + hidden + " entries out of view)");
        }
    }
}
