// Stand-in for Minecraft's ResourceManager: resources are assets/<namespace>/<path> on the class path.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import net.minecraft.resources.Identifier;

public class ResourceManager {
    protected ClassLoader loader() {
        return ResourceManager.class.getClassLoader();
    }

    public Optional<Resource> getResource(Identifier id) {
        // The first match the class loader finds wins; Minecraft instead asks its resource packs
        // from the top down, so a higher pack can override a file.
        URL url = loader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }

    /** Every directory name under assets/ on the class path (directories and jars). */
    public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                if (u.getProtocol().equals("file")) {
                    File[] dirs = new File(u.toURI()).listFiles(File::isDirectory);
                    if (dirs != null) for (File d : dirs) out.add(d.getName());
                } else if (u.getProtocol().equals("jar")) {
                    try (JarFile jar = new JarFile(((JarURLConnection) u.openConnection()).getJarFileURL().getFile())) {
                        jar.stream().map(e -> e.getName().split("/")).filter(p -> p.length > 2 && p[0].equals("assets"))
                            .forEach(p -> out.add(p[1]));
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[standin] cannot list namespaces: " + e);
        }
        return out;
    }
}
