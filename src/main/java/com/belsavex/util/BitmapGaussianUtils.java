/*
 * Shrinks the picture, then runs three rounds of a horizontal and a vertical box blur over its
 * pixels in plain int arrays. A new ARGB_8888 bitmap is built from the result. Working on the
 * small copy makes the blur cheaper and wider relative to the picture.
 */
package com.belsavex.util;

import android.graphics.Bitmap;

/**
 * Blurs pictures, e.g. a course cover behind the detail header.
 */
public final class BitmapGaussianUtils {

    /** Pictures are blurred at 1/SCALE of their size; the result keeps that smaller size. */
    private static final int SCALE = 4;
    private static final int RADIUS = 6;
    /** Three box passes come close to a Gaussian blur. */
    private static final int PASSES = 3;

    private BitmapGaussianUtils() {
    }

    /**
     * A blurred copy of the bitmap (a quarter of its width and height); the bitmap itself is left
     * as it is. Null for a null or empty bitmap.
     */
    public static Bitmap fastblur(Bitmap source) {
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return null;
        }
        // For example, 1080 x 720 becomes 270 x 180; a side under 4 px becomes 1 px instead of 0.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // createScaledBitmap can hand back the source itself when the size is unchanged, and the
        // caller's bitmap must not be recycled.
        if (small != source) {
            small.recycle();
        }

        int[] temp = new int[w * h];
        // Each round blurs rows from pixels into temp and columns from temp back into pixels, so
        // the final result is always in pixels.
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, temp, w, h, true);
            boxBlur(temp, pixels, w, h, false);
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Each output pixel is the mean of the 2 * RADIUS + 1 pixels around it along one axis (edges
     * repeat the border pixel), kept with a running sum per channel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the window for position 0; the clamp repeats the first pixel for the RADIUS
            // places before the start of the line.
            for (int k = -RADIUS; k <= RADIUS; k++) {
                int p = in[index(line, clamp(k, length), w, horizontal)];
                // Unsigned shift, so an alpha over 127 does not turn negative.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int pos = 0; pos < length; pos++) {
                // Each channel mean fits in 8 bits, so the four shifted parts never overlap.
                out[index(line, pos, w, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step, ready for pos + 1. With RADIUS 6, at pos 0 pixel 0
                // (clamped from -6) leaves and pixel 7 enters.
                int leaving = in[index(line, clamp(pos - RADIUS, length), w, horizontal)];
                int entering = in[index(line, clamp(pos + RADIUS + 1, length), w, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }
}
