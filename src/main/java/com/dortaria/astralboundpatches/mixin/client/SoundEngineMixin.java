package com.dortaria.astralboundpatches.mixin.client;

import com.dortaria.astralboundpatches.PatchClientConfig;
import com.dortaria.astralboundpatches.client.MusicLoadRecovery;
import com.dortaria.astralboundpatches.client.SingleTrackMusic;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins the music settings of PatchClientConfig, SingleTrackMusic and MusicLoadRecovery to the
 * game's sound engine.
 */
@Mixin(SoundEngine.class)
public abstract class SoundEngineMixin {
    /**
     * Live sounds and their channel handles. The single-track check gets this map together with
     * isStopped, so a handle that has stopped but is still mapped does not count as a playing
     * track.
     */
    @Shadow @Final private Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel;
    /**
     * Read only through ChannelAccessAccessor, which gives release the audio executor and the set
     * of owned channels.
     */
    @Shadow @Final private ChannelAccess channelAccess;

    /**
     * A track that the single-track policy blocks is not played at all, so it takes no channel. The
     * check runs once the sound is resolved, since whether a record streams is known only then.
     */
    @Inject(method = "play", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/client/resources/sounds/SoundInstance;resolve(Lnet/minecraft/client/sounds/SoundManager;)Lnet/minecraft/client/sounds/WeighedSoundEvents;"),
            cancellable = true)
    private void astralboundpatches$singleTrack(SoundInstance sound, CallbackInfo ci) {
        // Both settings are read on every call, so a config change applies to the next sound
        // without a restart.
        if (PatchClientConfig.SINGLE_TRACK_MUSIC.get() && SingleTrackMusic.shouldBlock(sound, this.instanceToChannel,
                ChannelAccess.ChannelHandle::isStopped, PatchClientConfig.INCLUDE_STREAMING_RECORDS.get())) {
            ci.cancel();
        }
    }

    /**
     * A stream that fails to load never starts its channel, so the handle would stay unstopped and
     * block every later track; it is released instead.
     */
    @ModifyExpressionValue(method = "play", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/sounds/SoundBufferLibrary;getStream(Lnet/minecraft/resources/ResourceLocation;Z)Ljava/util/concurrent/CompletableFuture;"))
    private <T> CompletableFuture<T> astralboundpatches$releaseOnFailure(CompletableFuture<T> stream,
                                                                       @Local ChannelAccess.ChannelHandle handle) {
        // The cast holds only because ChannelAccessAccessor is mixed into ChannelAccess.
        ChannelAccessAccessor access = (ChannelAccessAccessor) this.channelAccess;
        // The returned future replaces the one play received, so everything play chains onto the
        // stream runs on the wrapper.
        return MusicLoadRecovery.releaseOnFailure(stream, access.astralboundpatches$getAudioExecutor(),
                access.astralboundpatches$getOwnedChannels(), handle, ChannelAccess.ChannelHandle::release);
    }
}
