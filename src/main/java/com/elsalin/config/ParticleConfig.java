package com.elsalin.config;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The modern module's settings, stored as JSON by {@link PresetManager}. A particle is on unless its
 * id is in {@code disabledParticles}.
 */
public class ParticleConfig {
    private Set<String> disabledParticles = new TreeSet<>();
    private Set<String> collapsedCategories = new LinkedHashSet<>();
    private String colorTheme = "emerald";
    private boolean announcementsEnabled = true;
    private boolean devOnlinePopupEnabled = true;
    private String clientUuid = UUID.randomUUID().toString();

    /** Replaces fields a hand-edited file left out or set to null. */
    void fillDefaults() {
        if (this.disabledParticles == null) this.disabledParticles = new TreeSet<>();
        if (this.collapsedCategories == null) this.collapsedCategories = new LinkedHashSet<>();
        if (this.colorTheme == null) this.colorTheme = "emerald";
        if (this.clientUuid == null || this.clientUuid.isBlank()) this.clientUuid = UUID.randomUUID().toString();
    }

    public boolean isParticleEnabled(String particleId) {
        return !this.disabledParticles.contains(particleId);
    }

    public void setParticleEnabled(String particleId, boolean enabled) {
        if (enabled) this.disabledParticles.remove(particleId);
        else this.disabledParticles.add(particleId);
    }

    public void toggleParticle(String particleId) {
        this.setParticleEnabled(particleId, !this.isParticleEnabled(particleId));
    }

    /** Live set: callers add and remove category names directly. */
    public Set<String> getCollapsedCategories() {
        return this.collapsedCategories;
    }

    /** A copy of the disabled ids, used by the screen's undo snapshots. */
    public Set<String> getDisabledParticles() {
        return new TreeSet<>(this.disabledParticles);
    }

    public void setDisabledParticles(Set<String> ids) {
        this.disabledParticles = new TreeSet<>(ids);
    }

    public String getColorTheme() {
        return this.colorTheme;
    }

    public boolean isAnnouncementsEnabled() {
        return this.announcementsEnabled;
    }

    public boolean isDevOnlinePopupEnabled() {
        return this.devOnlinePopupEnabled;
    }

    public String getClientUuid() {
        return this.clientUuid;
    }
}
