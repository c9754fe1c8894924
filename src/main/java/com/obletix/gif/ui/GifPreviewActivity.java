package com.obletix.gif.ui;

/**
 * Last screen of the GIF maker: the rendered GIF (EXTRA_FILEPATH) shown, saved to the GIF folder
 * and shared under GifShareLock, or returned in picker mode (811), exactly as the GIF viewer does.
 */
public class GifPreviewActivity extends GifViewActivity {
}
