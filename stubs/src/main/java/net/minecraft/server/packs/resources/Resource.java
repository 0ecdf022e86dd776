// Stand-in for the game's resource: its source pack, its bytes and its metadata, read on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

public class Resource {
    private final PackResources source;
    private final IoSupplier<InputStream> streamSupplier;
    private final IoSupplier<ResourceMetadata> metadataSupplier;

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier,
                    IoSupplier<ResourceMetadata> metadataSupplier) {
        this.source = source;
        this.streamSupplier = streamSupplier;
        this.metadataSupplier = metadataSupplier;
    }

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier) {
        this(source, streamSupplier, ResourceMetadata.EMPTY_SUPPLIER);
    }

    public PackResources m_247173_() { return source; }

    public String sourcePackId() { return source.packId(); }

    public InputStream m_215507_() throws IOException { return streamSupplier.get(); }

    public ResourceMetadata m_215509_() throws IOException { return metadataSupplier.get(); }
}
