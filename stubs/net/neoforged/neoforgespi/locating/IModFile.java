// Stand-in for the mod loader; not the loader.
package net.neoforged.neoforgespi.locating;

public interface IModFile {
}
