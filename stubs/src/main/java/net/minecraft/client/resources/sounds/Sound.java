// Stand-in for the game's sound: the audio file it plays, and whether it is streamed.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    private final ResourceLocation location;
    private final boolean stream;

    public Sound(ResourceLocation location, boolean stream) {
        this.location = location;
        this.stream = stream;
    }

    public ResourceLocation getPath() {
        return new ResourceLocation(location.m_135827_(), "sounds/" + location.m_135815_() + ".ogg");
    }

    public boolean m_119796_() { return stream; }
}
