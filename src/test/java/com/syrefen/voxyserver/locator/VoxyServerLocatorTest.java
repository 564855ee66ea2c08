/*
 * Checks the VoxyServer locator by running the stub loader's discover, which sets the side and
 * hands every service-registered locator a recording pipeline. A client must get only the mod jar.
 * A dedicated server must get the mod jar, then an LWJGL jar parented to it. A pipeline that
 * throws must yield exactly one issue.
 */
package com.syrefen.voxyserver.locator;

import static org.junit.jupiter.api.Assertions.*;

import cpw.mods.jarhandling.JarContents;
import java.nio.file.Files;
import java.util.Optional;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforgespi.locating.IModFile;
import net.neoforged.neoforgespi.locating.IncompatibleFileReporting;
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes;
import org.junit.jupiter.api.Test;

class VoxyServerLocatorTest {
    /**
     * Passes only when the jar's path holds exactly the bytes of the resource bundled under
     * META-INF/voxyserver with the given name.
     */
    private static void assertNested(String entry, FMLLoader.ModFile jar) throws Exception {
        try (var in = VoxyServerLocator.class.getResourceAsStream("/META-INF/voxyserver/" + entry)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(jar.path()));
        }
    }

    @Test
    void clientAddsTheModJarAlone() throws Exception {
        var pipeline = new FMLLoader.Pipeline();
        FMLLoader.discover(Dist.CLIENT, pipeline);
        assertEquals(1, pipeline.jars.size());
        assertNull(pipeline.jars.get(0).parent());
        assertNested("voxyserver-mod.jar", pipeline.jars.get(0));
        assertTrue(pipeline.issues.isEmpty());
    }

    @Test
    void dedicatedServerAddsLwjglUnderTheMod() throws Exception {
        var pipeline = new FMLLoader.Pipeline();
        FMLLoader.discover(Dist.DEDICATED_SERVER, pipeline);
        assertEquals(2, pipeline.jars.size());
        // Order matters here: the mod jar is added first, and the LWJGL jar must name that very
        // object as its parent.
        assertSame(pipeline.jars.get(0), pipeline.jars.get(1).parent());
        assertNested("voxyserver-lwjgl.jar", pipeline.jars.get(1));
    }

    @Test
    void failingPipelineBecomesAnIssue() {
        var failure = new IllegalStateException("unreadable jar");
        var pipeline = new FMLLoader.Pipeline() {
            @Override
            public Optional<IModFile> addJarContent(JarContents contents, ModFileDiscoveryAttributes attributes, IncompatibleFileReporting reporting) {
                throw failure;
            }
        };
        FMLLoader.discover(Dist.DEDICATED_SERVER, pipeline);
        assertEquals(1, pipeline.issues.size());
        // The issue's cause must be the same exception object the pipeline threw, not a wrapper or
        // copy.
        assertSame(failure, pipeline.issues.get(0).cause());
    }
}
