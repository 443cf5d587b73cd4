/*
 * Lists every registered particle id in a ParticleListWidget beside a preview panel, with a search
 * box, a filter button, Undo and Done. The search text, the filter mode and the undo stack are
 * fields of the screen, so when init() rebuilds the widgets on a resize it applies them again. A
 * switch made in a row is preceded by pushUndoSnapshot; undo restores the saved disabled set,
 * saves the config and refreshes the rows. Closing the screen also saves.
 */
package com.elsalin.gui;

import com.elsalin.ElsaLinClient;
import com.elsalin.config.ParticleConfig;
import com.elsalin.gui.ParticleListWidget.FilterMode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The P-key screen: every registered particle grouped by category, with a search box, an
 * All/Enabled/Disabled filter, multi-step Undo and a preview panel on the right.
 */
public class ElsaLinScreen extends Screen {
    private static final int PAD = 8;
    private static final int TOP = 24;
    /**
     * The list and the preview panel start 28 px below the search row, at y 52.
     */
    private static final int LIST_TOP = TOP + 28;
    private static final int PREVIEW_W = 160;
    private static final int BTN_H = 20;

    /**
     * ARGB colours: the top byte is alpha, so E8 is a nearly opaque backdrop.
     */
    private static final int BG = 0xE80C0C14;
    private static final int PANEL_BG = 0xC0141420;
    private static final int PANEL_BORDER = 0xFF2A2A38;
    private static final int TEXT = 0xFFE6E6F0;
    private static final int TEXT_DIM = 0xFF9292A6;

    /** Disabled-id sets from before each switch; Undo pops the newest. */
    private final Deque<Set<String>> undoStack = new ArrayDeque<>();
    private ParticleListWidget list;
    private Button filterButton;
    private Button undoButton;
    // Kept across init() so a resize keeps the search and filter.
    private String searchText = "";
    private FilterMode filterMode = FilterMode.ALL;
    private String previewParticle;

    public ElsaLinScreen() {
        super(Component.translatable("elsalin.screen.title"));
    }

    @Override
    protected void init() {
        List<String> ids = new ArrayList<>();
        for (Identifier id : BuiltInRegistries.PARTICLE_TYPE.keySet()) ids.add(id.toString());

        // The list leaves room for the 160 px preview panel and three 8 px gaps; a 480 x 270
        // screen gives a list of 296 x 182. extractPreview uses the same height formula, so the
        // panel lines up with the list.
        int listW = this.width - PREVIEW_W - PAD * 3;
        int listH = this.height - LIST_TOP - BTN_H - PAD * 2;
        this.list = new ParticleListWidget(this.minecraft, listW, listH, LIST_TOP, 24, this, ids);
        this.list.setX(PAD);
        // The kept filter and search are applied before the list is added, so a rebuilt list shows
        // the same rows.
        this.list.setFilterMode(this.filterMode);
        this.list.setSearchFilter(this.searchText);
        this.addRenderableWidget(this.list);

        int x = PAD;
        EditBox search = new EditBox(this.font, x, TOP, 150, BTN_H, Component.translatable("elsalin.search.hint"));
        search.setHint(Component.translatable("elsalin.search.hint"));
        search.setValue(this.searchText);
        // Storing the text here lets the next init() put it back into the new box.
        search.setResponder(text -> {
            this.searchText = text;
            this.list.setSearchFilter(text);
        });
        this.addRenderableWidget(search);
        x += 150 + 6;

        this.filterButton = this.addRenderableWidget(ThemedButton.create(filterText(), b -> cycleFilter(), x, TOP, 110, BTN_H));
        x += 110 + 6;
        this.undoButton = this.addRenderableWidget(ThemedButton.create(Component.translatable("elsalin.button.undo"), b -> undo(), x, TOP, 60, BTN_H));
        // The undo stack outlives init(), so after a resize Undo stays active if there are
        // snapshots left.
        this.undoButton.active = !this.undoStack.isEmpty();

        // Centred: a 400 px wide screen puts the 120 px button at x 140.
        this.addRenderableWidget(ThemedButton.create(Component.translatable("elsalin.button.done"), b -> this.onClose(),
            (this.width - 120) / 2, this.height - BTN_H - PAD, 120, BTN_H));
        this.setInitialFocus(search);
    }

    private Component filterText() {
        return Component.translatable("elsalin.button.filter",
            Component.translatable("elsalin.filter." + this.filterMode.name().toLowerCase(Locale.ROOT)));
    }

    private void cycleFilter() {
        FilterMode[] modes = FilterMode.values();
        // Steps to the next mode in declaration order and wraps from the last back to the first.
        // It starts from the list's own mode, not from the field.
        this.filterMode = modes[(this.list.getFilterMode().ordinal() + 1) % modes.length];
        this.list.setFilterMode(this.filterMode);
        this.filterButton.setMessage(filterText());
    }

    /** Called by a row before it switches its particle. */
    public void pushUndoSnapshot() {
        // getDisabledParticles returns a copy, so later switches cannot change this snapshot.
        this.undoStack.push(ElsaLinClient.getConfig().getDisabledParticles());
        this.undoButton.active = true;
    }

    private void undo() {
        if (this.undoStack.isEmpty()) return;
        // Replaces the whole disabled set, saves it at once and redraws the rows so their states
        // match the restored set.
        ElsaLinClient.getConfig().setDisabledParticles(this.undoStack.pop());
        ElsaLinClient.saveConfig();
        this.list.refreshEntries();
        this.undoButton.active = !this.undoStack.isEmpty();
    }

    public void setPreviewParticle(String particleId) {
        this.previewParticle = particleId;
    }

    /** "minecraft:dripping_water" -> "Dripping Water"; the namespace is dropped. */
    public static String getParticleDisplayName(String particleId) {
        if (particleId == null) return "";
        // With no colon, indexOf gives -1, so the whole id is kept. "mymod:spark/big_one" becomes
        // "Spark Big One"; empty pieces from "__" are skipped.
        String path = particleId.substring(particleId.indexOf(':') + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(capitalize(word));
        }
        return sb.toString();
    }

    private static String capitalize(String word) {
        // Only the first letter changes; the rest of the word keeps its case.
        return word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The theme is looked up on every frame, so a changed theme shows up without reopening the
        // screen.
        Theme theme = Theme.byId(ElsaLinClient.getConfig().getColorTheme());
        context.fill(0, 0, this.width, this.height, BG);
        // Title bar with the theme's accent underline.
        context.text(this.font, this.title, PAD, 8, TEXT);
        if (theme.isRainbow()) {
            // The rainbow underline is drawn in 4 px strips whose hue shifts with x / width, so
            // one full hue cycle spans the screen and moves over time.
            for (int i = 0; i < this.width; i += 4) context.fill(i, 19, i + 4, 20, Theme.rainbowAccentAt(i / (float) this.width));
        } else {
            context.fill(0, 19, this.width, 20, theme.accent());
        }
        // The backdrop and the panel are drawn before super, so the widgets are painted on top of
        // them.
        this.extractPreview(context, theme);
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void extractPreview(GuiGraphicsExtractor context, Theme theme) {
        // Right-aligned, with the same top and height as the list.
        int x = this.width - PREVIEW_W - PAD;
        int y = LIST_TOP;
        int h = this.height - LIST_TOP - BTN_H - PAD * 2;
        context.fill(x, y, x + PREVIEW_W, y + h, PANEL_BG);
        context.outline(x, y, PREVIEW_W, h, PANEL_BORDER);
        context.fill(x + 1, y + 1, x + 4, y + 14, theme.accent());
        context.text(this.font, Component.translatable("elsalin.preview.title"), x + 8, y + 4, TEXT);
        if (this.previewParticle == null) {
            context.text(this.font, Component.translatable("elsalin.preview.none"), x + 8, y + 24, TEXT_DIM);
            return;
        }
        int size = 64;
        // Centres the 64 px icon in the 160 px panel, 48 px in from its left edge.
        int sx = x + (PREVIEW_W - size) / 2;
        int sy = y + 24;
        TextureAtlasSprite sprite = ParticleSpriteHelper.getSprite(this.previewParticle);
        // getSprite returns null when there is no texture or only the missing sprite, so a
        // placeholder box is drawn instead.
        if (sprite != null) {
            context.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, sx, sy, size, size);
        } else {
            context.fill(sx, sy, sx + size, sy + size, 0xFF222230);
            context.text(this.font, Component.translatable("elsalin.preview.no_sprite"), sx + 4, sy + size / 2 - 4, TEXT_DIM);
        }
        context.text(this.font, Component.literal(getParticleDisplayName(this.previewParticle)), x + 8, sy + size + 8, TEXT);
        context.text(this.font, Component.literal(this.previewParticle), x + 8, sy + size + 20, TEXT_DIM);
    }

    /** Done and Esc both save before closing. */
    @Override
    public void onClose() {
        // The config is saved before the screen is handed back to the game.
        ElsaLinClient.saveConfig();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
