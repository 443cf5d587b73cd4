/*
 * Runs a client screen where each registered particle type can be switched on or off and watched
 * in a small animated preview. updateUiMetrics turns the window size into scaled sizes.
 * layoutWidgets then splits the width into a preview panel, the particle list and an action
 * column, and it recomputes only when the window size changes. Each button writes booleans through
 * Config.setValue, keyed by the registry id string, and one id, class_2398.field_35434, is always
 * skipped. onParticleStateChanged then refreshes the list filters and the all-on flag.
 * startPreview arms a pending and an active particle. Each frame, renderLeftPanel ticks, spawns
 * and draws a simple 2D sprite simulation, and it calls Config.startPreview again every second.
 */
package JalneNor.elsalin.screen;

import JalneNor.elsalin.Config;
import JalneNor.elsalin.utils.ParticlePresetRules;
import JalneNor.elsalin.utils.ParticlePreviewStyle;
import JalneNor.elsalin.utils.ParticleSpriteLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_10799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4667;
import net.minecraft.class_5244;
import net.minecraft.class_7923;

/**
 * The screen keeps the toggle state only in Config, and saves it when method_25419 runs. Preview
 * sprites live in previewParticles and are driven by wall-clock time rather than game ticks.
 */
@Environment(EnvType.CLIENT)
public class ParticlesScreen extends class_4667 {
    // Базовые размеры
    private static final float UI_SCALE_MIN = 0.82F;
    /**
     * Lower and upper clamp for uiScale, so the whole layout never shrinks below 82% or grows past
     * 115% of the base sizes.
     */
    private static final float UI_SCALE_MAX = 1.15F;

    /**
     * uiScale is min(width / 1100, height / 620), clamped to the range above; for example, an
     * 880x496 window gives min(0.8, 0.8) = 0.8, which is raised to 0.82.
     */
    private static final int UI_REFERENCE_WIDTH = 1100;
    private static final int UI_REFERENCE_HEIGHT = 620;

    /**
     * Base sizes at uiScale 1.0; updateUiMetrics multiplies each by uiScale and applies its own
     * lower floor.
     */
    private static final int DONE_BUTTON_WIDTH = 180;
    private static final int BUTTON_HEIGHT = 22;
    private static final int ACTION_BUTTON_HEIGHT = 20;

    /**
     * Action column width, spacing between its buttons, and the y of its first button (the search
     * field shares this y).
     */
    private static final int ACTION_COLUMN_WIDTH = 172;
    private static final int ACTION_COLUMN_GAP = 6;
    private static final int ACTION_COLUMN_TOP = 38;

    /**
     * LIST_TOP is the y where the list and side panels begin; LIST_BOTTOM is the space kept free
     * at the bottom of the screen.
     */
    private static final int LIST_TOP = 62;
    private static final int LIST_BOTTOM = 36;

    /**
     * Outer screen padding, gap between the three columns, bounds of the preview panel's width,
     * and the inset of the preview area inside that panel.
     */
    private static final int PANEL_PADDING = 12;
    private static final int PANEL_GAP = 12;
    private static final int PANEL_MIN_WIDTH = 160;
    private static final int PANEL_MAX_WIDTH = 230;
    private static final int MODEL_MARGIN = 12;

    /**
     * Sprites spawned by the first burst after startPreview, and by each periodic spawn; both are
     * scaled down by spawn radius in spawnPreviewParticles. PREVIEW_DURATION_TICKS is passed to
     * Config.startPreview.
     */
    private static final int PREVIEW_BURST_COUNT = 26;
    private static final int PREVIEW_SPAWN_COUNT = 12;
    private static final int PREVIEW_DURATION_TICKS = 60;

    // Константы для настройки частиц в превью
    private static final float PREVIEW_PARTICLE_LIFETIME = 1.8f;
    /**
     * Per-sprite base size range before normalisation by texture size. FRAME_RATE is the number of
     * texture frames per second of sprite age. ALPHA_MIN is the opacity floor for fading sprites.
     */
    private static final float PREVIEW_PARTICLE_SIZE_MIN = 8f;
    private static final float PREVIEW_PARTICLE_SIZE_MAX = 12f;
    private static final float PREVIEW_PARTICLE_FRAME_RATE = 12f;
    private static final float PREVIEW_PARTICLE_ALPHA_MIN = 0.45f;

    // Мы хотим, чтобы большинство пресетных спрайтов отображались примерно в таком размере на экране.
    private static final float PREVIEW_PARTICLE_TARGET_SPRITE_PIXELS = 12f;
    /**
     * Clamp on the final drawn size, before it is multiplied by the panel scale in
     * renderPreviewParticles.
     */
    private static final int PREVIEW_PARTICLE_DRAW_MIN_PIXELS = 8;
    private static final int PREVIEW_PARTICLE_DRAW_MAX_PIXELS = 16;

    // Константы для распределения частиц
    private static final float PREVIEW_PARTICLE_SPAWN_RADIUS_MIN = 0.2f;
    private static final float PREVIEW_PARTICLE_SPAWN_RADIUS_MAX = 0.92f;
    private static final float PREVIEW_PARTICLE_SPAWN_VERTICAL_BIAS = -0.35f;
    /**
     * Random ranges for the sideways sine sway (amplitude in px/s², frequency in rad/s), the
     * downward pull in px/s², and the per-tick velocity multiplier.
     */
    private static final float PREVIEW_PARTICLE_DRIFT_MIN = 1.8f;
    private static final float PREVIEW_PARTICLE_DRIFT_MAX = 5.8f;
    private static final float PREVIEW_PARTICLE_DRIFT_FREQ_MIN = 2.2f;
    private static final float PREVIEW_PARTICLE_DRIFT_FREQ_MAX = 5.4f;
    private static final float PREVIEW_PARTICLE_GRAVITY_MIN = 3.0f;
    private static final float PREVIEW_PARTICLE_GRAVITY_MAX = 9.5f;
    private static final float PREVIEW_PARTICLE_DRAG_MIN = 0.90f;
    private static final float PREVIEW_PARTICLE_DRAG_MAX = 0.97f;
    /**
     * Sprites closer than 14 px to the preview centre get pushed outward, with at most 36 px/s² of
     * force at the centre.
     */
    private static final float PREVIEW_PARTICLE_CORE_REPEL_RADIUS = 14f;
    private static final float PREVIEW_PARTICLE_CORE_REPEL_FORCE = 36f;

    /**
     * A new batch spawns every 650 ms, and Config.startPreview is re-issued every 1000 ms, while a
     * preview is active.
     */
    private static final long PREVIEW_SPAWN_INTERVAL_MS = 650;
    private static final long PREVIEW_REFRESH_INTERVAL_MS = 1000;
    /**
     * Base cap on live sprites; spawnPreviewParticles scales it by radius and never lets it fall
     * below 30.
     */
    private static final int PREVIEW_MAX_PARTICLES = 90;
    /**
     * ARGB colours; the background is partly transparent dark blue, and the border is black at
     * about 60% alpha.
     */
    private static final int LIST_AND_ACTION_BG = 0xB30F1622;
    private static final int LIST_AND_ACTION_BORDER = 0x99000000;

    /**
     * Null until method_25426 runs; applyListFilters and layoutWidgets check for null before using
     * it.
     */
    private ParticlesWidget particleWidget;

    private class_342 searchField;

    private class_4185 sortButton;
    private class_4185 changedOnlyButton;
    private class_4185 presetCombatButton;
    private class_4185 presetMinimalButton;
    private class_4185 presetVanillaSafeButton;
    private class_4185 changeAllButton;
    private class_4185 doneButton;

    /**
     * True when every non-skipped particle is enabled in Config. The toggle-all button writes
     * !allOn to each one, and the value also picks that button's label and accent colour.
     */
    private boolean allOn = true;
    private boolean showChangedOnly = false;
    private ParticlesWidget.SortMode sortMode = ParticlesWidget.SortMode.NAME_ASC;

    /**
     * Window size used by the last layout; -1 makes the next layoutWidgets call recompute.
     */
    private int lastLayoutWidth = -1;
    private int lastLayoutHeight = -1;

    /**
     * Column positions and widths in screen pixels, written by layoutWidgets and read by the
     * render methods and the list getters.
     */
    private int panelWidth = PANEL_MIN_WIDTH;
    private int panelLeft = PANEL_PADDING;
    private int listLeft = PANEL_PADDING;
    private int listRight = PANEL_PADDING;
    private int actionLeft = PANEL_PADDING;
    private int actionWidth = ACTION_COLUMN_WIDTH;
    /**
     * The fields from here to listEntryHeight are the scaled copies of the constants;
     * updateUiMetrics rewrites them for each window size.
     */
    private float uiScale = 1.0f;
    private int doneButtonWidth = DONE_BUTTON_WIDTH;
    private int buttonHeight = BUTTON_HEIGHT;
    private int actionButtonHeight = ACTION_BUTTON_HEIGHT;
    private int actionColumnWidth = ACTION_COLUMN_WIDTH;
    private int actionColumnGap = ACTION_COLUMN_GAP;
    private int actionColumnTop = ACTION_COLUMN_TOP;
    private int listTop = LIST_TOP;
    private int listBottom = LIST_BOTTOM;
    private int panelPadding = PANEL_PADDING;
    private int panelGap = PANEL_GAP;
    private int panelMinWidth = PANEL_MIN_WIDTH;
    private int panelMaxWidth = PANEL_MAX_WIDTH;
    private int modelMargin = MODEL_MARGIN;
    private int actionPanelTop = 34;
    private int doneButtonBottomOffset = 31;
    private int minListWidth = 220;
    private int minActionWidth = 140;
    private int minSearchWidth = 90;
    private int listEntryHeight = 28;

    /**
     * The hovered pair is cleared at the start of every render. The selected pair persists until
     * replaced, and the preview shows the hovered particle first.
     */
    private class_2960 hoveredParticle;
    private class_2561 hoveredParticleName;
    private class_2960 selectedParticle;
    private class_2561 selectedParticleName;

    /**
     * Transient status line shown under the preview until previewStatusUntilMs.
     */
    private class_2561 previewStatus;
    private long previewStatusUntilMs;

    /**
     * Set by startPreview and consumed once by renderLeftPanel to fire the reset burst, which
     * clears the old sprites.
     */
    private class_2960 pendingPreviewParticle;
    /**
     * Stays set after the burst and drives periodic spawning and Config refreshes until another
     * startPreview call.
     */
    private class_2960 activePreviewParticle;
    /**
     * Time base for the dt in tickPreviewParticles; every spawn resets it.
     */
    private long lastPreviewUpdateMs;
    private long lastPreviewSpawnMs;
    private long lastPreviewRefreshMs;

    /**
     * Sprites in spawn order, so the oldest are at the front, where the cap trims them.
     */
    private final List<PreviewSprite> previewParticles = new ArrayList<>();
    private final Random previewRandom = new Random();

    /**
     * The title comes from the screen.elsalin.title translation key; parent and options go
     * straight to the superclass.
     */
    public ParticlesScreen(class_437 parent, class_315 gameOptions) {
        super(parent, gameOptions, class_2561.method_43471("screen.elsalin.title"));
    }

    /**
     * Builds every widget with placeholder positions at (0, 0), then lets layoutWidgets place
     * them. It is also re-run in full by method_25410.
     */
    @Override
    protected void method_25426() {
        // Empties the sprite lookup cache, so textures are looked up again after every rebuild.
        ParticleSpriteLookup.clearCache();
        // Forgets the previous layout size, so layoutWidgets below cannot skip its work.
        lastLayoutWidth = -1;
        lastLayoutHeight = -1;
        updateUiMetrics();
        // The list widget gets the vertical bounds up front, and layoutWidgets later sets its x
        // and width through applyLayout.
        particleWidget = new ParticlesWidget(this, field_22787, listTop, field_22790 - listBottom, listEntryHeight, uiScale);

        method_25429(particleWidget);

        searchField = method_37063(new class_342(field_22793, 0, 0, 120, 20, class_2561.method_43471("search.elsalin.hint")));
        searchField.method_47404(class_2561.method_43471("search.elsalin.hint"));
        // Every edit to the search text re-runs the filter with the current sort and changed-only
        // settings.
        searchField.method_1863(value -> applyListFilters());

        // Each click moves to the next SortMode, refreshes the label from the new mode, then
        // re-filters.
        sortButton = method_37063(class_4185.method_46430(getSortButtonText(), button -> {
            sortMode = sortMode.next();
            button.method_25355(getSortButtonText());
            applyListFilters();
        }).method_46437(actionColumnWidth, actionButtonHeight).method_46433(0, 0).method_46431());

        changedOnlyButton = method_37063(class_4185.method_46430(getChangedOnlyButtonText(), button -> {
            showChangedOnly = !showChangedOnly;
            button.method_25355(getChangedOnlyButtonText());
            applyListFilters();
        }).method_46437(actionColumnWidth, actionButtonHeight).method_46433(0, 0).method_46431());

        presetCombatButton = method_37063(class_4185.method_46430(class_2561.method_43471("button.elsalin.preset.combat"), button -> applyPreset(ParticlePresetRules.Preset.COMBAT))
                .method_46437(actionColumnWidth, actionButtonHeight).method_46433(0, 0).method_46431());

        presetMinimalButton = method_37063(class_4185.method_46430(class_2561.method_43471("button.elsalin.preset.minimal"), button -> applyPreset(ParticlePresetRules.Preset.MINIMAL))
                .method_46437(actionColumnWidth, actionButtonHeight).method_46433(0, 0).method_46431());

        presetVanillaSafeButton = method_37063(class_4185.method_46430(class_2561.method_43471("button.elsalin.preset.vanilla_safe"), button -> applyPreset(ParticlePresetRules.Preset.VANILLA_SAFE))
                .method_46437(actionColumnWidth, actionButtonHeight).method_46433(0, 0).method_46431());

        // Writes the same value, !allOn, to every id: when all are on it turns them all off,
        // otherwise it turns them all on. onParticleStateChanged then recomputes allOn and swaps
        // the label.
        changeAllButton = method_37063(class_4185.method_46430(class_2561.method_43471("button.elsalin.toggle_all_on"), button -> {
            Set<class_2960> particles = class_7923.field_41180.method_10235();
            for (class_2960 particle : particles){
                // The skipped id is looked up again on every loop step; the same exclusion appears
                // in applyPreset and recalculateAllOn, so the all-on test ignores it as well.
                if (particle.equals(class_7923.field_41180.method_10221(class_2398.field_35434)))
                    continue;
                Config.setValue(particle.toString(), !allOn);
            }
            onParticleStateChanged();
        }).method_46437(actionColumnWidth, buttonHeight).method_46433(0, 0).method_46431());

        // Done goes through method_25419, which saves Config before leaving.
        doneButton = method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
                .method_46433(0, 0)
                .method_46437(actionColumnWidth, buttonHeight)
                .method_46431());

        // The order matters: recalculateAllOn needs changeAllButton to set its label,
        // applyListFilters needs particleWidget and searchField, and layoutWidgets calls methods
        // on every button without null checks.
        recalculateAllOn();
        applyListFilters();
        layoutWidgets();
    }

    /**
     * Turns the window size into uiScale and the scaled sizes, then adds extra width and height on
     * large windows.
     */
    private void updateUiMetrics() {
        float scaleByWidth = field_22789 / (float) UI_REFERENCE_WIDTH;
        float scaleByHeight = field_22790 / (float) UI_REFERENCE_HEIGHT;
        // Example: at 1920x1080, min(1.745, 1.742) is 1.742, which is clamped down to 1.15.
        uiScale = Math.max(UI_SCALE_MIN, Math.min(UI_SCALE_MAX, Math.min(scaleByWidth, scaleByHeight)));

        // На больших разрешениях растягиваем зоны экрана, чтобы UI
        // лучше заполнял экран.
        float expandWidth = Math.max(0.0F, Math.min(1.0F, (field_22789 - 1280.0F) / 560.0F));
        float expandHeight = Math.max(0.0F, Math.min(1.0F, (field_22790 - 760.0F) / 360.0F));
        float expand = Math.max(expandWidth, expandHeight);

        // Each value is round(base × uiScale) but never below the floor given as the second
        // argument.
        doneButtonWidth = scaleUi(DONE_BUTTON_WIDTH, 136);
        buttonHeight = scaleUi(BUTTON_HEIGHT, 17);
        actionButtonHeight = scaleUi(ACTION_BUTTON_HEIGHT, 16);
        actionColumnWidth = scaleUi(ACTION_COLUMN_WIDTH, 128);
        actionColumnGap = scaleUi(ACTION_COLUMN_GAP, 4);
        actionColumnTop = scaleUi(ACTION_COLUMN_TOP, 28);
        listTop = scaleUi(LIST_TOP, 44);
        listBottom = scaleUi(LIST_BOTTOM, 24);
        panelPadding = scaleUi(PANEL_PADDING, 8);
        panelGap = scaleUi(PANEL_GAP, 8);
        panelMinWidth = scaleUi(PANEL_MIN_WIDTH, 124);
        panelMaxWidth = scaleUi(PANEL_MAX_WIDTH, 188);
        modelMargin = scaleUi(MODEL_MARGIN, 8);
        actionPanelTop = scaleUi(34, 26);
        doneButtonBottomOffset = scaleUi(31, 24);
        minListWidth = scaleUi(220, 150);
        minActionWidth = scaleUi(140, 110);
        minSearchWidth = scaleUi(90, 72);
        listEntryHeight = scaleUi(28, 21);

        // Only these sizes grow with expand; at expand 0.5 the done button gains 230 px and the
        // action column gains 137 px (136.5 rounded).
        doneButtonWidth += Math.round(460.0F * expand);
        buttonHeight += Math.round(16.0F * expand);
        actionButtonHeight += Math.round(16.0F * expand);
        actionColumnWidth += Math.round(273.0F * expand);
        minActionWidth += Math.round(195.0F * expand);

        // Keeps the done button inside the padded screen width, with a floor of scaleUi(96, 80) on
        // very narrow windows.
        int doneWidthCap = Math.max(scaleUi(96, 80), field_22789 - panelPadding * 2);
        doneButtonWidth = Math.min(doneButtonWidth, doneWidthCap);
    }

    /**
     * Example: base 28 at uiScale 0.82 gives round(22.96) = 23, which is above the floor of 21, so
     * the result is 23.
     */
    private int scaleUi(int baseValue, int minValue) {
        return Math.max(minValue, Math.round(baseValue * uiScale));
    }

    /**
     * After the superclass resize it calls method_37067 and then method_25426 again, so every
     * widget is recreated. method_25426 resets the layout cache, so the new size is always laid
     * out.
     */
    @Override
    public void method_25410(int width, int height){
        super.method_25410(width, height);
        method_37067();
        method_25426();
    }

    /**
     * Left empty, so the superclass version of method_60325 does nothing for this screen.
     */
    @Override
    protected void method_60325() {
    }

    /**
     * Called from method_25426 and from every render; the early return makes repeated calls cheap
     * while the window size stays the same.
     */
    private void layoutWidgets() {
        if (field_22789 == lastLayoutWidth && field_22790 == lastLayoutHeight) {
            return;
        }
        updateUiMetrics();
        lastLayoutWidth = field_22789;
        lastLayoutHeight = field_22790;

        // Usable width between the outer paddings, at least 1, so the divisions below stay
        // positive.
        int sideSpace = Math.max(1, field_22789 - panelPadding * 2);
        // Gap is panelGap, capped at 1/24 of the width and never below 4; for example, sideSpace
        // 976 gives min(12, 40), which is 12.
        int gap = Math.max(4, Math.min(panelGap, Math.max(4, sideSpace / 24)));

        // Hard minimums for each column, based on the configured minimums but cut to a fraction of
        // the width on narrow windows, with scaled floors of their own.
        int panelMinLimit = Math.max(scaleUi(80, 66), Math.min(panelMinWidth, sideSpace / 5));
        int actionMinLimit = Math.max(scaleUi(92, 72), Math.min(minActionWidth, sideSpace / 4));
        int listMinLimit = Math.max(scaleUi(104, 78), Math.min(minListWidth, sideSpace / 4));

        // Крупные области меняем мягко: большие поля остаются компактными на мелких экранах
        // и медленно расширяются пропорционально разрешению на средних и больших.
        int panelTarget = Math.min(panelMaxWidth, Math.max(panelMinWidth, field_22789 / 3));
        int actionTarget = Math.min(actionColumnWidth, Math.max(minActionWidth, sideSpace / 4));

        panelWidth = panelTarget;
        actionWidth = actionTarget;

        // Width left for the list after the preferred panel, action column and two gaps.
        int remaining = sideSpace - panelWidth - actionWidth - gap * 2;
        int requiredList = listMinLimit;

        // If the list gets less than its minimum, the panel is narrowed first and then the action
        // column, each only down to its limit.
        if (remaining < requiredList) {
            int need = requiredList - remaining;

            int panelReduce = Math.min(need, Math.max(0, panelWidth - panelMinLimit));
            panelWidth -= panelReduce;
            need -= panelReduce;

            int actionReduce = Math.min(need, Math.max(0, actionWidth - actionMinLimit));
            actionWidth -= actionReduce;
            need -= actionReduce;
        }

        // Makes sure neither side column ends up below its limit.
        panelWidth = Math.max(panelMinLimit, panelWidth);
        actionWidth = Math.max(actionMinLimit, actionWidth);

        // The list takes what is left, raised to a small floor even if that makes the total exceed
        // sideSpace.
        int listWidth = sideSpace - panelWidth - actionWidth - gap * 2;
        listWidth = Math.max(scaleUi(72, 56), listWidth);

        // Если всё ещё не влезаем, проставляем предел экстремально
        int overflow = panelWidth + actionWidth + listWidth + gap * 2 - sideSpace;
        if (overflow > 0) {
            int fromPanel = Math.min(overflow, Math.max(0, panelWidth - panelMinLimit));
            panelWidth -= fromPanel;
            overflow -= fromPanel;
        }
        if (overflow > 0) {
            int fromAction = Math.min(overflow, Math.max(0, actionWidth - actionMinLimit));
            actionWidth -= fromAction;
            overflow -= fromAction;
        }

        // Final list width; its floor can still push the columns past the right padding, which is
        // handled for the action column below.
        listWidth = Math.max(scaleUi(64, 50), sideSpace - panelWidth - actionWidth - gap * 2);

        // Left to right: panel, gap, list, gap, action column.
        panelLeft = panelPadding;
        listLeft = panelLeft + panelWidth + gap;
        listRight = listLeft + listWidth;
        actionLeft = listRight + gap;

        int actionRight = field_22789 - panelPadding;

        // If the action column would cross the right padding, it is pulled left to end there, but
        // never far enough to overlap the panel.
        if (actionLeft + actionWidth > actionRight) {
            actionLeft = Math.max(panelLeft + panelWidth + gap, actionRight - actionWidth);
        }

        if (particleWidget != null) {
            int listHeight = Math.max(0, field_22790 - listTop - listBottom);
            // The list height is clamped at 0 so a very short window does not give it a negative
            // size.
            particleWidget.applyLayout(listLeft, getListWidth(), listHeight, listTop, field_22790 - listBottom);
        }

        // The search field sits above the list, at the action column's top y, and is as wide as
        // the list but never narrower than minSearchWidth.
        int searchWidth = Math.max(minSearchWidth, getListWidth());
        searchField.method_46421(listLeft);
        searchField.method_46419(actionColumnTop);
        searchField.method_25358(searchWidth);
        searchField.method_53533(actionButtonHeight);

        // The buttons stack downward with a double gap after the filter pair and after the
        // presets; at uiScale 1 their y values are 38, 64, 96, 122, 148 and 180.
        int topY = actionColumnTop;
        int spacing = actionColumnGap;

        sortButton.method_46421(actionLeft);
        sortButton.method_46419(topY);
        sortButton.method_25358(actionWidth);
        sortButton.method_53533(actionButtonHeight);
        topY += actionButtonHeight + spacing;

        changedOnlyButton.method_46421(actionLeft);
        changedOnlyButton.method_46419(topY);
        changedOnlyButton.method_25358(actionWidth);
        changedOnlyButton.method_53533(actionButtonHeight);
        topY += actionButtonHeight + spacing * 2;

        presetCombatButton.method_46421(actionLeft);
        presetCombatButton.method_46419(topY);
        presetCombatButton.method_25358(actionWidth);
        presetCombatButton.method_53533(actionButtonHeight);
        topY += actionButtonHeight + spacing;

        presetMinimalButton.method_46421(actionLeft);
        presetMinimalButton.method_46419(topY);
        presetMinimalButton.method_25358(actionWidth);
        presetMinimalButton.method_53533(actionButtonHeight);
        topY += actionButtonHeight + spacing;

        presetVanillaSafeButton.method_46421(actionLeft);
        presetVanillaSafeButton.method_46419(topY);
        presetVanillaSafeButton.method_25358(actionWidth);
        presetVanillaSafeButton.method_53533(actionButtonHeight);
        topY += actionButtonHeight + spacing * 2;

        changeAllButton.method_46421(actionLeft);
        changeAllButton.method_46419(topY);
        changeAllButton.method_25358(actionWidth);
        changeAllButton.method_53533(buttonHeight);

        // Height of the done button: the button height plus a small margin.
        int doneHeight = buttonHeight + scaleUi(4, 3);
        // Centred horizontally and anchored to the bottom edge, so it sits in the space kept free
        // by listBottom.
        doneButton.method_46421((field_22789 - doneButtonWidth) / 2);
        doneButton.method_46419(field_22790 - doneButtonBottomOffset - scaleUi(2, 1));
        doneButton.method_25358(doneButtonWidth);
        doneButton.method_53533(doneHeight);
    }

    /**
     * May run before the list exists, because the search listener can fire early, so both the
     * widget and the field are checked; a missing field counts as an empty query.
     */
    private void applyListFilters() {
        if (particleWidget == null)
            return;
        String query = searchField != null ? searchField.method_1882() : "";
        particleWidget.applyFilters(query, sortMode, showChangedOnly);
    }

    private class_2561 getSortButtonText() {
        return class_2561.method_43469("button.elsalin.sort", sortMode.getLabel());
    }

    private class_2561 getChangedOnlyButtonText() {
        return class_2561.method_43471(showChangedOnly ? "button.elsalin.changed_only_on" : "button.elsalin.changed_only_off");
    }

    /**
     * Sets every non-skipped particle to what the preset rule gives for it, then refreshes the
     * list and allOn, and shows a confirmation for 2.5 s.
     */
    private void applyPreset(ParticlePresetRules.Preset preset) {
        for (class_2960 particle : class_7923.field_41180.method_10235()) {
            if (particle.equals(class_7923.field_41180.method_10221(class_2398.field_35434))) {
                continue;
            }
            boolean enabled = ParticlePresetRules.isEnabledForPreset(particle, preset);
            Config.setValue(particle.toString(), enabled);
        }
        onParticleStateChanged();
        setPreviewStatus(class_2561.method_43469("status.elsalin.preset_applied", getPresetName(preset)));
    }

    /**
     * Maps each preset to the translation key of its button; ALL_ON reuses the toggle-all key.
     */
    private class_2561 getPresetName(ParticlePresetRules.Preset preset) {
        return switch (preset) {
            case ALL_ON -> class_2561.method_43471("button.elsalin.toggle_all_on");
            case VANILLA_SAFE -> class_2561.method_43471("button.elsalin.preset.vanilla_safe");
            case COMBAT -> class_2561.method_43471("button.elsalin.preset.combat");
            case MINIMAL -> class_2561.method_43471("button.elsalin.preset.minimal");
        };
    }

    /**
     * Paints back to front: dim overlay, header, list background, list, preview panel, action
     * panel, superclass widgets, title text, and the restyled buttons last.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Runs every frame to catch size changes; it returns at once when the size is unchanged.
        layoutWidgets();

        context.method_25294(0, 0, field_22789, field_22790, 0x66000000);
        context.method_25294(0, field_22790 - 1, field_22789, field_22790 + 1, 0x66000000);

        int headerHeight = scaleUi(32, 26);
        context.method_25294(0, 0, field_22789, headerHeight, 0xCC0F1622);
        context.method_25294(0, headerHeight + 1, field_22789, headerHeight + 2, LIST_AND_ACTION_BORDER);
        context.method_25294(0, field_22790 - 1, field_22789, field_22790, LIST_AND_ACTION_BORDER);

        // Cleared before the list renders, and renderLeftPanel runs after it, so a hover counts
        // only if it is set again during this frame.
        hoveredParticle = null;
        hoveredParticleName = null;
        renderEffectsPanel(context);
        particleWidget.method_25394(context, mouseX, mouseY, delta);

        renderLeftPanel(context, delta);
        renderActionPanel(context);
        super.method_25394(context, mouseX, mouseY, delta);
        int titleX = scaleUi(12, 8);
        context.method_27535(field_22793, field_22785, titleX, scaleUi(10, 7), 0xFFFFFFFF);
        context.method_27535(field_22793, class_2561.method_43471("screen.elsalin.subtitle"), titleX, scaleUi(20, 14), 0xFF9FB3C8);

        // Drawn after the superclass render, so the custom flat buttons cover the default button
        // look.
        renderStyledControls(context);
    }

    /**
     * A bordered box from actionPanelTop down to the list's bottom edge, behind the action
     * buttons.
     */
    private void renderActionPanel(class_332 context) {
        int left = actionLeft;
        int right = actionLeft + actionWidth;
        int top = actionPanelTop;
        int bottom = field_22790 - listBottom;

        context.method_25294(left, top, right, bottom, LIST_AND_ACTION_BG);
        context.method_25294(left, top, right, top + 1, LIST_AND_ACTION_BORDER);
        context.method_25294(left, bottom - 1, right, bottom, LIST_AND_ACTION_BORDER);
        context.method_25294(left, top, left + 1, bottom, LIST_AND_ACTION_BORDER);
        context.method_25294(right - 1, top, right, bottom, LIST_AND_ACTION_BORDER);
    }

    /**
     * The same bordered box, sized to the list column.
     */
    private void renderEffectsPanel(class_332 context) {
        int left = listLeft;
        int right = listRight;
        int top = listTop;
        int bottom = field_22790 - listBottom;

        context.method_25294(left, top, right, bottom, LIST_AND_ACTION_BG);
        context.method_25294(left, top, right, top + 1, LIST_AND_ACTION_BORDER);
        context.method_25294(left, bottom - 1, right, bottom, LIST_AND_ACTION_BORDER);
        context.method_25294(left, top, left + 1, bottom, LIST_AND_ACTION_BORDER);
        context.method_25294(right - 1, top, right, bottom, LIST_AND_ACTION_BORDER);
    }

    /**
     * The changed-only accent turns brighter while that filter is on; toggle-all shows red while
     * everything is on (a click disables all) and green otherwise.
     */
    private void renderStyledControls(class_332 context) {
        renderStyledButton(context, sortButton, 0xFF4A86B4);
        renderStyledButton(context, changedOnlyButton, showChangedOnly ? 0xFF4A86B4 : 0xFF60738C);
        renderStyledButton(context, presetCombatButton, 0xFF4A86B4);
        renderStyledButton(context, presetMinimalButton, 0xFF4A86B4);
        renderStyledButton(context, presetVanillaSafeButton, 0xFF4A86B4);
        renderStyledButton(context, changeAllButton, allOn ? 0xFFB04848 : 0xFF4AB46A);
        renderStyledButton(context, doneButton, 0xFF4A86B4);
    }
    
    /**
     * Redraws a button as a border, a fill and an accent strip on the left, and skips a null
     * button or one whose field_22764 is false. Text is dimmed when field_22763 is false.
     */
    private void renderStyledButton(class_332 context, class_4185 button, int accentColor) {
        if (button == null || !button.field_22764) {
            return;
        }

        int width = button.method_25368();
        int height = button.method_25364();
        int x = button.method_46426();
        int y = button.method_46427();
        boolean hovered = button.method_49606();

        int border = hovered ? 0xFF3B4A63 : 0xFF2A344A;
        int bg = hovered ? 0xFF233047 : 0xFF1A2333;
        int textColor = button.field_22763 ? (hovered ? 0xFFFFFFFF : 0xFFE3ECF7) : 0xFF8A96A8;
        int leftStripWidth = scaleUi(4, 3);

        context.method_25294(x, y, x + width, y + height, border);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, bg);
        context.method_25294(x + 1, y + 1, x + 1 + leftStripWidth, y + height - 1, accentColor);

        // Text is centred for a 9 px font line plus a 1 px nudge; for example, a height of 20 puts
        // it at y + 6.
        context.method_27534(field_22793, button.method_25369(), x + (width / 2), y + ((height - 9) / 2) + 1, textColor);
    }

    /**
     * Saves Config before calling method_1507 with field_21335, so both the done button and this
     * path persist the toggles.
     */
    @Override
    public void method_25419() {
        Config.saveConfig();
        field_22787.method_1507(field_21335);
    }

    /**
     * Public so other code can report a toggle change; it re-filters first, then recomputes allOn
     * and the toggle label.
     */
    public void onParticleStateChanged() {
        applyListFilters();
        recalculateAllOn();
    }

    /**
     * Stops at the first disabled particle; an empty registry or one with only the skipped id
     * leaves allOn true.
     */
    private void recalculateAllOn() {
        boolean anyOff = false;
        for (class_2960 particle : class_7923.field_41180.method_10235()) {
            if (particle.equals(class_7923.field_41180.method_10221(class_2398.field_35434)))
                continue;
            if (!Config.getValue(particle.toString())) {
                anyOff = true;
                break;
            }
        }
        allOn = !anyOff;
        if (changeAllButton != null) {
            changeAllButton.method_25355(class_2561.method_43471(allOn ? "button.elsalin.toggle_all_off" : "button.elsalin.toggle_all_on"));
        }
    }

    public int getListLeft() {
        return listLeft;
    }

    public int getListRight() {
        return listRight;
    }

    /**
     * Never negative, even if the edges cross.
     */
    public int getListWidth() {
        return Math.max(0, listRight - listLeft);
    }

    public void setHoveredParticle(class_2960 particle, class_2561 particleName) {
        this.hoveredParticle = particle;
        this.hoveredParticleName = particleName;
    }

    public void setSelectedParticle(class_2960 particle, class_2561 particleName) {
        this.selectedParticle = particle;
        this.selectedParticleName = particleName;
    }

    /**
     * A hovered particle takes precedence over the selected one, so hovering previews without
     * changing the selection.
     */
    private class_2960 getPreviewParticle() {
        return hoveredParticle != null ? hoveredParticle : selectedParticle;
    }

    private class_2561 getPreviewParticleName() {
        return hoveredParticle != null ? hoveredParticleName : selectedParticleName;
    }

    /**
     * The panel gets top, bottom and right borders but no left one, since it starts at the padding
     * edge.
     */
    private void renderLeftPanel(class_332 context, float delta) {
        int left = panelLeft;
        int right = panelLeft + panelWidth;
        int top = listTop;
        int bottom = field_22790 - listBottom;

        int panelBg = 0xCC0F1622;
        int panelBorder = LIST_AND_ACTION_BORDER;
        context.method_25294(left, top, right, bottom, panelBg);
        context.method_25294(left, top, right, top + 1, panelBorder);
        context.method_25294(left, bottom - 1, right, bottom, panelBorder);
        context.method_25294(right - 1, top, right, bottom, panelBorder);

        int inLeft = left + modelMargin;
        int inRight = right - modelMargin;
        int inTop = top + scaleUi(10, 7);
        int inBottom = bottom - scaleUi(12, 8);
        int inW = Math.max(0, inRight - inLeft);
        int inH = Math.max(0, inBottom - inTop);
        context.method_27535(field_22793, class_2561.method_43471("panel.elsalin.preview_title"), inLeft, top + scaleUi(6, 4), 0xFFE3ECF7);
        // The animated preview runs only when the inner area is wide and tall enough; otherwise
        // only the labels are drawn.
        if (inW > scaleUi(40, 28) && inH > scaleUi(70, 50)) {
            int controlsReserve = scaleUi(34, 22);
            int previewTop = inTop + scaleUi(6, 4);
            int previewBottom = inBottom - controlsReserve;
            // The preview keeps a minimum height even if that overlaps the space reserved for the
            // labels.
            int previewHeight = Math.max(scaleUi(56, 42), previewBottom - previewTop);
            previewBottom = previewTop + previewHeight;

            // Ticking before spawning means sprites spawned this frame start at age 0 and are
            // drawn unmoved.
            tickPreviewParticles();
            int centerX = inLeft + inW / 2;
            int centerY = previewTop + (previewHeight / 2);

            // Example: inW 150 and previewHeight 200 give round(150 × 0.35) = 53, which is above
            // the floor of 14, so the radius is 53.
            int spawnRadius = Math.max(scaleUi(14, 10), Math.round(Math.min(inW, previewHeight) * 0.35f));
            // The reset burst runs once per startPreview. Because startPreview zeroes the timers,
            // the periodic spawn and the Config refresh below also fire in that same frame.
            if (pendingPreviewParticle != null) {
                spawnPreviewParticles(pendingPreviewParticle, spawnRadius, true);
                pendingPreviewParticle = null;
            }

            if (activePreviewParticle != null) {
                long now = System.currentTimeMillis();
                if (now - lastPreviewSpawnMs >= PREVIEW_SPAWN_INTERVAL_MS) {
                    spawnPreviewParticles(activePreviewParticle, spawnRadius, false);
                    lastPreviewSpawnMs = now;
                }
                // Re-issues the 60-tick preview once per second for as long as the preview panel
                // is drawn.
                if (now - lastPreviewRefreshMs >= PREVIEW_REFRESH_INTERVAL_MS) {
                    Config.startPreview(activePreviewParticle, PREVIEW_DURATION_TICKS);
                    lastPreviewRefreshMs = now;
                }
            }
            renderPreviewParticles(context, centerX, centerY, inLeft, previewTop, inRight, previewBottom, delta);
        }

        class_2561 previewName = getPreviewParticleName();
        if (previewName != null) {
            context.method_27535(field_22793, class_2561.method_43471("panel.elsalin.preview_label"), inLeft, inBottom - scaleUi(26, 18), 0xFF9FB3C8);
            context.method_27535(field_22793, previewName, inLeft, inBottom - scaleUi(15, 10), 0xFFFFFFFF);
        } else {
            context.method_27535(field_22793, class_2561.method_43471("panel.elsalin.hover_hint"), inLeft, inBottom - scaleUi(20, 14), 0xFF9FB3C8);
        }

        // The status line disappears once its 2.5 s expiry passes, and nothing clears the field.
        if (previewStatus != null && System.currentTimeMillis() < previewStatusUntilMs) {
            context.method_27535(field_22793, previewStatus, inLeft, inBottom - scaleUi(4, 3), 0xFFB7C6DD);
        }
    }

    /**
     * With no particle or no field_22787, it only shows an unavailable status and leaves the
     * current preview running.
     */
    public void startPreview(class_2960 particle, class_2561 particleName) {
        if (particle == null || field_22787 == null) {
            setPreviewStatus(class_2561.method_43471("status.elsalin.preview_unavailable"));
            return;
        }
        setSelectedParticle(particle, particleName);
        Config.startPreview(particle, PREVIEW_DURATION_TICKS);
        pendingPreviewParticle = particle;
        activePreviewParticle = particle;
        // Zero timestamps make the next panel render spawn and refresh at once.
        lastPreviewSpawnMs = 0;
        lastPreviewRefreshMs = 0;
        previewStatus = null;
    }

    /**
     * Each new message replaces the old one and restarts the 2.5 s window.
     */
    private void setPreviewStatus(class_2561 message) {
        previewStatus = message;
        previewStatusUntilMs = System.currentTimeMillis() + 2500;
    }

    /**
     * Adds a batch of sprites around the preview centre. With reset it clears first, even when
     * field_22787 is null.
     */
    private void spawnPreviewParticles(class_2960 particleId, int radius, boolean reset) {
        if (reset) {
            previewParticles.clear();
        }
        if (field_22787 == null) {
            return;
        }
        List<class_2960> textures = ParticleSpriteLookup.getTextureIds(field_22787, particleId);
        // An empty texture list still spawns sprites; their getFrame returns null, and
        // renderPreviewParticles then draws a square for any sprite it gets no texture for.
        if (textures.isEmpty()) {
            setPreviewStatus(class_2561.method_43471("status.elsalin.no_textures"));
        }
        int baseColor = getPreviewColor(particleId);
        int spawnCount = reset ? PREVIEW_BURST_COUNT : PREVIEW_SPAWN_COUNT;
        // Smaller panels get fewer sprites. Example: radius 53 against scaleUi(90, 64) = 90 gives
        // a factor of 0.589, so a burst has round(15.3) = 15 sprites and a periodic batch has 7,
        // with at least 4 either way.
        float radiusFactor = Math.max(0.45f, Math.min(1.0f, radius / (float) scaleUi(90, 64)));
        spawnCount = Math.max(4, Math.round(spawnCount * radiusFactor));
        for (int i = 0; i < spawnCount; i++) {
            PreviewSprite particle = new PreviewSprite();
            double angle = previewRandom.nextDouble() * Math.PI * 2.0;
            // Используем корень, чтобы радиальная плотность была ровной по площади круга.
            double radialNorm = Math.sqrt(previewRandom.nextDouble());
            // Places each spawn between 20% and 92% of the radius from the centre.
            double spawnRadius = radius * (PREVIEW_PARTICLE_SPAWN_RADIUS_MIN + radialNorm * (PREVIEW_PARTICLE_SPAWN_RADIUS_MAX - PREVIEW_PARTICLE_SPAWN_RADIUS_MIN));
            double noiseX = (previewRandom.nextDouble() - 0.5) * radius * 0.22;
            double noiseY = (previewRandom.nextDouble() - 0.5) * radius * 0.18;
            particle.x = (float) (Math.cos(angle) * spawnRadius + noiseX);
            // The ellipse is flattened to 72% height and shifted up by 0.35 × radius, plus a
            // little jitter.
            particle.y = (float) (Math.sin(angle) * spawnRadius * 0.72 + radius * PREVIEW_PARTICLE_SPAWN_VERTICAL_BIAS + noiseY);
            // Random sideways speed plus a small outward push proportional to x.
            particle.vx = (float) ((previewRandom.nextDouble() - 0.5) * 18.0 + particle.x * 0.03f);
            // A slight upward start, with a pull back toward the centre line that grows with
            // distance in y.
            particle.vy = (float) ((previewRandom.nextDouble() - 0.5) * 10.0 - 1.5 - particle.y * 0.015f);
            particle.size = PREVIEW_PARTICLE_SIZE_MIN + previewRandom.nextFloat() * (PREVIEW_PARTICLE_SIZE_MAX - PREVIEW_PARTICLE_SIZE_MIN);
            particle.life = PREVIEW_PARTICLE_LIFETIME + previewRandom.nextFloat() * 0.6f;
            particle.drift = PREVIEW_PARTICLE_DRIFT_MIN + previewRandom.nextFloat() * (PREVIEW_PARTICLE_DRIFT_MAX - PREVIEW_PARTICLE_DRIFT_MIN);
            particle.driftFrequency = PREVIEW_PARTICLE_DRIFT_FREQ_MIN + previewRandom.nextFloat() * (PREVIEW_PARTICLE_DRIFT_FREQ_MAX - PREVIEW_PARTICLE_DRIFT_FREQ_MIN);
            particle.phase = (float) (previewRandom.nextDouble() * Math.PI * 2.0);
            particle.gravity = PREVIEW_PARTICLE_GRAVITY_MIN + previewRandom.nextFloat() * (PREVIEW_PARTICLE_GRAVITY_MAX - PREVIEW_PARTICLE_GRAVITY_MIN);
            particle.drag = PREVIEW_PARTICLE_DRAG_MIN + previewRandom.nextFloat() * (PREVIEW_PARTICLE_DRAG_MAX - PREVIEW_PARTICLE_DRAG_MIN);
            particle.frames = textures;
            particle.frameOffset = textures.isEmpty() ? 0 : previewRandom.nextInt(textures.size());
            particle.color = baseColor;
            previewParticles.add(particle);
        }
        // Example: radius 53 against scaleUi(120, 90) = 120 is 0.44, clamped to 0.45, so the cap
        // is round(40.5) = 41, which is above the floor of 30.
        int dynamicCap = Math.max(30, Math.round(PREVIEW_MAX_PARTICLES * Math.max(0.45f, Math.min(1.2f, radius / (float) scaleUi(120, 90)))));
        if (previewParticles.size() > dynamicCap) {
            int excess = previewParticles.size() - dynamicCap;
            // Drops the oldest sprites from the front until the list fits the cap.
            previewParticles.subList(0, excess).clear();
        }
        // Resets the dt base, so the first tick after a spawn sees only the time since this call.
        lastPreviewUpdateMs = System.currentTimeMillis();
    }

    /**
     * Advances every sprite by real elapsed time and removes the ones whose age reaches their
     * life.
     */
    private void tickPreviewParticles() {
        if (previewParticles.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // dt is capped at 50 ms, so a long pause, such as one after a 200 ms stall, moves sprites
        // at most one capped step.
        float dt = Math.min(0.05f, (now - lastPreviewUpdateMs) / 1000.0f);
        lastPreviewUpdateMs = now;

        Iterator<PreviewSprite> iterator = previewParticles.iterator();
        while (iterator.hasNext()) {
            PreviewSprite particle = iterator.next();
            particle.age += dt;
            if (particle.age >= particle.life) {
                iterator.remove();
                continue;
            }

            // Each sprite has its own sine sway on x and a slower cosine term that adds to
            // gravity, with phase offsets so they do not move in lockstep.
            float sway = (float) Math.sin(particle.age * particle.driftFrequency + particle.phase) * particle.drift;
            float rise = (float) Math.cos(particle.age * (particle.driftFrequency * 0.67f) + particle.phase) * (particle.drift * 0.35f);

            particle.vx += sway * dt;
            // Positive y is downward, so gravity adds to vy.
            particle.vy += (particle.gravity + rise) * dt;

            float dist2 = particle.x * particle.x + particle.y * particle.y;
            float repelRadius2 = PREVIEW_PARTICLE_CORE_REPEL_RADIUS * PREVIEW_PARTICLE_CORE_REPEL_RADIUS;
            // Pushes outward, and harder nearer the centre; for example, at distance 7 the push is
            // (1 - 0.5) × 36 = 18 px/s². A sprite exactly at the centre is skipped to avoid
            // dividing by zero.
            if (dist2 > 0.0001f && dist2 < repelRadius2) {
                float dist = (float) Math.sqrt(dist2);
                float repelScale = (1.0f - (dist / PREVIEW_PARTICLE_CORE_REPEL_RADIUS)) * PREVIEW_PARTICLE_CORE_REPEL_FORCE;
                particle.vx += (particle.x / dist) * repelScale * dt;
                particle.vy += (particle.y / dist) * repelScale * dt;
            }

            // The position is integrated with the new velocity, then drag is applied once per call
            // regardless of dt.
            particle.x += particle.vx * dt;
            particle.y += particle.vy * dt;
            particle.vx *= particle.drag;
            // Vertical speed decays slightly faster than horizontal speed.
            particle.vy *= particle.drag * 0.985f;
        }
    }

    /**
     * Draws each sprite at centre plus offset, with its texture frame, fading alpha and a size
     * normalised to the texture's pixel size.
     */
    private void renderPreviewParticles(class_332 context, int centerX, int centerY, int left, int top, int right, int bottom, float delta) {
        if (field_22787 == null) {
            return;
        }

        int panelW = Math.max(1, right - left);
        int panelH = Math.max(1, bottom - top);
        int panelMin = Math.min(panelW, panelH);
        // The panel scale is the smaller side over 150, clamped to 0.35–1.15; a 100 px panel gives
        // 0.667.
        float panelScale = Math.max(0.35f, Math.min(1.15f, panelMin / 150.0f));

        float targetSpritePixels = PREVIEW_PARTICLE_TARGET_SPRITE_PIXELS * panelScale;
        int drawMin = Math.max(2, Math.round(PREVIEW_PARTICLE_DRAW_MIN_PIXELS * panelScale));
        int drawMax = Math.max(drawMin + 1, Math.round(PREVIEW_PARTICLE_DRAW_MAX_PIXELS * panelScale));

        for (PreviewSprite particle : previewParticles) {
            int drawX = Math.round(centerX + particle.x);
            int drawY = Math.round(centerY + particle.y);
            class_2960 textureId = particle.getFrame();
            class_1058 sprite = ParticleSpriteLookup.getSprite(field_22787, textureId);
            // Fades linearly over the sprite's life but never below 45% opacity.
            float alpha = 1.0f - (particle.age / particle.life);
            alpha = Math.max(PREVIEW_PARTICLE_ALPHA_MIN, alpha);
            int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255.0f)));
            // Keeps the RGB of the sprite's colour and replaces only its alpha.
            int color = (particle.color & 0x00FFFFFF) | (alphaInt << 24);
            // 16 is used when no texture is found.
            int normalizedSpriteSize = PREVIEW_PARTICLE_DRAW_MAX_PIXELS;
            if (sprite != null) {
                int spriteW = sprite.method_45851().method_45807();
                int spriteH = sprite.method_45851().method_45815();
                int spriteMax = Math.max(spriteW, spriteH);
                // Smoothly normalize by real sprite size, so big and small textures both feel natural.
                normalizedSpriteSize = Math.max(6, Math.min(32, spriteMax));
            }
            float sizeScale = targetSpritePixels / normalizedSpriteSize;
            int drawSize = Math.round(particle.size * sizeScale);
            drawSize = Math.max(drawMin, Math.min(drawMax, drawSize));
            // Only sprites entirely outside the preview box are skipped; partly outside ones are
            // still drawn.
            if (drawX > right || drawX + drawSize < left || drawY > bottom || drawY + drawSize < top) {
                continue;
            }
            if (sprite != null) {
                context.method_52710(
                        class_10799.field_56883,
                        sprite,
                        drawX,
                        drawY,
                        drawSize,
                        drawSize,
                        color
                );
            } else {
                // Without a texture, a filled square is drawn with a slightly more opaque outer
                // rim and an inner square at least at alpha 80.
                int coreColor = (color & 0x00FFFFFF) | (Math.min(255, alphaInt + 20) << 24);
                int innerCore = (color & 0x00FFFFFF) | (Math.max(80, alphaInt - 30) << 24);
                context.method_25294(drawX, drawY, drawX + drawSize, drawY + drawSize, coreColor);
                if (drawSize > 2) {
                    context.method_25294(drawX + 1, drawY + 1, drawX + drawSize - 1, drawY + drawSize - 1, innerCore);
                }
            }
        }
    }

    /**
     * Position is in pixels relative to the preview centre, velocity is in px/s, and age and life
     * are in seconds.
     */
    private final class PreviewSprite {
        float x;
        float y;
        float vx;
        float vy;
        float size;
        float age;
        float life;
        float drift;
        float driftFrequency;
        float phase;
        float gravity;
        float drag;
        int color;
        List<class_2960> frames;
        int frameOffset;

        /**
         * The frame advances 12 times per second from a random start and wraps. Example: age 0.5,
         * offset 2 and 3 frames give 6 + 2 = 8, and floorMod(8, 3) = 2.
         */
        class_2960 getFrame() {
            if (frames == null || frames.isEmpty()) {
                return null;
            }
            int index = (int) (age * PREVIEW_PARTICLE_FRAME_RATE) + frameOffset;
            return frames.get(Math.floorMod(index, frames.size()));
        }
    }

    /**
     * The tint comes entirely from ParticlePreviewStyle.
     */
    private int getPreviewColor(class_2960 particle) {
        return ParticlePreviewStyle.resolveColor(particle);
    }
}
