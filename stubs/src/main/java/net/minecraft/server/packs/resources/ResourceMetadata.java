// Stand-in for the game's resource metadata (.mcmeta); no job here reads any section of it.
package net.minecraft.server.packs.resources;

public interface ResourceMetadata {
    ResourceMetadata EMPTY = new ResourceMetadata() {};
    IoSupplier<ResourceMetadata> EMPTY_SUPPLIER = () -> EMPTY;
}
