/*
 * Mutable model of one caption: its text and style, a horizontal center and a vertical anchor, a
 * width given as a percentage of the layout, rotation, edit locks, placeholder state, preset
 * defaults and timing. Pixel edges are derived on demand: calculateLeftAndRight from width and
 * startX, and getTop, getBottom and getCenterY from startY and height according to bottomToTop.
 * makeCopy and copyDataFrom transfer the same field set, copying the caption format, rect bounds
 * and timing values while sharing the recommended-preset object; copyPresetDataFrom transfers
 * style only.
 */
package com.obletix.data;

import android.graphics.Color;

import com.obletix.gif.data.CaptionTime;
import com.obletix.memegen6source.CaptionFormat;

import java.util.Comparator;

public class CaptionData {


    public static final int minTextWidth = 10;
    public static final int maxTextWidth = 150;

    public String text = "";

    public float left = 0;
    /**
     * Horizontal center in layout pixels; calculateLeftAndRight places left and right
     * symmetrically around it.
     */
    public float startX = 0;
    /**
     * Vertical anchor: the top edge normally, the bottom edge when bottomToTop is set.
     */
    public float startY = 0;

    public float handleX = 0;
    public float handleY = 0;

    public float right = 0;
    public int fontType = 0;
    public int fontSize = 4;
    public int outlineSize = 2;
    public int colorIn = Color.WHITE;
    public int colorOut = Color.BLACK;
    public boolean userUperCase = true;
    /**
     * Percentage of the layout width, where 100 is the full width.
     */
    public float width = 100;
    public float widthTempForResize = -1;
    public float height = 0;
    public boolean bottomToTop = false;
    public boolean isYCentered = false;
    public int originalIndex = -1;
    public boolean lockX = false;
    public boolean lockY = false;
    public boolean centerSnap = true;
    /**
     * Set through setPlaceHolder and cleared by checkPlaceHolderText once the text is edited.
     */
    private boolean placeHolder = false;
    private String placeHolderText = null;

    public int alignment = 1;

    public float rotation = 0f;
    public float rotationRaw = 0f;

    public CaptionOuterRect captionOuterRect = new CaptionOuterRect();

    public boolean lockRotation = false;
    public boolean lockWidth = false;
    public boolean rotationSnapp = true;

    /**
     * Both copy methods duplicate it with makeCopy rather than sharing it.
     */
    public CaptionFormat calculatedCaptionFormat;

    /**
     * Sort key for drawOrderComparator, lowest first; -1 until assigned.
     */
    public int drawOrder = -1;
    public int maxLines = 2;

    private CaptionData recommendedDataForPreset;

    public int lineHeight = 1;



    public CaptionTime captionTime = new CaptionTime();



    public CaptionData() {

    }



    /**
     * Inner, non-static class, so each rect belongs to one caption and getRotation reads that
     * caption's rotation.
     */
    public class CaptionOuterRect {
        public float leftR = 0;
        public float topR = 0;
        public float bottomR = 0;
        public float rightR = 0;
        private Vector2D centerForManipulation = null;

        public void setData(float leftD, float topD, float rightD, float bottomD) {
            this.leftR = leftD;
            this.rightR = rightD;
            // The stored rect is padded, with top raised by 1 and bottom lowered by 5: setData(0,
            // 10, 100, 40) stores topR 9 and bottomR 45, so getHeight gives 36 instead of 30.
            this.topR = topD-1;
            this.bottomR = bottomD+5;

        }

        public Vector2D getCenter() {
            float cX = leftR + (rightR-leftR)/2;
            float cY = topR + (bottomR - topR)/2;
            return new Vector2D(cX, cY);
        }

        public float getHeight() {
            return bottomR - topR;
        }

        public float getWidth() {
            return rightR - leftR;
        }

        /**
         * Copies the four bounds only; the copy's manipulation center starts unset and is
         * recomputed from those bounds on first use.
         */
        public CaptionOuterRect makeCopy() {
            CaptionOuterRect copy = new CaptionOuterRect();
            copy.leftR = leftR;
            copy.topR = topR;
            copy.bottomR = bottomR;
            copy.rightR = rightR;
            return copy;
        }

        public float getRotation() {
            return rotation;
        }

        /**
         * Cached on the first call, so the center stays fixed while the bounds change during a
         * gesture. Passing null to setCenterForManipulation makes the next call recompute it from
         * the current bounds.
         */
        public Vector2D getCenterForManipulation() {
            if (centerForManipulation == null) {
                centerForManipulation = this.getCenter();
            }
            return centerForManipulation;
        }

        public void setCenterForManipulation(Vector2D d) {
            this.centerForManipulation = d;
        }


    }


    /**
     * Example: layoutWidth 1000, width 80, startX 500 give textWidth 800, left 100 and right 900.
     */
    public void calculateLeftAndRight(int layoutWidth) {
        // The half-layout terms cancel, so left is startX minus half the text width and right is
        // startX plus half. For example, width 50 on a 600 layout with startX 200 gives left 50
        // and right 350.
        float textWidthRelative = width / 100f;

        float textWidth = (layoutWidth * textWidthRelative);

        float layoutMargin = layoutWidth / 2f - textWidth / 2;

        left = layoutMargin + (startX - (layoutWidth / 2f));
        right = layoutWidth / 2f + textWidth / 2 + (startX - (layoutWidth / 2f));
    }

    public String toString() {
        return "left: " + left + "" +
                " startY: " + startY +
                " right: " + right + " width: " + width;
    }

    /**
     * Converts a bottom-anchored caption to top-anchored without moving it: startY 300 with height
     * 50 becomes startY 250 with bottomToTop false. Captions that are already top-anchored are
     * left unchanged.
     */
    public void drawFromTop() {
        if (bottomToTop) {
            float top = getTop();
            bottomToTop = false;
            startY = top;
        }
    }

    /**
     * Ascending by drawOrder: a negative result puts caption1 first.
     */
    public static Comparator<CaptionData> drawOrderComparator = new Comparator<CaptionData>() {
        @Override
        public int compare(CaptionData caption1, CaptionData caption2) {
            return caption1.drawOrder - caption2.drawOrder;
        }
    };

    /**
     * Builds an independent caption from the same fields that copyDataFrom sets.
     * widthTempForResize and the rect's manipulation center keep their defaults in the copy, and
     * recommendedDataForPreset refers to the same object as in the source.
     */
    public static CaptionData makeCopy(CaptionData capData) {
        CaptionData copy = new CaptionData();
        copy.left = capData.left;
        copy.startX = capData.startX;
        copy.startY = capData.startY;
        copy.handleX = capData.handleX;
        copy.handleY = capData.handleY;
        copy.right = capData.right;
        copy.fontType = capData.fontType;
        copy.text = capData.text;
        copy.fontSize = capData.fontSize;
        copy.outlineSize = capData.outlineSize;
        copy.colorIn = capData.colorIn;
        copy.colorOut = capData.colorOut;
        copy.userUperCase = capData.userUperCase;
        copy.width = capData.width;
        copy.height = capData.height;
        copy.bottomToTop = capData.bottomToTop;
        copy.isYCentered = capData.isYCentered;
        copy.lockX = capData.lockX;
        copy.lockY = capData.lockY;
        copy.placeHolder = capData.placeHolder;
        copy.placeHolderText = capData.placeHolderText;
        copy.alignment = capData.alignment;
        copy.rotation = capData.rotation;
        copy.rotationRaw = capData.rotation;
        copy.captionOuterRect.leftR = capData.captionOuterRect.leftR;
        copy.captionOuterRect.topR = capData.captionOuterRect.topR;
        copy.captionOuterRect.bottomR = capData.captionOuterRect.bottomR;
        copy.captionOuterRect.rightR = capData.captionOuterRect.rightR;
        copy.lockRotation = capData.lockRotation;
        copy.lockWidth = capData.lockWidth;
        copy.rotationSnapp = capData.rotationSnapp;
        copy.centerSnap = capData.centerSnap;
        copy.originalIndex = capData.originalIndex;
        if (capData.calculatedCaptionFormat != null) {
            copy.calculatedCaptionFormat = capData.calculatedCaptionFormat.makeCopy();
        }
        copy.drawOrder = capData.drawOrder;
        copy.maxLines = capData.maxLines;

        copy.recommendedDataForPreset = capData.recommendedDataForPreset;
        copy.lineHeight = capData.lineHeight;
        copy.captionTime.startCaption = capData.captionTime.startCaption;
        copy.captionTime.endCaption = capData.captionTime.endCaption;


        return copy;
    }

    /**
     * Overwrites this caption in place, reusing its own rect and timing objects. When the source
     * has no calculated format, the format already held here is kept rather than cleared.
     */
    public void copyDataFrom(CaptionData capData) {
        left = capData.left;
        startX = capData.startX;
        startY = capData.startY;
        handleX = capData.handleX;
        handleY = capData.handleY;
        right = capData.right;
        fontType = capData.fontType;
        text = capData.text;
        fontSize = capData.fontSize;
        outlineSize = capData.outlineSize;
        colorIn = capData.colorIn;
        colorOut = capData.colorOut;
        userUperCase = capData.userUperCase;
        width = capData.width;
        height = capData.height;
        bottomToTop = capData.bottomToTop;
        isYCentered = capData.isYCentered;
        lockX = capData.lockX;
        lockY = capData.lockY;
        placeHolder = capData.placeHolder;
        placeHolderText = capData.placeHolderText;
        alignment = capData.alignment;
        rotation = capData.rotation;
        rotationRaw = capData.rotation;
        captionOuterRect.leftR = capData.captionOuterRect.leftR;
        captionOuterRect.topR = capData.captionOuterRect.topR;
        captionOuterRect.bottomR = capData.captionOuterRect.bottomR;
        captionOuterRect.rightR = capData.captionOuterRect.rightR;
        lockRotation = capData.lockRotation;
        lockWidth = capData.lockWidth;
        rotationSnapp = capData.rotationSnapp;
        centerSnap = capData.centerSnap;
        originalIndex = capData.originalIndex;
        if (capData.calculatedCaptionFormat != null) {
            calculatedCaptionFormat = capData.calculatedCaptionFormat.makeCopy();
        }
        drawOrder = capData.drawOrder;
        maxLines = capData.maxLines;
        recommendedDataForPreset = capData.recommendedDataForPreset;
        lineHeight = capData.lineHeight;
        captionTime.startCaption = capData.captionTime.startCaption;
        captionTime.endCaption = capData.captionTime.endCaption;
    }


    /**
     * Transfers style only: size, outline, font, alignment, line limit, width, colors, case and
     * line height. Text, position, rotation, locks and placeholder state stay as they are.
     */
    public void copyPresetDataFrom(CaptionData capData) {
        fontSize = capData.fontSize;
        outlineSize = capData.outlineSize;
        fontType = capData.fontType;
        alignment = capData.alignment;
        maxLines = capData.maxLines;
        width = capData.width;
        colorIn = capData.colorIn;
        colorOut = capData.colorOut;
        userUperCase = capData.userUperCase;
        lineHeight = capData.lineHeight;
    }

    /**
     * With bottomToTop set, startY is the bottom edge, so the top is startY minus height;
     * otherwise startY is the top.
     */
    public float getTop() {
        float top;
        if (bottomToTop) {
            top = startY - height;

        } else {
            top = startY;
        }
        return top;
    }

    public float getBottom() {
        float bottom;
        if (bottomToTop) {
            bottom = startY;

        } else {
            bottom = startY + height;
        }
        return bottom;
    }


    /**
     * Midpoint of getTop and getBottom: startY 100 with height 40 gives 120 when top-anchored and
     * 80 when bottom-anchored.
     */
    public float getCenterY() {
        float top = getTop();
        float bot = getBottom();
        float centerY = top + (bot - top) / 2;
        return centerY;
    }

    /**
     * Turning the flag on snapshots the current text; turning it off leaves the old snapshot in
     * place.
     */
    public void setPlaceHolder(boolean placeHolder) {
        this.placeHolder = placeHolder;
        if (placeHolder) {
            placeHolderText = text;
        }
    }

    public boolean isPlaceHolder() {
        return placeHolder;
    }


    /**
     * Only ever clears the flag, once the text differs from the snapshot, and does nothing while
     * either string is null.
     */
    public void checkPlaceHolderText() {
        if (placeHolderText != null && text != null) {
            if (!placeHolderText.equals(text)) {
                placeHolder = false;
            }
        }
    }

    /**
     * Snapshots this caption on first request, so edits made afterwards do not reach the returned
     * defaults.
     */
    public CaptionData getRecommendedDataForPreset() {
        if (recommendedDataForPreset == null) {
            recommendedDataForPreset = new CaptionData();
            recommendedDataForPreset.copyDataFrom(this);
        }
        return recommendedDataForPreset;
    }

    /**
     * Stores a copy, so later changes to the argument leave these defaults untouched.
     */
    public void setRecommendedDataForPreset(CaptionData recomendedPreset) {
        recommendedDataForPreset = new CaptionData();
        recommendedDataForPreset.copyDataFrom(recomendedPreset);
    }


    /**
     * Any lineHeight outside 0 to 3 falls back to a multiplier of 1.
     */
    public float getLineHeightMultiplier() {
        float lineHeightMulitplier = 1;
        // lineHeight: 0 tight, 1 normal, 2 loose, 3 very loose
        switch (this.lineHeight) {
            case 0:
                lineHeightMulitplier = 0.9f;
                break;
            case 1:
                lineHeightMulitplier = 1;
                break;
            case 2:
                lineHeightMulitplier = 1.1f;
                break;
            case 3:
                lineHeightMulitplier = 1.25f;
                break;
        }
        return lineHeightMulitplier;
    }

}
