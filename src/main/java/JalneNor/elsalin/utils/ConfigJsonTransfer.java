/*
 * Plain holder for two string lists of active and inactive particles; both start empty, and the
 * getters return the live lists rather than copies.
 */
package JalneNor.elsalin.utils;

import java.util.ArrayList;
import java.util.List;

public class ConfigJsonTransfer {
    private List<String> activeParticles = new ArrayList<>();
    private List<String> inactiveParticles = new ArrayList<>();

    public List<String> getActiveParticles() {
        return activeParticles;
    }

    public List<String> getInactiveParticles() {
        return inactiveParticles;
    }
}
