// Stand-in for the game's folder pack: <root>/<assets|data>/<namespace>/<path>.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public record PathPackResources(String packId, Path root) implements PackResources {
    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        Path file = root.resolve(type.getDirectory()).resolve(id.m_135827_()).resolve(id.m_135815_());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    /**
     * Lists all namespaces in one call and returns a map, unlike the game, which takes one
     * namespace and reports through a callback.
     */
    @Override
    public Map<ResourceLocation, IoSupplier<InputStream>> listResources(PackType type, String path) {
        Map<ResourceLocation, IoSupplier<InputStream>> found = new LinkedHashMap<>();
        Path folder = root.resolve(type.getDirectory());
        if (!Files.isDirectory(folder)) return found;
        try (Stream<Path> namespaces = Files.list(folder)) {
            for (Path namespace : namespaces.sorted().toList()) {
                if (!Files.isDirectory(namespace.resolve(path))) continue;
                try (Stream<Path> files = Files.walk(namespace.resolve(path))) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        found.put(new ResourceLocation(namespace.getFileName().toString(),
                                namespace.relativize(file).toString().replace('\\', '/')), () -> Files.newInputStream(file));
                    }
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        return found;
    }
}
