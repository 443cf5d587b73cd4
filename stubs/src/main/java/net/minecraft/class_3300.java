// Stand-in for Minecraft's ResourceManager (intermediary class_3300): assets/<ns>/<path> from the game folder's
// resource pack (<game dir>/resourcepacks/assets/...), else from the class path.
package net.minecraft;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public class class_3300 {
    /** getResource */
    public Optional<class_3298> method_14486(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        Path pack = Path.of(System.getProperty("standin.dir", "."), "resourcepacks").resolve(path);
        try {
            if (Files.isRegularFile(pack)) return Optional.of(new class_3298(pack.toUri().toURL()));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        return Optional.ofNullable(class_3300.class.getClassLoader().getResource(path)).map(class_3298::new);
    }
}
