/*
 * Describes a breaking-news design with a top image and two bottom images decoded from drawables,
 * white text for headline, ticker and time, an italic ticker typeface, and its own time-text
 * margins. loadBitmaps fills the BrNewsTemplate image fields, which the getters then return as
 * they are. Typefaces are resolved on first use and cached.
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

public class BrNewsDesign03 extends BrNewsTemplate {

    /**
     * Decoding happens only for fields that are still null, so earlier results are kept and a
     * failed decode (a null result) is retried on the next call.
     */
    public void loadBitmaps(Context context) {

        // Decode at half size on low quality settings
        int fScaling = 1;
        // A sample size of 2 decodes each image at half width and half height, for instance
        // 600x120 to about 300x60.
        if(RenderHelper.getQualityLevel() <= 1)
            fScaling = 2;

        Resources resources = context.getResources();
        if(bitmapNewsTop == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsTop = BitmapFactory.decodeResource(resources, R.drawable.br_news_03_top, options);
        }
        if(bitmapNewsBottom01 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom01 = BitmapFactory.decodeResource(resources, R.drawable.br_news_03_bottom_01, options);
        }

        if(bitmapNewsBottom02 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom02 = BitmapFactory.decodeResource(resources, R.drawable.br_news_03_bottom_02, options);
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
     * This design decodes only two bottom images, so the third is always null.
     */
    public Bitmap getBitmapBottom03() {
        return null;
    }

    public Typeface getHeadlineFont(Context context) {
        if(headlineFont == null) {
            // The index from getSortedFontIndex must be within getFontsArray's bounds. The
            // typeface is stored so later calls return it directly.
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 26);
            headlineFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return headlineFont;
    }

    public int getHeadlineColor() {
        return Color.WHITE;
    }

    public Typeface getTickerFont(Context context) {
        if(tickerFont == null) {
            // Unlike headline and time, the ticker passes a different argument, and
            // Typeface.create derives an italic style from the chosen typeface. The italic result
            // is what gets cached, never the base typeface.
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 2);
            tickerFont = Typeface.create(FontHelper.getFontsArray(context)[sortedFontIndex], Typeface.ITALIC);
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

    public int getTimeColor() {
        return Color.WHITE;
    }

    /**
     * Time-text margins specific to this design; being constants they need neither a context nor
     * loaded bitmaps.
     */
    public float getTimeTextMarginBottom() {
        return 0.34f;
    }

    public float getTimeTextMarginTop() {
        return 0.25f;
    }
}
