/*
 * Provides a breaking-news design that decodes a top image and two bottom images from drawables
 * and exposes them with the headline, ticker and time typefaces and colours. The image fields
 * belong to BrNewsTemplate and stay null until loadBitmaps fills them; the getters read them
 * without loading anything. Each font getter resolves its typeface once and reuses it afterwards.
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

public class BrNewsDesign02 extends BrNewsTemplate {

    /**
     * Work is skipped for any image already decoded, so only missing ones are read from resources.
     * If BitmapFactory fails it returns null and the field stays empty for the next attempt.
     */
    public void loadBitmaps(Context context) {

        // Decode at half size on low quality settings
        int fScaling = 1;
        // With a sample size of 2 the decoder divides width and height by two, e.g. 800x200
        // becomes roughly 400x100; images decoded earlier are not rescaled.
        if(RenderHelper.getQualityLevel() <= 1)
            fScaling = 2;


        Resources resources = context.getResources();
        if(bitmapNewsTop == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsTop = BitmapFactory.decodeResource(resources, R.drawable.br_news_02_top, options);
        }
        if(bitmapNewsBottom01 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom01 = BitmapFactory.decodeResource(resources, R.drawable.br_news_02_bottom_01, options);
        }

        if(bitmapNewsBottom02 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom02 = BitmapFactory.decodeResource(resources, R.drawable.br_news_02_bottom_02, options);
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
     * No third bottom image is decoded for this design, so this returns null whatever loadBitmaps
     * has done.
     */
    public Bitmap getBitmapBottom03() {
        return null;
    }

    public Typeface getHeadlineFont(Context context) {
        if(headlineFont == null) {
            // All three font getters pass the same argument, yet each runs its own lookup once and
            // stores the result in its own field. The index must be valid for getFontsArray.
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
