// Stand-in for Forge's mod file info.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
