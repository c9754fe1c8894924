/*
 * Pairs a CollageLayout with a dark-mode flag and turns the layout's text rectangles into
 * placeholder CaptionData for a given rendered image size. A static SparseArray acts as a registry
 * so that instances can be handed around by integer id. putData returns the id, getData looks it
 * up, and removeData and clearData drop entries; all four are synchronized on the class.
 * getCaptionDataNoTextRect builds a standalone caption style that does not depend on an instance.
 */
package com.obletix.collage.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.SparseArray;

import com.obletix.data.CaptionData;
import com.obletix.data.CaptionHelper;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class CollageGenData {

    private CollageLayout collageLayout = null;
    private boolean isDarkMode = false;

    private static int keyCounter = -1;
    /**
     * Keys come from keyCounter, starting at 0. clearData does not reset the counter, so ids are
     * not reused while the process lives.
     */
    private static SparseArray<CollageGenData> sparseArray = new SparseArray<>();

    public CollageGenData(CollageLayout collageLayout, boolean isDarkMode) {
        this.collageLayout = collageLayout;
        this.isDarkMode = isDarkMode;
    }


    public boolean isDarkMode() {
        return isDarkMode;
    }

    public ArrayList<RectF> getTextArray(float renderedImageWidth, float renderedImageHeight) {
        return collageLayout.getTextArray(renderedImageWidth, renderedImageHeight);
    }


    /**
     * Builds one caption per text rectangle. Only the first rectangle can get the top-text style,
     * and only when the layout says it is on top; the rest get the part-text style.
     */
    public ArrayList<CaptionData> getPlaceholderCaptions(Context context, float renderedImageWidth, float renderedImageHeight) {
        ArrayList<CaptionData> textDataList = new ArrayList<>();

        ArrayList<RectF> rectF_textList = getTextArray(renderedImageWidth, renderedImageHeight);
        for (int i=0; i<rectF_textList.size(); i++) {
            RectF rectF = rectF_textList.get(i);
            CaptionData captionData;
            if (i == 0) {
                if (collageLayout.isFirstRectTop()) {
                    captionData = getCaptionDataTopText(context);
                } else {
                    captionData = getCaptionDataPartText(context);
                }
            } else {
                captionData = getCaptionDataPartText(context);
            }

            float rectWidth = rectF.right - rectF.left;
            float rectHeight = rectF.bottom - rectF.top;
            // Width is a percentage of the image width, taken as 91% of the rectangle. Example: a
            // 400-wide rectangle in a 1000-wide image gives 0.91*400/1000*100 = 36.4.
            captionData.width = 0.91f * rectWidth /renderedImageWidth * 100;
            // Unlike width, startX is in pixels: the rectangle's horizontal centre.
            captionData.startX = ((rectF.left + rectWidth/2) );
            // The text starts 35% down the rectangle for centred layouts, 20% for lower-text
            // layouts, and 5% otherwise. Example: a rectangle with top 200 and height 300 in a
            // centred layout gives 200+105 = 305.
            if (collageLayout.isCenterTextVertical()) {
                captionData.startY = rectF.top + rectHeight*0.35f;
            } else if (collageLayout.isLowerText()) {
                captionData.startY = rectF.top + rectHeight*0.2f;
            } else {
                captionData.startY = rectF.top + rectHeight*0.05f;
            }

            // Records which rectangle the caption belongs to.
            captionData.originalIndex = i;
            textDataList.add(captionData);
        }

        return textDataList;
    }

    /**
     * Top style: default alignment, up to 3 lines and sorted font index 53. It is black text with
     * white outline colour, swapped in dark mode, and marked as a placeholder.
     */
    private CaptionData  getCaptionDataTopText(Context context) {
        CaptionData captionData = new CaptionData();
        captionData.text = context.getResources().getString(R.string.tapToAdd);
        captionData.alignment = CaptionHelper.getDefaultTextAlignment();
        captionData.fontSize = 3;
        captionData.outlineSize = 0;
        captionData.colorIn = Color.BLACK;
        captionData.colorOut = Color.WHITE;
        if (isDarkMode) {
            captionData.colorIn = Color.WHITE;
            captionData.colorOut = Color.BLACK;
        }
        captionData.fontType = FontHelper.getSortedFontIndex(context, 53);
        captionData.userUperCase = false;
        captionData.maxLines = 3;
        captionData.setPlaceHolder(true);

        return captionData;
    }

    /**
     * Part style: differs from the top style only in alignment 1, up to 4 lines and sorted font
     * index 27.
     */
    private CaptionData  getCaptionDataPartText(Context context) {
        CaptionData captionData = new CaptionData();
        captionData.text = context.getResources().getString(R.string.tapToAdd);
        captionData.alignment = 1;
        captionData.fontSize = 3;
        captionData.outlineSize = 0;
        captionData.colorIn = Color.BLACK;
        captionData.colorOut = Color.WHITE;
        if (isDarkMode) {
            captionData.colorIn = Color.WHITE;
            captionData.colorOut = Color.BLACK;
        }
        captionData.fontType = FontHelper.getSortedFontIndex(context, 27);
        captionData.userUperCase = false;
        captionData.maxLines = 4;
        captionData.setPlaceHolder(true);

        return captionData;
    }


    /**
     * Returns null for an id that was never stored or has been removed.
     */
    public static synchronized CollageGenData getData (int id) {
        CollageGenData data = sparseArray.get(id);
        return data;
    }

    /**
     * A null argument returns -1 and does not use up a key.
     */
    public static synchronized int putData(CollageGenData collageGenData) {
        if (collageGenData != null) {
            keyCounter++;
            sparseArray.put(keyCounter, collageGenData);
            return keyCounter;
        }
        return -1;
    }

    public static synchronized void removeData(int id) {
        sparseArray.remove(id);
    }

    public static synchronized void clearData() {
        sparseArray.clear();
    }

    /**
     * Unlike the placeholder styles, this one has no text, is not marked as a placeholder and
     * ignores dark mode. It is fixed white on black with outline 1 and width 66 percent.
     */
    public static CaptionData  getCaptionDataNoTextRect(Context context) {
        CaptionData captionData = new CaptionData();
        captionData.alignment = 1;
        captionData.fontSize = 3;
        captionData.outlineSize = 1;
        captionData.colorIn = Color.WHITE;
        captionData.colorOut = Color.BLACK;
        captionData.fontType = FontHelper.getSortedFontIndex(context, 27);
        captionData.userUperCase = false;
        captionData.maxLines = 3;
        captionData.width = 66;

        return captionData;
    }
}
