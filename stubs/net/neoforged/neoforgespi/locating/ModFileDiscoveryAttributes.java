// Stand-in for the mod loader; not the loader.
package net.neoforged.neoforgespi.locating;

public record ModFileDiscoveryAttributes(IModFile parent) {
    public static final ModFileDiscoveryAttributes DEFAULT = new ModFileDiscoveryAttributes(null);

    public ModFileDiscoveryAttributes withParent(IModFile parent) {
        return new ModFileDiscoveryAttributes(parent);
    }
}
