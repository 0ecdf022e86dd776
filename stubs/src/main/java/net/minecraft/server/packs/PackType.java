// Stand-in for the game's pack type: the folder of a pack that its resources live in.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) { this.directory = directory; }

    public String getDirectory() { return directory; }
}
