// Stand-in for Forge's mod file: its file name, which is also its pack id, and paths inside it.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    String getFileName();

    Path findResource(String... path);
}
