/*
 * Provides a breaking-news design with four images (a top one and three bottom ones), black
 * headline text, white ticker and time text, and its own headline factor and text margins.
 * loadBitmaps decodes into fields inherited from BrNewsTemplate. The getters hand those fields
 * back and give null before loading. Typefaces come from FontHelper on first request and are
 * cached per text role.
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

public class BrNewsDesign07 extends BrNewsTemplate {

    /**
     * Each image is decoded only if its field is null, keeping earlier results. A field left null
     * by a failed decode is retried on the next call.
     */
    public void loadBitmaps(Context context) {

        // Decode at half size on low quality settings
        int fScaling = 1;
        // Sample size 2 halves both dimensions, so a 1000x200 image decodes to about 500x100.
        if(RenderHelper.getQualityLevel() <= 1)
            fScaling = 2;

        Resources resources = context.getResources();
        if(bitmapNewsTop == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsTop = BitmapFactory.decodeResource(resources, R.drawable.br_news_07_top, options);
        }
        if(bitmapNewsBottom01 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom01 = BitmapFactory.decodeResource(resources, R.drawable.br_news_07_bottom_01, options);
        }

        if(bitmapNewsBottom02 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom02 = BitmapFactory.decodeResource(resources, R.drawable.br_news_07_bottom_02, options);
        }

        // A third bottom image is decoded here, so getBitmapBottom03 returns it after loading.
        if(bitmapNewsBottom03 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom03 = BitmapFactory.decodeResource(resources, R.drawable.br_news_07_bottom_03, options);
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

    public Bitmap getBitmapBottom03() {
        return bitmapNewsBottom03;
    }

    public Typeface getHeadlineFont(Context context) {
        if(headlineFont == null) {
            // The index from getSortedFontIndex must fall inside getFontsArray. This lookup runs
            // once per field, and the ticker here keeps the plain typeface with no italic style.
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 54);
            headlineFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return headlineFont;
    }

    public int getHeadlineColor() {
        return Color.BLACK;
    }

    public Typeface getTickerFont(Context context) {
        if(tickerFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 54);
            tickerFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return tickerFont;
    }

    public int getTickerColor() {
        return Color.WHITE;
    }

    public Typeface getTimeFont(Context context) {
        if(timeFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 54);
            timeFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return timeFont;
    }

    public int getTimeColor() {
        return Color.WHITE;
    }

    /**
     * Headline factor 0.8 for this design; like the margins below, it is a constant that needs no
     * loaded bitmaps or context.
     */
    public float getHeadlineFontFactor() {
       return 0.8f;
    }

    public float getHeadlineTextMarginBottom() {
        return 0.15f;
    }

    /**
     * Ticker margins sum to 0.40 (0.08 top plus 0.32 bottom), and the time margins below sum to
     * 0.60 (0.15 plus 0.45). Each value is fixed for this design.
     */
    public float getTickerTextMarginBottom() {
        return 0.32f;
    }

    public float getTickerTextMarginTop() {
        return 0.08f;
    }

    public float getTimeTextMarginBottom() {
        return 0.45f;
    }

    public float getTimeTextMarginTop() {
        return 0.15f;
    }
}
