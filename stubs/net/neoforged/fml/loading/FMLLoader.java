// Stand-in for the mod loader; not the loader. Its main runs the locators as the loader would.
package net.neoforged.fml.loading;

import cpw.mods.jarhandling.JarContents;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoadingIssue;
import net.neoforged.neoforgespi.ILaunchContext;
import net.neoforged.neoforgespi.locating.IDiscoveryPipeline;
import net.neoforged.neoforgespi.locating.IModFile;
import net.neoforged.neoforgespi.locating.IModFileCandidateLocator;
import net.neoforged.neoforgespi.locating.IncompatibleFileReporting;
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes;

public class FMLLoader {
    private static Dist dist;

    public static Dist getDist() {
        return dist;
    }

    public record ModFile(Path path, IModFile parent) implements IModFile {
    }

    public static class Pipeline implements IDiscoveryPipeline {
        public final List<ModFile> jars = new ArrayList<>();
        public final List<ModLoadingIssue> issues = new ArrayList<>();

        @Override
        public Optional<IModFile> addJarContent(JarContents contents, ModFileDiscoveryAttributes attributes, IncompatibleFileReporting reporting) {
            // Unlike NeoForge's pipeline, this one never opens or checks the jar and ignores the
            // reporting argument.
            var file = new ModFile(contents.path(), attributes.parent());
            jars.add(file);
            return Optional.of(file);
        }

        @Override
        public void addIssue(ModLoadingIssue issue) {
            issues.add(issue);
        }
    }

    public static void discover(Dist side, IDiscoveryPipeline pipeline) {
        // Unlike NeoForge, where the side is fixed at launch, each discover call here replaces it.
        dist = side;
        for (var locator : ServiceLoader.load(IModFileCandidateLocator.class)) {
            locator.findCandidates(new ILaunchContext() {}, pipeline);
        }
    }

    public static void main(String[] args) {
        var pipeline = new Pipeline();
        discover(Dist.valueOf(args[0]), pipeline);
        pipeline.jars.forEach(System.out::println);
        pipeline.issues.forEach(System.out::println);
    }
}
