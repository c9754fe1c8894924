/*
 * Keeps process-wide static state: a sticker reference, initially null, and a category number that
 * resetStickerCategory returns to 1.
 */
package com.obletix.stickerv2.data;

public class StickerV2Helper {
    public static StickerV2 stickerToAdd = null;

    public static int lastStickerCategory = 1;

    public static void resetStickerCategory() {
        lastStickerCategory = 1;
    }
}
