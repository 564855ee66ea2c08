package com.syrefen.voxyserver.locator;

import cpw.mods.jarhandling.JarContents;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Optional;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoadingIssue;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforgespi.ILaunchContext;
import net.neoforged.neoforgespi.locating.IDiscoveryPipeline;
import net.neoforged.neoforgespi.locating.IModFile;
import net.neoforged.neoforgespi.locating.IModFileCandidateLocator;
import net.neoforged.neoforgespi.locating.IncompatibleFileReporting;
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds the nested mod jar as jar-in-jar content, and on a dedicated server the bundled
 * LWJGL jar too. The bundled LWJGL is skipped on anything but a dedicated server, and
 * also when an org.lwjgl module is already present on the locator's module layer.
 */
public class VoxyServerLocator implements IModFileCandidateLocator {
    private static final Logger LOGGER = LoggerFactory.getLogger("VoxyServer Locator");
    private static final String MOD_JAR = "META-INF/voxyserver/voxyserver-mod.jar";
    private static final String LWJGL_JAR = "META-INF/voxyserver/voxyserver-lwjgl.jar";

    @Override
    public void findCandidates(ILaunchContext context, IDiscoveryPipeline pipeline) {
        // Without the mod file there is no parent to attach LWJGL to, so both jars are skipped.
        var mod = addNested(pipeline, MOD_JAR, ModFileDiscoveryAttributes.DEFAULT).orElse(null);
        if (mod == null) {
            return; // no mod to load, nothing to carry
        }

        if (FMLLoader.getDist() != Dist.DEDICATED_SERVER) {
            LOGGER.debug("Not a dedicated server, skipping bundled LWJGL");
            return;
        }

        var layer = VoxyServerLocator.class.getModule().getLayer();
        // getLayer is null when this class is in an unnamed module, and the bundled LWJGL is then
        // still added.
        if (layer != null && layer.findModule("org.lwjgl").isPresent()) {
            LOGGER.info("LWJGL already present on the server classpath, skipping bundled LWJGL");
            return;
        }

        // The LWJGL jar is attached as a child of the mod file
        var parent = ModFileDiscoveryAttributes.DEFAULT.withParent(mod);
        addNested(pipeline, LWJGL_JAR, parent).ifPresent(lib -> LOGGER.info("Loaded bundled LWJGL for dedicated server"));
    }

    private static Optional<IModFile> addNested(IDiscoveryPipeline pipeline, String entry, ModFileDiscoveryAttributes attributes) {
        try {
            return pipeline.addJarContent(
                    JarContents.of(openNested(entry)),
                    attributes,
                    IncompatibleFileReporting.ERROR);
        } catch (Exception e) {
            LOGGER.error("Failed to load nested jar {}", entry, e);
            // Records the failure as a loading error so it surfaces to the user. The caller gets
            // an empty result and carries on.
            pipeline.addIssue(ModLoadingIssue.error("fml.modloadingissue.technical_error", "VoxyServer failed to load " + entry).withCause(e));
            return Optional.empty();
        }
    }

    /**
     * Returns a path into the jar for the given entry, preferring a nested jij filesystem
     * so the jar is read in place. If that filesystem can't be opened, fall back to
     * extracting the entry to a temp file and reading it by path.
     */
    private static Path openNested(String entry) throws Exception {
        // The leading slash resolves the entry from the jar root instead of this class's package.
        URL resource = VoxyServerLocator.class.getResource("/" + entry);
        if (resource == null) {
            throw new IllegalStateException("Missing " + entry + " in the VoxyServer jar");
        }

        try {
            Path jarPath = Path.of(resource.toURI());
            URI fsUri = new URI("jij:" + jarPath.toAbsolutePath().toUri().getRawSchemeSpecificPart()).normalize();
            return FileSystems.newFileSystem(fsUri, Map.of("packagePath", jarPath)).getPath("/");
        } catch (Exception e) {
            LOGGER.debug("Could not open {} in place, extracting a temp copy", entry, e);

            Path temp = Files.createTempFile("voxyserver-", ".jar");
            // The pipeline reads the jar by path after this returns, so the copy stays until JVM
            // exit.
            temp.toFile().deleteOnExit();
            try (InputStream in = resource.openStream()) {
                // createTempFile has already made an empty file at this path, so the copy needs
                // REPLACE_EXISTING or it fails with FileAlreadyExistsException.
                Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
            }
            return temp;
        }
    }

    @Override
    public String toString() {
        return "voxyserver";
    }
}
