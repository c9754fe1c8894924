/*
 * Supplies one breaking-news look: three overlay images decoded from drawable resources, plus the
 * typeface and colour for headline, ticker and time text. loadBitmaps fills bitmap fields
 * inherited from BrNewsTemplate. The bitmap getters only return what those fields currently hold,
 * so they give null until loadBitmaps has run. Typefaces are looked up on first request and then
 * kept in inherited fields, so later calls skip FontHelper entirely.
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

public class BrNewsDesign01 extends BrNewsTemplate {

    /**
     * Each image is decoded only while its field is still null, so calling this again is cheap. An
     * image whose decode returned null is tried again on the next call.
     */
    public void loadBitmaps(Context context) {

        // Decode at half size on low quality settings
        int fScaling = 1;
        // An inSampleSize of 2 halves each dimension, so a 1000x300 drawable decodes to about
        // 500x150, a quarter of the pixels. Bitmaps already held keep the scale they were decoded
        // at.
        if(RenderHelper.getQualityLevel() <= 1)
            fScaling = 2;

        Resources resources = context.getResources();
        if(bitmapNewsTop == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsTop = BitmapFactory.decodeResource(resources, R.drawable.br_news_01_top, options);
        }
        if(bitmapNewsBottom01 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom01 = BitmapFactory.decodeResource(resources, R.drawable.br_news_01_bottom_01, options);
        }

        if(bitmapNewsBottom02 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom02 = BitmapFactory.decodeResource(resources, R.drawable.br_news_01_bottom_02, options);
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
     * Always null, since loadBitmaps decodes no third bottom image for this design.
     */
    public Bitmap getBitmapBottom03() {
        return null;
    }

    public Typeface getHeadlineFont(Context context) {
        if(headlineFont == null) {
            // The returned position indexes straight into getFontsArray, so it must fall inside
            // that array or an ArrayIndexOutOfBoundsException is thrown. Ticker and time make the
            // same lookup separately and cache their own result.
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

    public int getTimeColor() {
        return Color.WHITE;
    }


}
