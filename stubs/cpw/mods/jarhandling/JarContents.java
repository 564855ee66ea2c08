// Stand-in for the mod loader; not the loader.
package cpw.mods.jarhandling;

import java.nio.file.Path;

public record JarContents(Path path) {
    public static JarContents of(Path path) {
        return new JarContents(path);
    }
}
