/*
 * Stateless helpers exposed only as static methods.
 */
package com.belsavex.media;

/**
 * Unit conversions for the media screens.
 */
public final class ParamsUtil {

    /**
     * Bytes to MB (1024 * 1024 bytes), kept to two decimals for display, e.g. 5767168 gives 5.5.
     */
    public static float byTeToMFloat(long bytes) {
        // The rounding to hundredths is done in double, and the result is then narrowed to float
        // by the division.
        return Math.round(bytes * 100d / (1024 * 1024)) / 100f;
    }
}
