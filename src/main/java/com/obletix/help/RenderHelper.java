/*
 * Stores a process-wide maximum texture size, set by a caller, and maps it to a quality level from
 * 1 to 3.
 */
package com.obletix.help;

public class RenderHelper {

    private static int maxTextureSize;

    public static int getMaxTextureSize() {
        return maxTextureSize;
    }

    public static void setMaxTextureSize(int maxTextureSizeIn) {
        maxTextureSize = maxTextureSizeIn;
    }

    /**
     * Thresholds are inclusive: 1024 gives 1, 2048 gives 2 and 2049 gives 3. An unset size reads
     * as 0, which gives 1.
     */
    public static int getQualityLevel() {
        if (maxTextureSize <= 1024) {
            return 1;
        } else if (maxTextureSize <= 2048) {
            return 2;
        } else {
            return 3;
        }
    }
}
