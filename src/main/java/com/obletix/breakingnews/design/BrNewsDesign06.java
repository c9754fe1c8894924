/*
 * Supplies a breaking-news design with a top image and two bottom images, black headline text with
 * white ticker and time text, one typeface argument for all three texts, zero spacing and its own
 * time-text margins. loadBitmaps fills the image fields from BrNewsTemplate, and the getters
 * return them unchanged, so they are null before loading. Each typeface is fetched once and kept.
 */
package com.obletix.breakingnews.design;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.RenderHelper;
import com.obletix.memegen6source.R;

public class BrNewsDesign06 extends BrNewsTemplate {

    /**
     * Only fields that are still null are decoded, so existing images are reused and one whose
     * decode returned null is attempted again next time.
     */
    public void loadBitmaps(Context context) {

        // Decode at half size on low quality settings
        int fScaling = 1;
        // At sample size 2 each image comes out at half width and half height, e.g. 700x250
        // becomes about 350x125.
        if(RenderHelper.getQualityLevel() <= 1)
            fScaling = 2;

        Resources resources = context.getResources();
        if(bitmapNewsTop == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsTop = BitmapFactory.decodeResource(resources, R.drawable.br_news_06_top, options);
        }
        if(bitmapNewsBottom01 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom01 = BitmapFactory.decodeResource(resources, R.drawable.br_news_06_bottom_01, options);
        }

        if(bitmapNewsBottom02 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom02 = BitmapFactory.decodeResource(resources, R.drawable.br_news_06_bottom_02, options);
        }
    }

    public Bitmap getBitmapTop() {
        return bitmapNewsTop;
    }

    public Bitmap getBitmapBottom01() {
        return bitmapNewsBottom01;
    }

    public Bitmap getBitmapBottom02() {
        return bitmapNewsBottom02;
    }

    /**
     * Returns null regardless of state, since no third bottom image is decoded for this design.
     */
    public Bitmap getBitmapBottom03() {
        return null;
    }

    public Typeface getHeadlineFont(Context context) {
        if(headlineFont == null) {
            // The resolved index is applied directly to getFontsArray and must be within its
            // bounds. Ticker and time do their own lookup and keep their own copy.
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 47);
            headlineFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return headlineFont;
    }

    public int getHeadlineColor() {
        return Color.BLACK;
    }

    public Typeface getTickerFont(Context context) {
        if(tickerFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 47);
            tickerFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return tickerFont;
    }

    public int getTickerColor() {
        return Color.WHITE;
    }

    public Typeface getTimeFont(Context context) {
        if(timeFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 47);
            timeFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return timeFont;
    }

    public int getTimeColor() {
        return Color.WHITE;
    }

    /**
     * Spacing is zero for headline, ticker and time in this design. These are constants with no
     * dependency on loaded state.
     */
    public float getHeadlineSpacing() {
        return 0.0f;
    }

    public float getTickerSpacing() {
        return 0.0f;
    }

    public float getTimeSpacing() {
        return 0.0f;
    }

    /**
     * Time-text margins for this design; as plain constants they can be read before loadBitmaps or
     * any font getter.
     */
    public float getTimeTextMarginBottom() {
        return 0.28f;
    }

    public float getTimeTextMarginTop() {
        return 0.19f;
    }
}
