/*
 * Adapts an optional palette mask before handing it to a palette callback, reaching image objects
 * only through reflection. A null or already fitting mask, or one with several frames, is passed
 * straight through; a lone mask frame that does not fit is stretched into a temporary image laid
 * out like the source, passed on, then closed.
 */
package com.dortaria.astralboundpatches.client;

import java.lang.reflect.Method;
import java.util.function.BiFunction;

public final class DiscPaletteMask {
    private DiscPaletteMask() {}

    /**
     * The mask must be an instance of the image's class, since accessors come from
     * image.getClass(); the callback must not keep a mask past the call, as a stretched one is
     * closed afterwards.
     */
    public static Object apply(Object image, Object mask,
                               BiFunction<Object, Object, Object> applyPalette) {
        if (mask == null) {
            return applyPalette.apply(image, null);
        }

        Object resized = null;
        Throwable failure = null;
        try {
            Class<?> imageClass = image.getClass();
            var frameWidth = imageClass.getMethod("frameWidth");
            var frameHeight = imageClass.getMethod("frameHeight");
            var frameCount = imageClass.getMethod("frameCount");

            int frames = number(frameCount, image);
            int maskFrames = number(frameCount, mask);
            int sourceWidth = number(frameWidth, image);
            int sourceHeight = number(frameHeight, image);
            int maskWidth = number(frameWidth, mask);
            int maskHeight = number(frameHeight, mask);

            // Parsed as (equal frame counts and mask at least frame size) or mask not
            // single-frame.
            if (frames == maskFrames && maskWidth >= sourceWidth && maskHeight >= sourceHeight
                    || maskFrames != 1) {
                return applyPalette.apply(image, mask);
            }

            // Stretch the single mask frame over every frame of the image.
            var mcMeta = imageClass.getMethod("getMcMeta");
            // Static createNew yields a blank sheet of the full image size with the source
            // metadata, so frame offsets match.
            resized = imageClass.getMethod("createNew", int.class, int.class, mcMeta.getReturnType())
                    .invoke(null, number(imageClass.getMethod("imageWidth"), image),
                            number(imageClass.getMethod("imageHeight"), image), mcMeta.invoke(image));

            var frameX = imageClass.getMethod("getFrameStartX", int.class);
            var frameY = imageClass.getMethod("getFrameStartY", int.class);
            var getPixel = imageClass.getMethod("getPixel", int.class, int.class);
            var setPixel = imageClass.getMethod("setPixel", int.class, int.class, int.class);

            for (int frame = 0; frame < frames; frame++) {
                int beginX = (int) frameX.invoke(image, frame);
                int beginY = (int) frameY.invoke(image, frame);
                for (int y = 0; y < sourceHeight; ++y) {
                    for (int x = 0; x < sourceWidth; ++x) {
                        // Nearest sampling: with a 16-wide frame and an 8-wide mask, x 5 reads
                        // mask x 2 (5*8/16).
                        int pixel = (int) getPixel.invoke(mask, coordinate(x, sourceWidth, maskWidth),
                                coordinate(y, sourceHeight, maskHeight));
                        setPixel.invoke(resized, beginX + x, beginY + y, pixel);
                    }
                }
            }

            return applyPalette.apply(image, resized);
        } catch (ReflectiveOperationException failureException) {
            var wrapper = new IllegalStateException("Cannot adapt the Amendments disc palette mask", failureException);
            failure = wrapper;
            throw wrapper;
        } catch (RuntimeException | Error failureException) {
            failure = failureException;
            throw failureException;
        } finally {
            if (resized != null) {
                try {
                    ((AutoCloseable) resized).close();
                } catch (Exception closeFailure) {
                    if (failure == null) {
                        throw new IllegalStateException("Cannot close the temporary disc mask", closeFailure);
                    }
                    failure.addSuppressed(closeFailure);
                }
            }
        }
    }

    /**
     * The long product keeps target*size from overflowing int; source must be non-zero.
     */
    public static int coordinate(int target, int source, int size) {
        return (int) ((long) target * size / source);
    }

    private static int number(Method method, Object instance) throws ReflectiveOperationException {
        return (int) method.invoke(instance);
    }
}
