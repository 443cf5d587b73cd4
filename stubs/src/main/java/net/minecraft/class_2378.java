// Stand-in for Minecraft's Registry (intermediary class_2378): ids in registration order.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    /**
     * A repeated id overwrites its entry here; the game's registry throws on a duplicate key.
     */
    void register(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
    }

    /** getId */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** getIds */
    public Set<class_2960> method_10235() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    /** get */
    public T method_10223(class_2960 id) {
        return byId.get(id);
    }
}
