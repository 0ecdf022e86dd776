/*
 * Finds files with a given suffix under a folder inside a mod's assets and hands each one to a
 * callback as a resource location. register looks up the mod file and resolves the folder within
 * it. scan walks that folder in sorted order and reports paths relative to it. register returns
 * false only when no mod file matches; a scan failure is logged, and it still returns true.
 */
package com.dortaria.astralboundpatches.compat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;

import org.slf4j.LoggerFactory;

/** Scans only each validated optional folder inside one mod resource archive. */
public final class OptionalResourceFolders {
    private OptionalResourceFolders() {}

    public static boolean register(ResourceLocation folder, String suffix,
                                   Consumer<ResourceLocation> register) {
        IModFileInfo mod = ModList.get().getModFileById(folder.m_135827_());
        if (mod == null) return false;
        try {
            Path assets = mod.getFile().findResource("assets", folder.m_135827_());
            Path root = assets.resolve(folder.m_135815_()).normalize();
            // Normalizing collapses ".." segments, so a folder path that climbs out of the mod's
            // assets directory is rejected here.
            if (!root.startsWith(assets.normalize())) {
                throw new IllegalArgumentException("Invalid resource folder " + folder);
            }
            scan(root, suffix, relative ->
                    register.accept(new ResourceLocation(folder.m_135827_(),
                            folder.m_135815_() + "/" + relative)));
        } catch (Exception failure) {
            LoggerFactory.getLogger("Astralbound Patches")
                    .error("Cannot scan resource folder {}", folder, failure);
        }
        return true;
    }

    public static void scan(Path root, String suffix, Consumer<String> register)
            throws IOException {
        // A missing folder registers nothing and raises no error.
        if (Files.notExists(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            // Sorting fixes the registration order regardless of the order the walk returns.
            for (Path path : files.filter(Files::isRegularFile).sorted().toList()) {
                // Backslash separators become '/', so the relative path forms a valid resource
                // path.
                String relative = root.relativize(path).toString().replace('\\', '/');
                if (relative.endsWith(suffix)) register.accept(relative);
            }
        }
    }
}
