/*
 * Builds and draws the particle toggle list. refreshEntries reads the config, the search text and
 * the filter mode, buckets the remaining ids by category, and adds a header for each section.
 * Unless that section is collapsed, it also adds one row per id. Headers and rows read the config
 * again on every frame for theme, counts and state, and write back through the config plus
 * saveConfig when toggled. Each change to the filter, the mode or the collapse state rebuilds the
 * whole entry list and discards the old entry objects. Rows call into the parent screen for undo
 * snapshots and previews.
 */
package com.elsalin.gui;

import com.elsalin.ElsaLinClient;
import com.elsalin.config.ParticleConfig;
import com.elsalin.gui.ParticleCategorizer.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;

/**
 * Scrollable {@link ContainerObjectSelectionList} showing particles grouped by
 * the {@link ParticleCategorizer} category. Each category renders a clickable
 * header that collapses/expands its particle entries (state persisted in the
 * config).
 */
public class ParticleListWidget extends ContainerObjectSelectionList<ParticleListWidget.BaseEntry> {

    /**
     * Receives undo snapshots and preview requests from the particle rows.
     */
    private final ElsaLinScreen parentScreen;
    /**
     * Source for every rebuild. It is only iterated here, never modified.
     */
    private final List<String> allParticleIds;
    /**
     * Raw search text, lowercased only when a rebuild uses it.
     */
    private String searchFilter = "";
    private FilterMode filterMode = FilterMode.ALL;

    /** Which particles the list shows after the filter is applied. */
    public enum FilterMode {
        ALL, ENABLED, DISABLED
    }

    public ParticleListWidget(Minecraft client, int width, int height, int y, int itemHeight,
                              ElsaLinScreen parentScreen, List<String> allParticleIds) {
        // The constructor adds no entries, so refreshEntries must run before anything is shown.
        super(client, width, height, y, itemHeight);
        this.parentScreen = parentScreen;
        this.allParticleIds = allParticleIds;
    }

    /** Rebuilds the entries from scratch, applying the filter mode and search filter. */
    public void refreshEntries() {
        // Clearing first means each call rebuilds everything, and entries from an earlier build do
        // not survive.
        this.clearEntries();
        ParticleConfig config = ElsaLinClient.getConfig();
        // Both this filter and the compared strings are lowercased with Locale.ROOT, so the search
        // ignores case and does not vary with the user's locale.
        String filter = this.searchFilter == null ? "" : this.searchFilter.toLowerCase(Locale.ROOT);

        Map<Category, List<String>> byCategory = new EnumMap<>(Category.class);
        for (String particleId : this.allParticleIds) {
            boolean enabled = config.isParticleEnabled(particleId);
            if (this.filterMode == FilterMode.ENABLED && !enabled) continue;
            if (this.filterMode == FilterMode.DISABLED && enabled) continue;
            // An empty filter keeps every id. Otherwise a substring hit in either the display name
            // or the full id keeps it, e.g. "flame" keeps "minecraft:soul_fire_flame".
            if (!filter.isEmpty()) {
                String displayName = ElsaLinScreen.getParticleDisplayName(particleId).toLowerCase(Locale.ROOT);
                String idLower = particleId.toLowerCase(Locale.ROOT);
                if (!displayName.contains(filter) && !idLower.contains(filter)) continue;
            }
            Category cat = ParticleCategorizer.categorize(particleId);
            // The EnumMap only gains keys for categories that have at least one surviving id.
            byCategory.computeIfAbsent(cat, k -> new ArrayList<>()).add(particleId);
        }

        // Sections follow enum declaration order, not map insertion order, and categories with no
        // ids get no header.
        for (Category cat : Category.values()) {
            List<String> ids = byCategory.get(cat);
            if (ids == null || ids.isEmpty()) continue;
            // Uses the natural order of the full id string, so MODDED ids group by namespace.
            Collections.sort(ids);
            // The header is added even when its section is collapsed, so it still shows counts and
            // can be clicked open. It shares this same list for those counts.
            this.addEntry(new CategoryHeaderEntry(cat, ids));
            if (!this.isCollapsed(cat)) {
                // Each row captures the enabled state at build time.
                for (String id : ids) this.addEntry(new ParticleEntry(id, config.isParticleEnabled(id)));
            }
        }
    }

    /**
     * Collapsed state is keyed by the enum constant name. A missing config counts as expanded.
     */
    private boolean isCollapsed(Category cat) {
        ParticleConfig cfg = ElsaLinClient.getConfig();
        return cfg != null && cfg.getCollapsedCategories().contains(cat.name());
    }

    private void toggleCollapsed(Category cat) {
        ParticleConfig cfg = ElsaLinClient.getConfig();
        if (cfg == null) return;
        Set<String> set = cfg.getCollapsedCategories();
        // add returns false when the name is already present, and the remove then runs, so a
        // single call flips membership.
        if (!set.add(cat.name())) set.remove(cat.name());
        // Persisted at once, so the collapse state outlasts the screen.
        ElsaLinClient.saveConfig();
    }

    public void setSearchFilter(String filter) {
        // Null becomes "", and every call triggers a full rebuild.
        this.searchFilter = filter != null ? filter : "";
        this.refreshEntries();
    }

    public void setFilterMode(FilterMode mode) {
        this.filterMode = mode;
        this.refreshEntries();
    }

    public FilterMode getFilterMode() {
        return this.filterMode;
    }

    /** Entries are inset from the panel edges and the scrollbar. */
    @Override
    public int getRowWidth() {
        // Rows are 12 pixels narrower than the widget.
        return this.getWidth() - 12;
    }

    @Override
    protected int scrollBarX() {
        // The scrollbar sits 8 pixels in from the right edge.
        return this.getX() + this.getWidth() - 8;
    }

    /** The default list background is skipped. */
    @Override
    protected void extractListBackground(GuiGraphicsExtractor context) {
        // Intentionally empty.
    }

    /** Draws a rainbow bar segment at (x, y) of size w x h whose hue shifts with time, row and height. */
    static void drawRainbowStripe(GuiGraphicsExtractor context, int x, int y, int w, int h, int rowSeed) {
        float phase = Theme.rainbowPhase();
        for (int py = 0; py < h; py++) {
            // Hue is phase plus rowSeed/220 plus the row's fraction of the height times 0.35. For
            // h=10, rowSeed=440 and py=5 that gives phase + 2.0 + 0.175, so stripes at different
            // heights start at different hues.
            float hue = phase + rowSeed / 220.0F + (py / (float) Math.max(h, 1)) * 0.35F;
            int col = Theme.hsvColor(hue, 0.85F, 1.0F);
            // Each pixel row gets its own 1-pixel-tall fill with its own hue.
            context.fill(x, y + py, x + w, y + py + 1, col);
        }
    }

    /** Base list entry type so the list can hold both headers and particle rows. */
    public abstract static class BaseEntry extends ContainerObjectSelectionList.Entry<BaseEntry> {
    }

    /** Clickable section header that collapses or expands its category. */
    public class CategoryHeaderEntry extends BaseEntry {
        private final Category category;
        /**
         * The same list refreshEntries built for this section, used only for counting.
         */
        private final List<String> ids;

        public CategoryHeaderEntry(Category category, List<String> ids) {
            this.category = category;
            this.ids = ids;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            Minecraft mc = Minecraft.getInstance();
            final int x = this.getX();
            final int y = this.getY();
            final int entryWidth = this.getWidth();
            final int entryHeight = this.getHeight();

            // The theme is looked up each frame, so a theme change shows without a rebuild.
            Theme theme = Theme.byId(ElsaLinClient.getConfig().getColorTheme());
            // y/220 matches the rowSeed/220 offset drawRainbowStripe applies with rowSeed=y, so
            // the header tint lines up with its stripe.
            int accent = theme.isRainbow() ? Theme.rainbowAccentAt(y / 220.0F) : theme.accent();
            // On hover, the accent's RGB is kept and its alpha is replaced with 0x40.
            int bg = hovered ? (0x40000000 | (accent & 0xFFFFFF)) : 0x301E1E2E;
            context.fill(x, y, x + entryWidth, y + entryHeight, bg);
            // Themed accent strip on the left edge (rainbow if that theme is active).
            if (theme.isRainbow()) {
                drawRainbowStripe(context, x, y, 3, entryHeight, y);
            } else {
                context.fill(x, y, x + 3, y + entryHeight, accent);
            }
            // Bottom divider
            context.fill(x, y + entryHeight - 1, x + entryWidth, y + entryHeight, 0xFF252535);

            // Read from the config each frame rather than stored in the header.
            boolean isCollapsed = ParticleListWidget.this.isCollapsed(this.category);
            String arrow = isCollapsed ? "\u25B6" : "\u25BC";
            String label = arrow + "  " + this.category.getDisplayName();
            context.text(mc.font, Component.literal(label), x + 10, this.getContentYMiddle() - 4, 0xFFDDDDEE);

            int enabledCount = 0;
            ParticleConfig cfg = ElsaLinClient.getConfig();
            // Recounted from the config on every frame, so toggles made in rows show up without
            // rebuilding the header.
            for (String id : this.ids) if (cfg.isParticleEnabled(id)) enabledCount++;
            String counts = "\u00A78" + enabledCount + " / " + this.ids.size();
            // The width is measured on the string including its formatting prefix, and the text is
            // right-aligned 10 pixels from the edge.
            int countsWidth = mc.font.width(counts);
            context.text(mc.font, Component.literal(counts), x + entryWidth - countsWidth - 10, this.getContentYMiddle() - 4, 0xFF888899);
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return List.of();
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean focused) {
            // Any click anywhere on the header toggles it. The rebuild that follows replaces this
            // header instance.
            ParticleListWidget.this.toggleCollapsed(this.category);
            ParticleListWidget.this.refreshEntries();
            return true;
        }
    }

    /**
     * One particle row with preview and on/off buttons. Its enabled flag is a copy taken at build
     * time, and both toggle paths keep it in step with the config.
     */
    public class ParticleEntry extends BaseEntry {
        private final String particleId;
        private boolean enabled;
        private final Button toggleButton;
        private final Button previewButton;
        /**
         * Returned by children() so the container can route focus and events to the two buttons.
         */
        private final List<GuiEventListener> children = new ArrayList<>();

        public ParticleEntry(String particleId, boolean enabled) {
            this.particleId = particleId;
            this.enabled = enabled;

            // Buttons are created at 0,0 and placed each frame in extractContent, so hit tests use
            // the position from the last draw.
            this.toggleButton = ThemedButton.create(getToggleText(),
                btn -> {
                    // Snapshot before flipping so one Undo reverts it.
                    ParticleListWidget.this.parentScreen.pushUndoSnapshot();
                    // Flips the local flag and the config together, then refreshes the label and
                    // saves, all after the undo snapshot.
                    this.enabled = !this.enabled;
                    ElsaLinClient.getConfig().toggleParticle(this.particleId);
                    btn.setMessage(getToggleText());
                    ElsaLinClient.saveConfig();
                },
                0, 0, 40, 20);

            this.previewButton = ThemedButton.create(Component.translatable("elsalin.button.preview"),
                btn -> ParticleListWidget.this.parentScreen.setPreviewParticle(this.particleId),
                0, 0, 55, 20);

            this.children.add(this.toggleButton);
            this.children.add(this.previewButton);
        }

        private Component getToggleText() {
            if (this.enabled) {
                // Green "ON" and red "OFF" labels are chosen from the current local flag.
                return Component.literal("\u00A7a\u2714 ON");
            } else {
                return Component.literal("\u00A7c\u2716 OFF");
            }
        }

        @Override
        public void extractContent(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            Minecraft mc = Minecraft.getInstance();
            final int x = this.getX();
            final int y = this.getY();
            final int entryWidth = this.getWidth();
            final int entryHeight = this.getHeight();

            if (hovered) {
                context.fill(x, y, x + entryWidth, y + entryHeight, 0x30FFFFFF);
            } else {
                context.fill(x, y, x + entryWidth, y + entryHeight, 0x10FFFFFF);
            }

            // Subtle separator
            context.fill(x + 4, y + entryHeight - 1, x + entryWidth - 4, y + entryHeight, 0x15FFFFFF);

            int accent = Theme.byId(ElsaLinClient.getConfig().getColorTheme()).accent();
            // Disabled rows get a fixed dim indicator whatever the theme.
            final int indicatorColor = this.enabled ? accent : 0xFF3A2A40;
            Theme theme = Theme.byId(ElsaLinClient.getConfig().getColorTheme());
            // The rainbow stripe is used only for enabled rows, inset 2 pixels top and bottom like
            // the plain indicator.
            if (this.enabled && theme.isRainbow()) {
                drawRainbowStripe(context, x, y + 2, 3, entryHeight - 4, y);
            } else {
                context.fill(x, y + 2, x + 3, y + entryHeight - 2, indicatorColor);
            }

            final int iconSize = 16;
            final int iconX = x + 8;
            // Centers the 16-pixel icon, e.g. entryHeight 24 gives iconY = y + 4.
            final int iconY = y + (entryHeight - iconSize) / 2;

            TextureAtlasSprite sprite = ParticleSpriteHelper.getSprite(this.particleId);
            if (sprite != null) {
                context.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, iconX, iconY, iconSize, iconSize);
            } else {
                // Without a sprite, a plain square fills the icon slot, dimmer when the particle
                // is disabled.
                final int fallbackColor = this.enabled ? 0xFF3A3A50 : 0xFF222230;
                context.fill(iconX, iconY, iconX + iconSize, iconY + iconSize, fallbackColor);
            }

            String displayName = ElsaLinScreen.getParticleDisplayName(this.particleId);
            final int textColor = this.enabled ? 0xFFCCCCDD : 0xFF555566;
            context.text(mc.font, Component.literal(displayName), x + 28, this.getContentYMiddle() - 4, textColor);

            // Preview
            final int previewX = x + entryWidth - 100;
            // Preview spans from 100 to 45 pixels left of the right edge and the toggle from 42 to
            // 2, leaving a 3-pixel gap between them.
            this.previewButton.setX(previewX);
            // (entryHeight - 20) / 2 centers the 20-pixel-tall button vertically.
            this.previewButton.setY(y + (entryHeight - 20) / 2);
            this.previewButton.extractRenderState(context, mouseX, mouseY, tickDelta);

            // Toggle
            final int toggleX = x + entryWidth - 42;
            this.toggleButton.setX(toggleX);
            this.toggleButton.setY(y + (entryHeight - 20) / 2);
            this.toggleButton.extractRenderState(context, mouseX, mouseY, tickDelta);
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of(this.toggleButton, this.previewButton);
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return this.children;
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean focused) {
            double mouseX = event.x();
            double mouseY = event.y();

            // Preview is checked first, and the event goes to the button's own handler so its
            // callback runs.
            if (this.previewButton.isMouseOver(mouseX, mouseY)) {
                this.previewButton.mouseClicked(event, focused);
                return true;
            }

            if (this.toggleButton.isMouseOver(mouseX, mouseY)) {
                this.toggleButton.mouseClicked(event, focused);
                return true;
            }

            // A click on the row left of the buttons also toggles it.
            if (mouseX < this.previewButton.getX()) {
                // Snapshot before the state change so Undo can revert it.
                ParticleListWidget.this.parentScreen.pushUndoSnapshot();
                // These are the same steps as the toggle button's callback and must stay in the
                // same order, with the snapshot taken before any change.
                this.enabled = !this.enabled;
                ElsaLinClient.getConfig().toggleParticle(this.particleId);
                this.toggleButton.setMessage(getToggleText());
                ElsaLinClient.saveConfig();
                return true;
            }

            // Clicks in the gap between the buttons or to the right of the toggle are not
            // consumed.
            return false;
        }
    }
}
