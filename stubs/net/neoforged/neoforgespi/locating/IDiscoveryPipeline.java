// Stand-in for the mod loader; not the loader.
package net.neoforged.neoforgespi.locating;

import cpw.mods.jarhandling.JarContents;
import java.util.Optional;
import net.neoforged.fml.ModLoadingIssue;

public interface IDiscoveryPipeline {
    Optional<IModFile> addJarContent(JarContents contents, ModFileDiscoveryAttributes attributes, IncompatibleFileReporting reporting);

    void addIssue(ModLoadingIssue issue);
}
