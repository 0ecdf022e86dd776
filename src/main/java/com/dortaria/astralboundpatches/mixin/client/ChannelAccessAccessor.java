/*
 * Mixin accessor interface. Casting a ChannelAccess to it gives direct reads of its private
 * channels set and executor fields.
 */
package com.dortaria.astralboundpatches.mixin.client;

import java.util.Set;
import java.util.concurrent.Executor;

import net.minecraft.client.sounds.ChannelAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes ChannelAccess's owned channel set and its audio executor.
 */
@Mixin(ChannelAccess.class)
public interface ChannelAccessAccessor {
    @Accessor("channels")
    Set<ChannelAccess.ChannelHandle> astralboundpatches$getOwnedChannels();

    @Accessor("executor")
    Executor astralboundpatches$getAudioExecutor();
}
