// Stand-in for the mod loader; not the loader.
package net.neoforged.fml;

import java.util.List;

public record ModLoadingIssue(String translationKey, List<Object> args, Throwable cause) {
    /**
     * NeoForge's record also carries a severity, which this stub drops.
     */
    public static ModLoadingIssue error(String translationKey, Object... args) {
        return new ModLoadingIssue(translationKey, List.of(args), null);
    }

    public ModLoadingIssue withCause(Throwable cause) {
        return new ModLoadingIssue(translationKey, args, cause);
    }
}
