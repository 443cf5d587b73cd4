package JalneNor.elsalin.screen;

import JalneNor.elsalin.Config;
import JalneNor.elsalin.utils.IdComparator;
import JalneNor.elsalin.utils.ParticlePreviewStyle;
import JalneNor.elsalin.utils.ParticleSpriteLookup;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_10799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_6379;
import net.minecraft.class_7923;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.Nullable;

/**
 * The Widget for all the particles.
 * Each registry id is shown with a readable name built from its path.
 */
@Environment(EnvType.CLIENT)
public class ParticlesWidget extends class_4265<ParticlesWidget.Entry> {
    /*
     * Layout tuning:
     * - These are base sizes, scaled by the UI scale in the constructor.
     * - `PREVIEW_SIZE` is the icon/sprite size inside each row.
     * - `PREVIEW_BUTTON_*` controls the right-side action button footprint.
     * - `SCROLLBAR_*` control the scrollbar size.
     */
    private static final int PREVIEW_SIZE = 14;
    private static final int PREVIEW_PADDING = 6;
    private static final int PREVIEW_BUTTON_WIDTH = 64;
    private static final int PREVIEW_BUTTON_HEIGHT = 18;
    private static final int PREVIEW_BUTTON_PADDING = 10;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_PADDING = 3;
    private static final int ENTRY_HEIGHT = 28;
    private static final Method LAYOUT_4;
    private static final Method LAYOUT_3;

    // Look up whichever layout methods this Minecraft version provides.
    static {
        Method layout4 = null;
        Method layout3 = null;
        try {
            // Named lookups run first and the intermediary names after, so when both exist the
            // intermediary method wins. Each lookup is separate, and a missing method just leaves
            // its field null.
            layout4 = class_4265.class.getMethod("position", int.class, int.class, int.class, int.class);
        } catch (NoSuchMethodException ignored) {
        }
        try {
            layout3 = class_4265.class.getMethod("position", int.class, int.class, int.class);
        } catch (NoSuchMethodException ignored) {
        }
        try {
            layout4 = class_4265.class.getMethod("method_73369", int.class, int.class, int.class, int.class);
        } catch (NoSuchMethodException ignored) {
        }
        try {
            layout3 = class_4265.class.getMethod("method_57714", int.class, int.class, int.class);
        } catch (NoSuchMethodException ignored) {
        }
        // Either field may stay null; applyLayout checks both before falling back to plain
        // setters.
        LAYOUT_4 = layout4;
        LAYOUT_3 = layout3;
    }

    private final int entryHeight;

    private final ParticlesScreen parent;
    private final List<ParticleEntry> allEntries = new ArrayList<>();
    private final int previewSize;
    private final int previewPadding;
    private final int previewButtonWidth;
    private final int previewButtonHeight;
    private final int previewButtonPadding;
    private final int scrollbarWidth;
    private final int scrollbarPadding;
    private final int scrollbarOffset;
    private final int rowWidthExtra;
    private final int accentStripWidth;
    private final int textGap;
    private String activeQuery = "";
    private SortMode activeSortMode = SortMode.NAME_ASC;
    private boolean changedOnly;

    public ParticlesWidget(ParticlesScreen parent, class_310 client, int top, int bottom, int rowHeight, float uiScale) {
        super(client, parent.field_22789, bottom - top, top, rowHeight);
        this.parent = parent;
        this.entryHeight = rowHeight;
        this.previewSize = scaleUi(PREVIEW_SIZE, uiScale, 10);
        this.previewPadding = scaleUi(PREVIEW_PADDING, uiScale, 4);
        this.previewButtonWidth = scaleUi(PREVIEW_BUTTON_WIDTH, uiScale, 52);
        this.previewButtonHeight = scaleUi(PREVIEW_BUTTON_HEIGHT, uiScale, 14);
        this.previewButtonPadding = scaleUi(PREVIEW_BUTTON_PADDING, uiScale, 6);
        this.scrollbarWidth = scaleUi(SCROLLBAR_WIDTH, uiScale, 4);
        this.scrollbarPadding = scaleUi(SCROLLBAR_PADDING, uiScale, 2);
        this.scrollbarOffset = scaleUi(6, uiScale, 4);
        this.rowWidthExtra = scaleUi(32, uiScale, 20);
        this.accentStripWidth = scaleUi(2, uiScale, 1);
        this.textGap = scaleUi(8, uiScale, 5);
        /*
         * Build particle entries
         * We grab every particle id from the registry and map it to a provided
         * human-friendly entry label.
        */
        List<class_2960> particles = new ArrayList<>(class_7923.field_41180.method_10235());
        particles.sort(new IdComparator());

        for (class_2960 particleId : particles) {
            // This particle type is hidden in the selector.
            if (particleId.equals(class_7923.field_41180.method_10221(class_2398.field_35434))) {
                continue;
            }

            // Split the particle id to a readable display name
            final class_2561 particleName = class_2561.method_30163(Arrays.stream(particleId.method_12832().split("_"))
                    .map(StringUtils::capitalize)
                    .collect(Collectors.joining(" ")));

            this.allEntries.add(new ParticleEntry(particleId, particleName));
        }

        refreshEntries();
    }

    /**
     * Last scaling pass before the widget is shown on screen.
     * Different Minecraft versions expose different list widget layout
     * signatures, so the matching one is used.
     */
    public void applyLayout(int left, int width, int height, int top, int bottom) {
        // Some Minecraft versions take x as well
        if (tryInvokeLayout4(width, height, left, top)) {
            return;
        }

        // Only reached when LAYOUT_4 is missing or its call threw a checked reflection error.
        if (tryInvokeLayout3(width, height, top)) {
            method_48229(left, top);
            return;
        }

        method_55445(width, height);
        method_48229(left, top);
        method_65506();
    }

    @Override
    public int method_25322() {
        final int base = super.method_25322() + rowWidthExtra;
        // The lane reserves room for the scrollbar, its padding on both sides, and at least 4px of
        // offset. At scale 1: 6 + 3*2 + max(4, 6) = 18.
        final int scrollbarLane = scrollbarWidth + scrollbarPadding * 2 + Math.max(4, scrollbarOffset);
        // Example: list width 200 gives 200 - 18 = 182 available, so a base of 252 is cut to 182.
        // The row never drops below 80, even when the list is narrower than the lane.
        final int available = Math.max(80, parent.getListWidth() - scrollbarLane);
        // Clamp to available lane so scrollbar is never painted on top of the row.
        return Math.max(80, Math.min(base, available));
    }

    /**
     * Rounds the scaled value and enforces a floor. For example, 14 at scale 1.5 gives 21, and 14
     * at scale 0.5 gives 7, which is raised to the minimum of 10.
     */
    private static int scaleUi(int value, float scale, int minValue) {
        return Math.max(minValue, Math.round(value * scale));
    }

    private boolean tryInvokeLayout4(int width, int height, int left, int top) {
        if (LAYOUT_4 == null) {
            return false;
        }

        try {
            // Argument order is width, height, left, top, matching the four-int signature looked
            // up in the static block.
            LAYOUT_4.invoke(this, width, height, left, top);
            return true;
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            return false;
        }
    }

    private boolean tryInvokeLayout3(int width, int height, int top) {
        if (LAYOUT_3 == null) {
            return false;
        }

        try {
            LAYOUT_3.invoke(this, width, height, top);
            return true;
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            return false;
        }
    }

    /**
     * Update all the entries in the list
     *
     * @param query Search query matched against particle text and id.
     * @param sortMode Sort mode for the rows
     * @param changedOnly whether to only show particles changed from their defaults
     */
    public void applyFilters(final String query, final SortMode sortMode, final boolean changedOnly) {
        // The query is stored trimmed and lower-cased in the root locale. It must match the
        // lower-cased searchableText because contains() is case-sensitive. A null query becomes
        // "", which matches every entry.
        this.activeQuery = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        // A null sort mode falls back to NAME_ASC, so getComparator never receives null.
        this.activeSortMode = sortMode == null ? SortMode.NAME_ASC : sortMode;
        this.changedOnly = changedOnly;
        refreshEntries();
    }

    /**
     * Rebuilds the list entries from the active filters
     */
    public void refreshEntries() {
        // Filtering always starts from the full allEntries list, so a narrower query never loses
        // entries that a later, wider query needs.
        List<ParticleEntry> visible = new ArrayList<>();

        for (ParticleEntry entry : this.allEntries) {
            if (!entry.matches(this.activeQuery)) {
                continue;
            }
            // The changed-from-default check reads Config at refresh time. A toggle only hides or
            // shows rows once refreshEntries runs again.
            if (this.changedOnly && !Config.isChangedFromDefault(entry.particle)) {
                continue;
            }
            visible.add(entry);
        }

        // Sorting runs before the list is cleared, so the visible rows are replaced in one pass.
        visible.sort(getComparator(this.activeSortMode));

        //Resets all the entries
        method_25339();

        // Add the entries that pass the filters
        for (ParticleEntry entry : visible) {
            method_25321(entry);
        }
    }

    /**
     * Gets the sorting comparator.
     *
     * @param sortMode active sort mode.
     * @return comparator used to order particle rows.
     */
    private static Comparator<ParticleEntry> getComparator(final SortMode sortMode) {
        // Always fall back to particle id to keep sort deterministic across equal names.
        final Comparator<ParticleEntry> byName = Comparator
                .comparing((ParticleEntry entry) -> entry.particleName.getString(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(entry -> entry.particle.toString());

        return switch (sortMode) {
            case NAME_ASC -> byName;
            case NAME_DESC -> byName.reversed();
            // This orders by namespace and then path. Registry ids are unique, so no further
            // tie-break is needed.
            case NAMESPACE -> Comparator
                    .comparing((ParticleEntry entry) -> entry.particle.method_12836())
                    .thenComparing(entry -> entry.particle.method_12832());
        };
    }

    protected int method_65507() {
        // Pull scrollbar away from the text lane, but keep it inside the list bounds.
        final int preferred = method_31383() + this.scrollbarOffset;
        final int listRight = method_46426() + method_25368();
        final int maxInside = listRight - this.scrollbarPadding - this.scrollbarWidth;
        final int minInside = method_46426() + this.scrollbarPadding;
        return Math.max(minInside, Math.min(preferred, maxInside));
    }

    protected void method_44396(final class_332 context, final int mouseX, final int mouseY) {
        if (!method_44392()) {
            return;
        }

        // Custom scrollbar style.
        final int trackTop = method_55443() - method_25364() + this.scrollbarPadding;
        final int trackBottom = method_55443() - this.scrollbarPadding;
        final int trackX = method_65507();
        // The minimum thumb height follows the row height. With 28px rows it is 16, and with 21px
        // rows it is 12 (the floor). It never shrinks below the size method_44394 reports.
        final int thumbHeight = Math.max(scaleUi(16, this.entryHeight / (float) ENTRY_HEIGHT, 12), method_44394());
        final int thumbY = method_65508();
        // Keeps the thumb within the inset track even when the reported thumb y falls outside it.
        final int clampedThumbY = Math.min(Math.max(thumbY, trackTop), trackBottom - thumbHeight);
        final int trackColor = 0x1A000000;
        final boolean hover = method_74038(mouseX, mouseY);
        final int thumbBorder = hover ? 0xFF7A7A7A : 0xFF5A5A5A;
        final int thumbFill = hover ? 0xFFE5E5E5 : 0xFFC2C2C2;

        context.method_25294(trackX, trackTop, trackX + this.scrollbarWidth, trackBottom, trackColor);
        context.method_25294(trackX, clampedThumbY, trackX + this.scrollbarWidth, clampedThumbY + thumbHeight, thumbBorder);
        // The fill is inset 1px on each side, so it is only drawn when both sides exceed 2px and
        // the inner rectangle has positive size.
        if (this.scrollbarWidth > 2 && thumbHeight > 2) {
            context.method_25294(trackX + 1, clampedThumbY + 1, trackX + this.scrollbarWidth - 1, clampedThumbY + thumbHeight - 1, thumbFill);
        }
    }

    /**
     * Draws a particle preview
     *
     * @param context The context to draw on
     * @param x The x position
     * @param y The y position
     * @param particle The particle type to draw
     */
    private void drawPreview(class_332 context, int x, int y, class_2960 particle) {
        // Try a texture preview first
        if (this.field_22740 != null) {
            // Only the first texture id is used for the static preview.
            List<class_2960> textures = ParticleSpriteLookup.getTextureIds(this.field_22740, particle);
            if (!textures.isEmpty()) {
                class_1058 sprite = ParticleSpriteLookup.getSprite(this.field_22740, textures.get(0));
                if (sprite != null) {
                    int color = getPreviewColor(particle);
                    // Tints the sprite with the per-id preview color at the scaled preview size.
                    context.method_52710(class_10799.field_56883, sprite, x, y, this.previewSize, this.previewSize, color);
                    return;
                }
            }
        }

        // Fall back to dots for particles without a sprite
        drawDots(context, x, y, particle);
    }

    /**
     * Draws a fallback dot texture to draw if there are no assets.
     *
     * @param context active draw context.
     * @param x particle sprite slot x coordinate.
     * @param y particle sprite slot y coordinate.
     * @param particle particle id used for deterministic color/shape generation.
     */
    private void drawDots(class_332 context, int x, int y, class_2960 particle) {
        // Pseudo XorShift to spread placeholder dots around the sprite area.
        int seed = particle.toString().hashCode();
        int baseColor = getPreviewColor(particle) | 0xFF000000;
        // dx and dy fall in [0, dotArea). With the +1 inset and a size of at most 2, every dot
        // stays inside the previewSize slot.
        int dotArea = Math.max(2, this.previewSize - 2);
        for (int i = 0; i < 9; i++) {
            // XorShift updates to make pseudo-random positions.
            seed ^= seed << 13;
            seed ^= seed >>> 17;
            seed ^= seed << 5;
            int dx = Math.floorMod(seed, dotArea);
            int dy = Math.floorMod(seed >> 8, dotArea);
            // Dots are 1 or 2 px square, taken from a higher bit range than the offsets.
            int size = 1 + Math.floorMod(seed >> 16, 2);

            // White, the base color, or a darker shade of it
            int color;
            // i = 0, 3, 6 are white; i = 2, 4, 8 use the base color; i = 1, 5, 7 use the darker
            // shade.
            if (i % 3 == 0) {
                color = 0xFFFFFFFF;
            } else if (i % 2 == 0) {
                color = baseColor;
            } else {
                // Darken the base color by clearing the top bit of each channel
                color = (baseColor & 0xFF7F7F7F) | 0xFF000000;
            }
            context.method_25294(x + 1 + dx, y + 1 + dy, x + 1 + dx + size, y + 1 + dy + size, color);
        }
    }

    /**
     * Draws a text label trimmed to a maximum width
     *
     * @param context active draw context.
     * @param textRenderer mounted text renderer.
     * @param text text to render.
     * @param x text x coordinate.
     * @param y text y coordinate.
     * @param maxWidth maximum allowed on-screen width for text.
     * @param color text color in ARGB.
     */
    private void drawClampedLabel(class_332 context, class_327 textRenderer, class_2561 text, int x, int y, int maxWidth, int color) {
        // No available width, no text
        if (maxWidth <= 0) {
            return;
        }

        // method_27523 cuts the string to fit maxWidth. A zero-length result means nothing fits,
        // so nothing is drawn.
        String trimmed = textRenderer.method_27523(text.getString(), maxWidth);
        if (trimmed.isEmpty()) {
            return;
        }

        context.method_27535(textRenderer, class_2561.method_30163(trimmed), x, y, color);
    }

    /**
     * Resolve a preview color for a particle id.
     *
     * @param particle particle id.
     * @return preview color.
     */
    private int getPreviewColor(class_2960 particle) {
        return ParticlePreviewStyle.resolveColor(particle);
    }

    /**
     * Delegates the focused element lookup to the list widget.
     */
    public @Nullable class_364 method_25399() {
        return super.method_25336();
    }

    /**
     * Sort orders for the particle list.
     */
    public enum SortMode {
        NAME_ASC,
        NAME_DESC,
        NAMESPACE;

        /**
         * @return the sort mode that follows this one, wrapping around.
         */
        public SortMode next() {
            // Cycles through the three modes and wraps back to NAME_ASC.
            return switch (this) {
                case NAME_ASC -> NAME_DESC;
                case NAME_DESC -> NAMESPACE;
                case NAMESPACE -> NAME_ASC;
            };
        }

        /**
         * @return the translatable label for this sort mode.
         */
        public class_2561 getLabel() {
            return switch (this) {
                case NAME_ASC -> class_2561.method_43471("sort.elsalin.name_asc");
                case NAME_DESC -> class_2561.method_43471("sort.elsalin.name_desc");
                case NAMESPACE -> class_2561.method_43471("sort.elsalin.namespace");
            };
        }
    }

    /**
     * Base entry that bridges the render signatures of different Minecraft versions.
     */
    @Environment(EnvType.CLIENT)
    public static abstract class Entry extends class_4265.class_4266<Entry> {
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // Subclasses must override this overload. In this base class it calls itself, and
            // renderEntry leads back here.
            method_25343(context, mouseX, mouseY, hovered, tickDelta);
        }

        public void method_25343(class_332 context, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // Maps the older ten-argument signature onto renderEntry, reordering y and x and
            // dropping the index.
            renderEntry(context, x, y, width, height, mouseX, mouseY, hovered, tickDelta);
        }

        protected void renderEntry(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            method_25343(context, mouseX, mouseY, hovered, tickDelta);
        }
    }

    /**
     * A single particle row
     */
    public class ParticleEntry extends Entry {
        private final class_2960 particle;
        private final class_2561 particleName;
        private final String searchableText;
        private final class_4185 rowButton;
        private final class_4185 previewButton;
        private boolean previewButtonVisible;
        private int previewButtonX;
        private int previewButtonY;
        private int previewButtonW;
        private int previewButtonH;
        private int rowClickX;
        private int rowClickY;
        private int rowClickW;
        private int rowClickH;

        ParticleEntry(class_2960 particle, class_2561 particleName) {
            this.particle = particle;
            this.particleName = particleName;
            // Both the display name and the full "namespace:path" id are searchable. Both are
            // lower-cased once so matches() can use a plain contains().
            this.searchableText = (particleName.getString() + " " + particle.toString())
                    .toLowerCase(Locale.ROOT);
            // Both buttons are built with zero size at 0,0. renderAt moves and resizes them every
            // frame.
            this.rowButton = new class_4185.class_7840(
                            class_2561.method_43469("narration.elsalin.toggle_particle", particleName),
                            button -> {
                                ParticlesWidget.this.parent.setSelectedParticle(particle, particleName);
                                Config.changeValue(particle.toString());
                                ParticlesWidget.this.parent.onParticleStateChanged();
                            })
                    .method_46437(0, 0)
                    .method_46433(0, 0)
                    .method_46431();
            this.previewButton = new class_4185.class_7840(
                            class_2561.method_43469("narration.elsalin.preview_particle", particleName),
                            button -> ParticlesWidget.this.parent.startPreview(particle, particleName))
                    .method_46437(0, 0)
                    .method_46433(0, 0)
                    .method_46431();
        }

        /**
         * Checks whether this entry matches the search query.
         *
         * @param query query string.
         * @return true if the entry should stay visible.
         */
        private boolean matches(final String query) {
            // A null or blank query keeps every entry visible.
            return query == null || query.isBlank() || this.searchableText.contains(query);
        }

        public List<? extends class_364> method_25396() {
            // Both buttons are exposed as children and as narratable elements. The hidden preview
            // button has zero size rather than being removed.
            return ImmutableList.of(this.rowButton, this.previewButton);
        }

        public List<? extends class_6379> method_37025() {
            return ImmutableList.of(this.rowButton, this.previewButton);
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            int x = method_73380();
            int y = method_73382();
            // Width is derived from the right and left edges, while height always comes from the
            // widget's configured row height.
            int width = method_73389() - x;
            int height = ParticlesWidget.this.entryHeight;
            renderAt(context, x, y, width, height, mouseX, mouseY, hovered);
        }

        @Override
        protected void renderEntry(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            renderAt(context, x, y, width, height, mouseX, mouseY, hovered);
        }

        /**
         * Draw a single particle row
         *
         * @param context active draw context.
         * @param x area left x.
         * @param y area top y.
         * @param width available row width.
         * @param height available row height.
         * @param mouseX pointer x coordinate.
         * @param mouseY pointer y coordinate.
         * @param hovered hover state from list renderer.
         */
        private void renderAt(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered) {
            // Keep row height stable if the list widget hands us a compressed row.
            int padding = Math.max(0, ParticlesWidget.this.entryHeight - height);
            int drawY = y;
            int drawHeight = height;
            if (padding > 0) {
                int halfPad = padding / 2;
                drawY = y - halfPad;
                drawHeight = height + padding;
            }
            int contentLeft = ParticlesWidget.this.parent.getListLeft();
            int contentRight = ParticlesWidget.this.parent.getListRight();
            // Clips the row to the parent's list bounds. contentWidth never goes below 0.
            int contentX = Math.max(x, contentLeft);
            int contentWidth = Math.max(0, Math.min(width - (contentX - x), contentRight - contentX));
            // Hover is also tested against the clipped row area, and hovering pushes this particle
            // to the parent during render.
            boolean isHovered = hovered
                    || (mouseX >= contentX && mouseX < (contentX + contentWidth)
                    && mouseY >= drawY && mouseY < (drawY + drawHeight));
            if (isHovered) {
                ParticlesWidget.this.parent.setHoveredParticle(this.particle, this.particleName);
            }
            class_327 textRenderer = Objects.requireNonNull(ParticlesWidget.this.field_22740.field_1772, "textRenderer");
            // Center text
            int textY = drawY + (drawHeight - textRenderer.field_2000) / 2 + 1;
            boolean enabled = Config.getValue(this.particle.toString());

            // Row background and borders
            int rowBg = isHovered ? 0x3A2B3F59 : 0x1A0F151F;
            int rowBorder = isHovered ? 0x4D000000 : 0x40000000;
            if (contentWidth > 0) {
                context.method_25294(contentX, drawY + 1, contentX + contentWidth, drawY + drawHeight - 1, rowBg);
                context.method_25294(contentX, drawY, contentX + contentWidth, drawY + 1, rowBorder);
                context.method_25294(contentX, drawY + drawHeight - 1, contentX + contentWidth, drawY + drawHeight, rowBorder);
            }

            // Left status strip, coloured enable/disable.
            int accentColor = enabled ? 0xFF2ECC71 : 0xFFE74C3C;
            // The strip is skipped when the row is no wider than the strip itself.
            if (contentWidth > ParticlesWidget.this.accentStripWidth) {
                context.method_25294(contentX, drawY + 1, contentX + ParticlesWidget.this.accentStripWidth, drawY + drawHeight - 1, accentColor);
            }

            int previewButtonX = contentX + contentWidth - ParticlesWidget.this.previewButtonPadding - ParticlesWidget.this.previewButtonWidth;
            int previewButtonY = drawY + (drawHeight - ParticlesWidget.this.previewButtonHeight) / 2;

            // Check if rows are actually wide enough (icon + text + preview button).
            boolean showPreviewButton = contentWidth > ParticlesWidget.this.previewSize + ParticlesWidget.this.previewPadding + ParticlesWidget.this.textGap
                    + ParticlesWidget.this.previewButtonWidth + ParticlesWidget.this.previewButtonPadding + ParticlesWidget.scaleUi(12, height / (float) ENTRY_HEIGHT, 8);

            // Wide rows draw preview + name, compact rows fallback to text only.
            if (contentWidth > ParticlesWidget.this.previewSize + ParticlesWidget.this.previewPadding + ParticlesWidget.this.textGap) {
                // Preview background
                int previewX = contentX + ParticlesWidget.this.previewPadding;
                int previewY = drawY + (drawHeight - ParticlesWidget.this.previewSize) / 2;
                int previewBg = enabled ? 0xFF0E1A12 : 0xFF1A1010;
                // Just background and border
                context.method_25294(previewX - 1, previewY - 1, previewX + ParticlesWidget.this.previewSize + 1, previewY + ParticlesWidget.this.previewSize + 1, 0xFF000000);
                context.method_25294(previewX, previewY, previewX + ParticlesWidget.this.previewSize, previewY + ParticlesWidget.this.previewSize, previewBg);
                ParticlesWidget.this.drawPreview(context, previewX, previewY, this.particle);

                // Name of the particle
                int labelX = previewX + ParticlesWidget.this.previewSize + ParticlesWidget.this.textGap;
                // With the button shown, the label stops 6px before it. Otherwise it runs to 6px
                // from the row's right edge.
                if (showPreviewButton) {
                    int labelMax = previewButtonX - ParticlesWidget.scaleUi(6, height / (float) ENTRY_HEIGHT, 4);
                    int labelWidth = labelMax - labelX;
                    // Labels with only a few pixels of room are skipped instead of drawing a
                    // sliver.
                    if (labelWidth > ParticlesWidget.scaleUi(10, height / (float) ENTRY_HEIGHT, 8)) {
                        ParticlesWidget.this.drawClampedLabel(context, textRenderer, this.particleName, labelX, textY, labelWidth, 0xFFFFFFFF);
                    }
                } else {
                    int labelMax = contentX + contentWidth - ParticlesWidget.scaleUi(6, height / (float) ENTRY_HEIGHT, 4);
                    int labelWidth = labelMax - labelX;
                    if (labelWidth > ParticlesWidget.scaleUi(10, height / (float) ENTRY_HEIGHT, 8)) {
                        ParticlesWidget.this.drawClampedLabel(context, textRenderer, this.particleName, labelX, textY, labelWidth, 0xFFFFFFFF);
                    }
                }
            } else if (contentWidth > ParticlesWidget.scaleUi(10, height / (float) ENTRY_HEIGHT, 8)) {
                // Very small window, just clamp the name
                int labelX = contentX + ParticlesWidget.scaleUi(6, height / (float) ENTRY_HEIGHT, 4);
                int labelMax = contentX + contentWidth - ParticlesWidget.scaleUi(6, height / (float) ENTRY_HEIGHT, 4);
                int labelWidth = labelMax - labelX;
                if (labelWidth > ParticlesWidget.scaleUi(10, height / (float) ENTRY_HEIGHT, 8)) {
                    ParticlesWidget.this.drawClampedLabel(context, textRenderer, this.particleName, labelX, textY, labelWidth, 0xFFFFFFFF);
                }
            }

            if (showPreviewButton) {
                // Preview button colors
                boolean previewHovered = mouseX >= previewButtonX && mouseX <= previewButtonX + ParticlesWidget.this.previewButtonWidth
                        && mouseY >= previewButtonY && mouseY <= previewButtonY + ParticlesWidget.this.previewButtonHeight;
                int buttonBg = previewHovered ? 0x66243043 : 0x4A1D2838;
                int buttonBorder = previewHovered ? 0x7A3E5270 : 0x6634465F;
                int buttonText = 0xFFC8D5E3;
                context.method_25294(previewButtonX, previewButtonY, previewButtonX + ParticlesWidget.this.previewButtonWidth, previewButtonY + ParticlesWidget.this.previewButtonHeight, buttonBorder);
                context.method_25294(previewButtonX + 1, previewButtonY + 1, previewButtonX + ParticlesWidget.this.previewButtonWidth - 1, previewButtonY + ParticlesWidget.this.previewButtonHeight - 1, buttonBg);
                class_2561 label = class_2561.method_43471("button.elsalin.preview");
                int labelCenterX = previewButtonX + ParticlesWidget.this.previewButtonWidth / 2;
                context.method_27534(textRenderer, label, labelCenterX, previewButtonY + (ParticlesWidget.this.previewButtonHeight - textRenderer.field_2000) / 2 + 1, buttonText);

                // The real button is synced to the painted rectangle, and the same bounds are
                // cached for mouseClicked, which uses the last rendered frame.
                previewButton.method_46421(previewButtonX);
                previewButton.method_46419(previewButtonY);
                previewButton.method_25358(ParticlesWidget.this.previewButtonWidth);
                previewButton.method_53533(ParticlesWidget.this.previewButtonHeight);
                previewButton.method_25355(class_2561.method_43469("narration.elsalin.preview_particle", this.particleName));
                this.previewButtonVisible = true;
                this.previewButtonX = previewButtonX;
                this.previewButtonY = previewButtonY;
                this.previewButtonW = ParticlesWidget.this.previewButtonWidth;
                this.previewButtonH = ParticlesWidget.this.previewButtonHeight;
            } else {
                // The hidden button is shrunk to zero at the row start rather than removed, so the
                // child list stays fixed.
                previewButton.method_25358(0);
                previewButton.method_53533(0);
                previewButton.method_46421(contentX);
                previewButton.method_46419(drawY);
                this.previewButtonVisible = false;
                this.previewButtonW = 0;
                this.previewButtonH = 0;
            }

            // Row click area
            int toggleWidth = showPreviewButton
                    ? (previewButtonX - ParticlesWidget.scaleUi(6, height / (float) ENTRY_HEIGHT, 4) - contentX)
                    : contentWidth;
            this.rowClickX = contentX;
            this.rowClickY = drawY;
            this.rowClickW = Math.max(0, toggleWidth);
            this.rowClickH = drawHeight;
            rowButton.method_46421(contentX);
            rowButton.method_46419(drawY);
            rowButton.method_25358(Math.max(0, toggleWidth));
            rowButton.method_53533(drawHeight);
            rowButton.method_25355(class_2561.method_43469(enabled
                    ? "narration.elsalin.disable_particle"
                    : "narration.elsalin.enable_particle", this.particleName));
        }

        /**
         * Handles preview button clicks or entry selection, left-click toggles state and
         * preview button starts particle preview mode.
         *
         * @param mouseX cursor x coordinate.
         * @param mouseY cursor y coordinate.
         * @param button mouse button index.
         * @return true when the click was handled by this entry.
         */
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button (index 0) is handled. Other buttons fall through to the list.
            if (button != 0) {
                return false;
            }

            // Checks if the button was clicked and starts the preview
            if (this.previewButtonVisible) {
                boolean inPreview = mouseX >= this.previewButtonX && mouseX <= this.previewButtonX + this.previewButtonW
                        && mouseY >= this.previewButtonY && mouseY <= this.previewButtonY + this.previewButtonH;
                if (inPreview) {
                    ParticlesWidget.this.parent.startPreview(this.particle, this.particleName);
                    return true;
                }
            }

            // Otherwise it will toggle the particle
            boolean inRow = mouseX >= this.rowClickX && mouseX <= this.rowClickX + this.rowClickW
                    && mouseY >= this.rowClickY && mouseY <= this.rowClickY + this.rowClickH;

            if (inRow) {
                ParticlesWidget.this.parent.setSelectedParticle(this.particle, this.particleName);
                Config.changeValue(this.particle.toString());
                ParticlesWidget.this.parent.onParticleStateChanged();
                return true;
            }
            return false;
        }
    }
}
