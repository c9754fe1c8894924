/*
 * Defines a breaking-news design whose headline and time text are black and ticker text white.
 * loadBitmaps decodes a top image and two bottom images into fields from BrNewsTemplate. The
 * getters simply return those fields, which are null before loading. Headline, ticker and time
 * typefaces come from FontHelper on first request and are cached thereafter.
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

public class BrNewsDesign04 extends BrNewsTemplate {

    /**
     * Any image already in its field is left as is. A decode that returned null leaves the field
     * null, so the next call tries again.
     */
    public void loadBitmaps(Context context) {

        // Decode at half size on low quality settings
        int fScaling = 1;
        // Sample size 2 cuts width and height in half, e.g. a 1200x400 image decodes to about
        // 600x200, so its memory drops to a quarter.
        if(RenderHelper.getQualityLevel() <= 1)
            fScaling = 2;

        Resources resources = context.getResources();
        if(bitmapNewsTop == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsTop = BitmapFactory.decodeResource(resources, R.drawable.br_news_04_top, options);
        }
        if(bitmapNewsBottom01 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom01 = BitmapFactory.decodeResource(resources, R.drawable.br_news_04_bottom_01, options);
        }

        if(bitmapNewsBottom02 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom02 = BitmapFactory.decodeResource(resources, R.drawable.br_news_04_bottom_02, options);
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
     * Null in every case, because no third bottom image is decoded here.
     */
    public Bitmap getBitmapBottom03() {
        return null;
    }

    public Typeface getHeadlineFont(Context context) {
        if(headlineFont == null) {
            // The index is used directly on getFontsArray and must be in range. Each font getter
            // repeats this lookup once for its own cached field.
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 26);
            headlineFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return headlineFont;
    }

    public int getHeadlineColor() {
        return Color.BLACK;
    }

    public Typeface getTickerFont(Context context) {
        if(tickerFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 26);
            tickerFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return tickerFont;
    }

    public int getTickerColor() {
        return Color.WHITE;
    }

    public Typeface getTimeFont(Context context) {
        if(timeFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 26);
            timeFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return timeFont;
    }

    /**
     * Black time text here, where the preceding designs in this package use white.
     */
    public int getTimeColor() {
        return Color.BLACK;
    }


}
