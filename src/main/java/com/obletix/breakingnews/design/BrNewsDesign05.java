/*
 * Supplies a breaking-news design that uses four images, a top one and three bottom ones, all
 * decoded into BrNewsTemplate fields by loadBitmaps. Headline text is white and the ticker
 * typeface is italic. Ticker and time share one colour, parsed from a hex string and cached in
 * customColor01. Typefaces and the colour are computed on first request, so later calls cost
 * nothing.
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

public class BrNewsDesign05 extends BrNewsTemplate {

/**
 * Null until either colour getter runs; from then on both getters return this same parsed value.
 */
private Integer customColor01 = null;

/**
 * Color.parseColor accepts this #RRGGBB form and throws IllegalArgumentException for a string it
 * cannot parse, so edits must keep a valid format.
 */
private final String customColorStr01 = "#044974";
    /**
     * Decodes only images whose field is still null. A null result from BitmapFactory leaves the
     * field empty, and that image is retried on the next call.
     */
    public void loadBitmaps(Context context) {

        // Decode at half size on low quality settings
        int fScaling = 1;
        // Sample size 2 decodes at half width and half height, e.g. 900x300 becomes about 450x150.
        if(RenderHelper.getQualityLevel() <= 1)
            fScaling = 2;

        Resources resources = context.getResources();
        if(bitmapNewsTop == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsTop = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_top, options);
        }
        if(bitmapNewsBottom01 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom01 = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_bottom_01, options);
        }

        if(bitmapNewsBottom02 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom02 = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_bottom_02, options);
        }

        // A third bottom image is decoded here, so getBitmapBottom03 returns a bitmap once this
        // has run.
        if(bitmapNewsBottom03 == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = fScaling;
            bitmapNewsBottom03 = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_bottom_03, options);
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
            // All three typefaces use the same argument; the resulting index must fit
            // getFontsArray.
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 54);
            headlineFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return headlineFont;
    }

    public int getHeadlineColor() {
        return Color.WHITE;
    }

    public Typeface getTickerFont(Context context) {
        if(tickerFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 54);
            // Typeface.create yields an italic style of the chosen typeface, and that italic
            // variant is what is cached.
            tickerFont = Typeface.create(FontHelper.getFontsArray(context)[sortedFontIndex], Typeface.ITALIC);
        }
        return tickerFont;
    }

    public int getTickerColor() {
        // Parsing happens once, in whichever of this method or getTimeColor runs first, and the
        // Integer is unboxed on return.
        if(customColor01 == null) {
            customColor01 = Color.parseColor(customColorStr01);
        }
        return customColor01;
    }

    public Typeface getTimeFont(Context context) {
        if(timeFont == null) {
            int sortedFontIndex = FontHelper.getSortedFontIndex(context, 54);
            timeFont = FontHelper.getFontsArray(context)[sortedFontIndex];
        }
        return timeFont;
    }

    public int getTimeColor() {
        if(customColor01 == null) {
            customColor01 = Color.parseColor(customColorStr01);
        }
        return customColor01;
    }

}
