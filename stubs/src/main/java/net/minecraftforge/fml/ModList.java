// Stand-in for Forge's list of loaded mods, over the mod files (a folder or a jar each) that the host
// registers.
package net.minecraftforge.fml;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, IModFileInfo> files = new ConcurrentHashMap<>();

    public static ModList get() { return INSTANCE; }

    public IModFileInfo getModFileById(String modId) { return files.get(modId); }

    /**
     * Forge fills its list from the mods it discovers, but this stub knows only the files the host
     * adds here, so any other id gives null.
     */
    public void addModFile(String modId, Path file) throws IOException {
        Path root = Files.isDirectory(file) ? file : FileSystems.newFileSystem(file).getPath("/");
        files.put(modId, new ModFile(file.getFileName().toString(), root));
    }

    private record ModFile(String getFileName, Path root) implements IModFileInfo, IModFile {
        @Override public IModFile getFile() { return this; }

        @Override public Path findResource(String... path) { return root.resolve(String.join("/", path)); }
    }
}
