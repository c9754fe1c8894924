/*
 * Keeps one process-wide set of GIF editing values: frames, timing, preview scale, captions,
 * stickers and theme/layout flags. getGifData(true) swaps in a fresh instance with empty caption
 * and sticker lists. getGifData(false) returns the current one, which is null if no call with true
 * has happened yet.
 */
package com.obletix.gif.data;

import com.obletix.data.CaptionData;
import com.obletix.data.StickerData;

import java.util.ArrayList;

public class GifData {

    private static GifData gifDataSingle;

    public String trimPrefix;
    public int numberOfFrames;
    public int fps;

    /**
     * Defaults to 1, so with no change the preview scale factor leaves sizes as they are.
     */
    public int previewScale = 1;

    public int gifLength;
    public int avgDelay;

    public ArrayList<CaptionData> captionArray = null;
    public ArrayList<StickerData> stickerArray = null;
    public CaptionData defaultCaptionData = null;

    public boolean isDarkTheme;
    public boolean lastDarkTheme;

    public boolean isModernLayout;
    public boolean lastModernLayout;

    /**
     * Private, so getGifData is the only way to create an instance.
     */
    private GifData() {

        captionArray = new ArrayList<>();
        stickerArray = new ArrayList<>();
        defaultCaptionData = null;
    }

    public static GifData getGifData(boolean newData) {

        // Any reference to an older instance held elsewhere goes stale once it is replaced here.
        if (newData) {
            gifDataSingle = new GifData();
        }

        return gifDataSingle;
    }

}
