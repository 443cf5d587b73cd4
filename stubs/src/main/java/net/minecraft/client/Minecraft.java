// Stand-in for Minecraft's client (Minecraft): one client, its screen, font, window, resources and particle engine,
// plus the hooks the stand-in game's commands call. Subclass (class_310) overrides the create*/hook methods.
package net.minecraft.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public final Font font;
    public final ParticleEngine particleEngine;
    protected final Window window;
    protected final ResourceManager resourceManager;
    protected final TextureAtlas particleAtlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);
    protected ClientPacketListener connection;
    /** Where the mouse was last clicked (frames draw hover state there). */
    public int mouseX = -1, mouseY = -1;

    public Minecraft() {
        instance = this;
        this.font = createFont();
        this.window = createWindow();
        this.resourceManager = createResourceManager();
        this.particleEngine = createParticleEngine();
        loadResources();
    }

    public static Minecraft getInstance() { return instance; }

    // ---- factories (the intermediary subclass returns its own types) ----
    protected Font createFont() { return new Font(); }

    protected Window createWindow() { return new Window(640, 360); }

    protected ResourceManager createResourceManager() { return new ResourceManager(); }

    protected ParticleEngine createParticleEngine() { return new ParticleEngine(); }

    protected GuiGraphicsExtractor createGraphics(BufferedImage canvas) { return new GuiGraphicsExtractor(canvas); }

    // ---- accessors ----
    public Window getWindow() { return window; }

    public ResourceManager getResourceManager() { return resourceManager; }

    /** The atlas's sprite lookup (unknown ids give the missing sprite). */
    public Function<Identifier, TextureAtlasSprite> getTextureAtlas(Identifier location) { return particleAtlas::getSprite; }

    /** The player: "Player" unless -Dstandin.user is set. */
    public User getUser() { return new User(System.getProperty("standin.user", "Player")); }

    public ServerData getCurrentServer() { return connection == null ? null : connection.getServerData(); }


    // ---- screens ----
    public void setScreen(Screen newScreen) {
        // Clearing the screen only leaves the field null in this stub. Minecraft instead opens the
        // title screen when no world is loaded.
        Screen old = this.screen;
        if (old != null) old.removed();
        this.screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // ---- tick, frame, input (called by the stand-in game) ----
    public void tick() {
        if (screen != null) screen.tick();
        particleEngine.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** World background, then the HUD (no screen) or the screen with its after-extract/after-render events. */
    public GuiGraphicsExtractor renderFrame(BufferedImage canvas) {
        GuiGraphicsExtractor g = createGraphics(canvas);
        g.fillGradient(0, 0, g.guiWidth(), g.guiHeight(), 0xFF1E2A36, 0xFF0C1016);
        Screen s = screen;
        if (s == null) {
            renderHud(g);
        } else {
            s.extractBackground(g, mouseX, mouseY, 1.0F);
            s.extractRenderState(g, mouseX, mouseY, 1.0F);
            ScreenEvents.afterExtract(s).invoker().afterExtract(s, g, mouseX, mouseY, 1.0F);
            ScreenEvents.afterRenderOf(s).invoker().afterRender(s, g, mouseX, mouseY, 1.0F);
        }
        return g;
    }

    protected void renderHud(GuiGraphicsExtractor g) {
        HudElementRegistry.extractAll(g, DeltaTracker.ONE);
        HudRenderCallback.EVENT.invoker().onHudRender(g, DeltaTracker.ONE);
    }

    /** A key press goes to the open screen, else counts a click on the key mappings bound to it. */
    public boolean pressKey(int key) {
        if (screen != null) return screen.keyPressed(new KeyEvent(key, 0, 0));
        KeyMapping.click(key);
        return true;
    }

    /** Left click: Fabric's allowMouseClick (false cancels), beforeMouseClick, then the screen. */
    public boolean click(double x, double y) {
        mouseX = (int) x;
        mouseY = (int) y;
        Screen s = screen;
        if (s == null) return false;
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        if (!ScreenMouseEvents.allowMouseClick(s).invoker().allowMouseClick(s, event)) return true;
        ScreenMouseEvents.beforeMouseClickOf(s).invoker().beforeMouseClick(s, event);
        return s.mouseClicked(event, false);
    }

    public boolean typeChar(int codepoint) {
        return screen != null && screen.charTyped(new CharacterEvent(codepoint, 0));
    }

    // ---- game hooks of the stand-in's commands ----
    public String openOptions(String which) {
        return "no " + which + " options screen in this stand-in for 26.x";
    }

    /** Asks the particle engine for one particle of the id. */
    public String spawnParticle(String id) {
        Identifier key = Identifier.tryParse(id);
        ParticleType<?> type = key == null ? null : BuiltInRegistries.PARTICLE_TYPE.getValue(key);
        if (!(type instanceof ParticleOptions options)) return "unknown particle " + id;
        Particle p = particleEngine.createParticle(options, 0.5, 65, 0.5, 0, 0, 0);
        return p == null ? "none" : "created " + p.id;
    }

    /** Breaking a block makes block particles through the particle engine. */
    public String breakBlock() {
        int made = 0;
        for (int i = 0; i < 4; i++) {
            ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.getValue(Identifier.withDefaultNamespace("block"));
            if (particleEngine.createParticle((ParticleOptions) type, 0.5 + i * 0.1, 64, 0.5, 0, 0, 0) != null) made++;
        }
        return made == 0 ? "none" : "created " + made + " minecraft:block";
    }

    /**
     * The returned future is already complete, because loading runs synchronously in this stub.
     * Minecraft's reload runs asynchronously and completes its future later.
     */
    public CompletableFuture<Void> reloadResources() {
        loadResources();
        return CompletableFuture.completedFuture(null);
    }

    /** Language files, then the particle definitions (assets/<ns>/particles/<path>.json) and their sprites. */
    protected void loadResources() {
        Language.inject(Language.load(resourceManager));
        Set<Identifier> textures = new LinkedHashSet<>();
        for (Identifier id : BuiltInRegistries.PARTICLE_TYPE.keySet()) {
            Resource r = resourceManager.getResource(id.withPath("particles/" + id.getPath() + ".json")).orElse(null);
            if (r == null) continue;
            try (Reader in = new InputStreamReader(r.open(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                if (json.has("textures")) for (JsonElement t : json.getAsJsonArray("textures")) textures.add(Identifier.parse(t.getAsString()));
            } catch (Exception e) {
                System.err.println("[standin] bad particle definition " + id + ": " + e);
            }
        }
        particleAtlas.upload(textures);
    }

    public void joinServer(String address) {
        if (connection != null) leaveServer();
        connection = new ClientPacketListener(new ServerData(address, address));
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new net.fabricmc.fabric.api.networking.v1.PacketSender() { }, this);
    }

    public void leaveServer() {
        if (connection == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection = null;
    }
}
