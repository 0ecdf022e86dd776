/*
 * Tests DiscPaletteMask, which lets a mask of a different size or frame count from a record's disc
 * texture be used with that disc. The first test goes through the jukebox asset generator with a
 * single-frame 8x8 mask over a two-frame 16x16 disc. The second calls apply directly: a mask
 * already matching the disc and a null mask pass through, the temporary mask that apply builds is
 * closed once the palette callback returns, and a failure while closing is attached as suppressed
 * to the callback's own exception.
 */
package com.dortaria.astralboundpatches.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.mehvahdjukaar.amendments.client.ClientResourceGenerator;
import net.mehvahdjukaar.moonlight.api.resources.textures.Palette;
import net.mehvahdjukaar.moonlight.api.resources.textures.TextureImage;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;

import org.junit.jupiter.api.Test;

class DiscPaletteMaskTest {
    /** A two-frame 16x16 disc: the left half of frame f is colour 0xFF000001 + f, the right 0xFF000010 + f. */
    private static TextureImage disc() {
        // The image is 16 wide and 32 tall with 16x16 frame metadata, so it holds two stacked
        // frames, and y / 16 is the frame index: 0 for rows 0 to 15 and 1 for rows 16 to 31.
        var disc = TextureImage.createNew(16, 32, new AnimationMetadataSection(16, 16));
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 16; x++) disc.setPixel(x, y, (x < 8 ? 0xFF000001 : 0xFF000010) + y / 16);
        }
        return disc;
    }

    /** A single 8x8 mask frame whose opaque pixels cover the left half. */
    private static TextureImage leftMask() {
        // With null metadata this is a single frame, and only columns 0 to 3 are made opaque.
        var mask = TextureImage.createNew(8, 8, null);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 4; x++) mask.setPixel(x, y, 0xFFFFFFFF);
        }
        return mask;
    }

    @Test
    void aSingleFrameMaskCoversEveryFrameOfTheDisc() {
        // Only the left-half colours of frame 0 and frame 1 come back, so the 4 opaque columns,
        // scaled to the 16-wide disc, cover columns 0 to 7, and the mask's one frame is used for
        // both disc frames.
        var colors = new ClientResourceGenerator().generateJukeboxAssets(disc(), leftMask());
        assertEquals(List.of(0xFF000001, 0xFF000002), colors);
    }

    /**
     * Its close always throws, so a close done by apply after a failing callback shows up as an
     * exception. The static createNew mirrors TextureImage.createNew.
     */
    private static final class FailingClose extends TextureImage {
        private FailingClose(int width, int height, AnimationMetadataSection metadata) {
            super(width, height, metadata);
        }

        public static FailingClose createNew(int width, int height, AnimationMetadataSection metadata) {
            return new FailingClose(width, height, metadata);
        }

        @Override
        public void close() {
            throw new IllegalStateException("close failed");
        }
    }

    @Test
    void fullMasksPassAsTheyAreAndTheTemporaryMaskIsAlwaysClosed() {
        var fullMask = TextureImage.createNew(16, 32, new AnimationMetadataSection(16, 16));
        // A mask already 16x32 with the disc's frames reaches the callback as it is, and apply
        // returns what the callback returns; a null mask yields null.
        assertSame(fullMask, DiscPaletteMask.apply(disc(), fullMask, (image, mask) -> mask));
        assertNull(DiscPaletteMask.apply(disc(), null, (image, mask) -> mask));
        // 5 × 8 / 16 = 2.5, rounded down to 2.
        assertEquals(2, DiscPaletteMask.coordinate(5, 16, 8));

        // The callback lets the temporary mask escape; reading it after apply has returned throws
        // IllegalStateException, which shows it was closed.
        var used = (TextureImage) DiscPaletteMask.apply(disc(), leftMask(), (image, mask) -> {
            Palette.fromImage((TextureImage) image, (TextureImage) mask);
            return mask;
        });
        assertThrows(IllegalStateException.class, () -> used.getPixel(0, 0));

        var failingDisc = FailingClose.createNew(16, 32, new AnimationMetadataSection(16, 16));
        // The callback's ArithmeticException is rethrown as the primary exception, and the disc's
        // close failure travels with it as suppressed instead of replacing it.
        var failure = assertThrows(ArithmeticException.class, () -> DiscPaletteMask.apply(failingDisc, leftMask(),
                (image, mask) -> { throw new ArithmeticException("palette failed"); }));
        assertEquals("close failed", failure.getSuppressed()[0].getMessage());
    }
}
