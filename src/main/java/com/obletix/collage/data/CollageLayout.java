/*
 * Computes the rectangles of a collage for a given view size and splits them into text areas and
 * image areas. A layout is either a uniform grid of columns and rows below an optional top text
 * band, sized as a percentage of the height, or one of the fixed three-picture arrangements, some
 * with a 23% text strip on top. getAllArray produces every cell in a fixed order. getTextArray and
 * getImageArray partition those cells by the indexes in textRectIndexes, and the top band only
 * ever counts as text. The remaining flags are stored for callers and play no part in the
 * geometry.
 */
package com.obletix.collage.data;

import android.graphics.RectF;

import java.util.ArrayList;

public class CollageLayout {

    /**
     * Selects the geometry. NONE uses the column/row grid, and every other value picks one fixed
     * helper. The *_TOP_TEXT variants return four rectangles with the text strip at index 0; the
     * others return three.
     */
    public static enum CustomCollageLayout {
        NONE, BOTTOM_JOIN, TOP_JOIN, LEFT_JOIN, RIGHT_JOIN,
        BOTTOM_JOIN_TOP_TEXT, TOP_JOIN_TOP_TEXT, LEFT_JOIN_TOP_TEXT, RIGHT_JOIN_TOP_TEXT}

    /**
     * Height of the top text band as a percent of the view height, 0 to 100, where 0 means no
     * band. Only grid layouts set it; custom layouts keep 0.
     */
    private float textPercentTop = 0.0f;
    private float viewScale = 1.0f;
    /**
     * These stay -1 for custom layouts, whose geometry never reads them.
     */
    private int columnCount = -1;
    private int rowCount = -1;
    private CustomCollageLayout customLayout = CustomCollageLayout.NONE;
    /**
     * Indexes into the getAllArray order that hold text instead of images. Null means every cell
     * is an image.
     */
    private int[] textRectIndexes = null;
    private int borderPercent;
    private boolean showDividers = false;
    /**
     * Starts true only when a grid layout has a top band; custom presets set it through
     * setFirstRectTop.
     */
    private boolean firstRectTop = false;
    private boolean lockedPro;
    private boolean centerTextVertical = false;
    private boolean lowerText = false;

    public CollageLayout(float viewScale, int columnCount, int rowCount, float textPercentTop, boolean showDividers, int borderPercent, boolean lockedPro) {
        this.viewScale = viewScale;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.textPercentTop = textPercentTop;
        this.showDividers = showDividers;
        this.borderPercent = borderPercent;
        this.lockedPro = lockedPro;
        // Any positive band makes the top strip the first text rectangle, so here firstRectTop
        // simply follows textPercentTop.
        if (textPercentTop > 0) {
            firstRectTop = true;
        } else {
            firstRectTop = false;
        }
    }

    /**
     * Custom layouts take their geometry from the enum, so the text band is forced to 0 and the
     * grid counts keep their -1 defaults.
     */
    public CollageLayout(float viewScale, CustomCollageLayout customLayout, boolean showDividers, int borderPercent, boolean lockedPro) {
        this.viewScale = viewScale;
        this.customLayout = customLayout;
        this.textPercentTop = 0.0f;
        this.showDividers = showDividers;
        this.borderPercent = borderPercent;
        this.lockedPro = lockedPro;
        this.firstRectTop = false;
    }

    public float getViewScale() {
        return viewScale;
    }

    public int[] getTextRectIndexes() {
        return textRectIndexes;
    }

    /**
     * The array is kept by reference, so later changes to it change which cells count as text.
     */
    public void setTextRectIndexes(int[] textRectIndexes) {
        this.textRectIndexes = textRectIndexes;
    }

    public boolean isShowDividers() {
        return showDividers;
    }

    public int getBorderPercent() {
        return borderPercent;
    }

    public boolean isLockedPro() {
        return lockedPro;
    }

    public boolean isFirstRectTop() {
        return firstRectTop;
    }

    public void setFirstRectTop(boolean firstRectTop) {
        this.firstRectTop = firstRectTop;
    }

    public boolean isCenterTextVertical() {
        return centerTextVertical;
    }

    public void setCenterTextVertical(boolean centerTextVertical) {
        this.centerTextVertical = centerTextVertical;
    }

    public boolean isLowerText() {
        return lowerText;
    }

    public void setLowerText(boolean lowerText) {
        this.lowerText = lowerText;
    }

    /**
     * Returns the full-width band from y=0 down to textPercentTop percent of the height. For
     * example, 30 on a 1000-high view gives (0,0,width,300). Returns null when there is no band.
     */
    private RectF getTextTopRect(float viewWidth, float viewHeight) {
        if (this.textPercentTop > 0) {
            float textHeight = textPercentTop * viewHeight / 100.0f;
            return new RectF(0, 0, viewWidth, textHeight);
        } else {
            return null;
        }
    }

    /**
     * Adds the top band first, if any, then the text cells in ascending getAllArray order,
     * whatever the order in textRectIndexes. A duplicate index yields one entry, and an index
     * outside the list matches nothing.
     */
    public ArrayList<RectF> getTextArray(float viewWidth, float viewHeight) {
        ArrayList<RectF> textRectList = new ArrayList<RectF>();

        RectF first = getTextTopRect(viewWidth, viewHeight);
        if (first != null) {
            textRectList.add(first);
        }
        // Without indexes no cell is text, so the cell list is not built at all.
        if (textRectIndexes != null) {
            ArrayList<RectF> allList = getAllArray(viewWidth, viewHeight);
            for (int i = 0; i < allList.size(); i++) {
                if (isTextIndex(i)) {
                    textRectList.add(allList.get(i));
                }
            }
        }
        return textRectList;
    }

    /**
     * Returns every cell whose index is not listed as text, keeping getAllArray order. The top
     * band never appears here because getAllArray does not include it.
     */
    public ArrayList<RectF> getImageArray(float viewWidth, float viewHeight) {
        ArrayList<RectF> imagesRectList = new ArrayList<RectF>();

        ArrayList<RectF> allList = getAllArray(viewWidth, viewHeight);
        for (int i = 0; i < allList.size(); i++) {
            if (!isTextIndex(i)) {
                imagesRectList.add(allList.get(i));
            }
        }
        return imagesRectList;
    }


    /**
     * Linear scan over textRectIndexes; a null array makes every index an image.
     */
    private boolean isTextIndex(int index) {
        if (this.textRectIndexes != null) {
            for (int i = 0; i < textRectIndexes.length; i++) {
                if (textRectIndexes[i] == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds every cell below the top band for a grid, or the whole fixed arrangement for a custom
     * layout. A null customLayout matches no branch and returns null.
     */
    public ArrayList<RectF> getAllArray(float viewWidth, float viewHeight) {
        // Only the grid branch uses these values. For custom layouts textPercentTop is 0, so
        // textHeight is 0.
        float textHeight = textPercentTop * viewHeight / 100.0f;
        float remainingHeight = viewHeight - textHeight;
        ArrayList<RectF> rectList = null;
        if (customLayout == CustomCollageLayout.NONE) {
            rectList = new ArrayList<RectF>();

            // grid cells below the top text band, ordered column by column
            float colWidth = viewWidth / columnCount;
            float rowHeight = remainingHeight / rowCount;
            for (int i = 0; i < columnCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    // A cell's index is column * rowCount + row, so with 2 columns and 3 rows,
                    // indexes 0-2 are the left column top to bottom and 3-5 the right. For
                    // example, width 800, height 1000, a 30% band and a 2x1 grid give
                    // (0,300,400,1000) and (400,300,800,1000). A zero count skips the loops and
                    // yields an empty list.
                    RectF rect = new RectF(i * colWidth, textHeight + j * rowHeight, (i + 1) * colWidth, textHeight + (j + 1) * rowHeight);
                    rectList.add(rect);
                }
            }
        } else if (customLayout == CustomCollageLayout.BOTTOM_JOIN) {
            rectList = getLayoutBottomJoin(viewWidth, viewHeight);
        } else if (customLayout == CustomCollageLayout.TOP_JOIN) {
            rectList = getLayoutTopJoin(viewWidth, viewHeight);
        } else if (customLayout == CustomCollageLayout.LEFT_JOIN) {
            rectList = getLayoutLeftJoin(viewWidth, viewHeight);
        } else if (customLayout == CustomCollageLayout.RIGHT_JOIN) {
            rectList = getLayoutRightJoin(viewWidth, viewHeight);
        } else if (customLayout == CustomCollageLayout.BOTTOM_JOIN_TOP_TEXT) {
            rectList = getLayoutBottomJoinTopText(viewWidth, viewHeight);
        } else if (customLayout == CustomCollageLayout.TOP_JOIN_TOP_TEXT) {
            rectList = getLayoutTopJoinTopText(viewWidth, viewHeight);
        } else if (customLayout == CustomCollageLayout.LEFT_JOIN_TOP_TEXT) {
            rectList = getLayoutLeftJoinTopText(viewWidth, viewHeight);
        } else if (customLayout == CustomCollageLayout.RIGHT_JOIN_TOP_TEXT) {
            rectList = getLayoutRightJoinTopText(viewWidth, viewHeight);
        }
        return rectList;
    }

    /**
     * Builds four rectangles: the 23% text strip, the tall right half at index 1, then the left
     * half split into upper and lower pieces. Each picture row is 38.5% of the height, so on a
     * 1000-high view the strip ends at 230 and the split falls at 615, leaving 385 for the lower
     * piece.
     */
    private ArrayList<RectF> getLayoutRightJoinTopText(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();
        float splitText = viewHeight * 0.23f;

        RectF text1 = new RectF(0, 0, viewWidth, splitText);
        rectList.add(text1);

        float splitSide = splitText + viewHeight * 0.385f;
        float splitSideRight = viewWidth / 2.0f;

        RectF image2 = new RectF(splitSideRight, splitText, viewWidth, viewHeight);
        rectList.add(image2);

        RectF image1 = new RectF(0, splitText, splitSideRight, splitSide);
        RectF image3 = new RectF(0, splitSide, splitSideRight, viewHeight);
        rectList.add(image1);
        rectList.add(image3);
        return rectList;
    }

    /**
     * Mirror of the right-join variant. The tall picture is the left half at index 1, and the
     * right half is split at 61.5% of the height.
     */
    private ArrayList<RectF> getLayoutLeftJoinTopText(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();
        float splitText = viewHeight * 0.23f;

        RectF text1 = new RectF(0, 0, viewWidth, splitText);
        rectList.add(text1);

        float splitSide = splitText + viewHeight * 0.385f;
        float splitSideLeft = viewWidth / 2.0f;

        RectF image1 = new RectF(0, splitText, splitSideLeft, viewHeight);
        rectList.add(image1);

        RectF image2 = new RectF(splitSideLeft, splitText, viewWidth, splitSide);
        RectF image3 = new RectF(splitSideLeft, splitSide, viewWidth, viewHeight);
        rectList.add(image2);
        rectList.add(image3);
        return rectList;
    }


    /**
     * Builds two half-width pictures across the upper half, then one full-width picture over the
     * lower half.
     */
    private ArrayList<RectF> getLayoutBottomJoin(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();

        float split = viewHeight * 0.5f;
        float splitSide = viewWidth / 2.0f;

        RectF rect1 = new RectF(0, 0, splitSide, split);
        RectF rect2 = new RectF(splitSide, 0, viewWidth, split);
        RectF rect3 = new RectF(0, split, viewWidth, viewHeight);
        rectList.add(rect1);
        rectList.add(rect2);
        rectList.add(rect3);
        return rectList;
    }

    /**
     * Builds the text strip at index 0, two half-width pictures from 23% to 61.5% of the height,
     * then one full-width picture below them.
     */
    private ArrayList<RectF> getLayoutBottomJoinTopText(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();
        float splitText = viewHeight * 0.23f;

        RectF text1 = new RectF(0, 0, viewWidth, splitText);
        rectList.add(text1);

        float split2 = splitText + viewHeight * 0.385f;
        float splitSide = viewWidth / 2.0f;

        RectF image1 = new RectF(0, splitText, splitSide, split2);
        RectF image2 = new RectF(splitSide, splitText, viewWidth, split2);
        RectF image3 = new RectF(0, split2, viewWidth, viewHeight);
        rectList.add(image1);
        rectList.add(image2);
        rectList.add(image3);
        return rectList;
    }


    /**
     * Builds the text strip, a full-width picture from 23% to 61.5% of the height, then two
     * half-width pictures filling the rest.
     */
    private ArrayList<RectF> getLayoutTopJoinTopText(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();
        float splitText = viewHeight * 0.23f;

        RectF text1 = new RectF(0, 0, viewWidth, splitText);
        rectList.add(text1);

        float split2 = splitText + viewHeight * 0.385f;

        RectF image1 = new RectF(0, splitText, viewWidth, split2);
        rectList.add(image1);

        float splitSide = viewWidth / 2.0f;
        RectF image2 = new RectF(0, split2, splitSide, viewHeight);
        RectF image3 = new RectF(splitSide, split2, viewWidth, viewHeight);
        rectList.add(image2);
        rectList.add(image3);
        return rectList;
    }


    /**
     * Builds one full-width picture over the upper half, then splits the lower half into left and
     * right.
     */
    private ArrayList<RectF> getLayoutTopJoin(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();

        float split = viewHeight * 0.5f;
        float splitSide = viewWidth / 2.0f;

        RectF rect1 = new RectF(0, 0, viewWidth, split);
        RectF rect2 = new RectF(0, split, splitSide, viewHeight);
        RectF rect3 = new RectF(splitSide, split, viewWidth, viewHeight);
        rectList.add(rect1);
        rectList.add(rect2);
        rectList.add(rect3);
        return rectList;
    }


    /**
     * Builds the full-height left half first, then splits the right half at mid-height into top
     * and bottom.
     */
    private ArrayList<RectF> getLayoutLeftJoin(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();

        float split = viewHeight * 0.5f;
        float splitSide = viewWidth / 2.0f;

        RectF rect1 = new RectF(0, 0, splitSide, viewHeight);
        RectF rect2 = new RectF(splitSide, 0, viewWidth, split);
        RectF rect3 = new RectF(splitSide, split, viewWidth, viewHeight);
        rectList.add(rect1);
        rectList.add(rect2);
        rectList.add(rect3);
        return rectList;
    }


    /**
     * Builds the full-height right half first, then splits the left half at mid-height into top
     * and bottom.
     */
    private ArrayList<RectF> getLayoutRightJoin(float viewWidth, float viewHeight) {
        ArrayList<RectF> rectList = new ArrayList<RectF>();

        float split = viewHeight * 0.5f;
        float splitSide = viewWidth / 2.0f;

        RectF rect1 = new RectF(splitSide, 0, viewWidth, viewHeight);
        RectF rect2 = new RectF(0, 0, splitSide, split);
        RectF rect3 = new RectF(0, split, splitSide, viewHeight);
        rectList.add(rect1);
        rectList.add(rect2);
        rectList.add(rect3);
        return rectList;
    }
}
