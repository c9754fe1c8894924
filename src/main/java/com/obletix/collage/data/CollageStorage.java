/*
 * Holds a single shared list of collage presets, built once on first request from a hard-coded
 * sequence of CollageLayout instances. getCollagePresets creates the list lazily under the class
 * lock and fills it through addRealLayouts, so the order of the add calls fixes each preset's
 * position. Text cells are chosen by index into each grid's column-major cell order, so changing a
 * grid's rows or columns also shifts which cells those indexes hit.
 */
package com.obletix.collage.data;

import java.util.ArrayList;

public class CollageStorage {
    /**
     * Null until the first getCollagePresets call; after that the same list object is returned to
     * every caller.
     */
    private static ArrayList<CollageLayout> collagePresets;

    /**
     * Synchronized on the class, so concurrent first calls build the list only once. Every caller
     * shares the returned list and can modify it.
     */
    public synchronized static ArrayList<CollageLayout> getCollagePresets() {
        if (collagePresets == null) {
            collagePresets = new ArrayList<CollageLayout>();
            addRealLayouts();
        }
        return collagePresets;
    }

    /**
     * Requires collagePresets to exist already. Adding, removing or moving one preset shifts the
     * list index of every later preset.
     */
    private static void addRealLayouts() {


        collagePresets.add(new CollageLayout(1.0f, 1, 1, 30.0f, false, 25, false));
        collagePresets.add(new CollageLayout(0.8f, 1, 1, 30.0f, false, 25, false));


        // One row of two columns. Index 1 is the right cell, which becomes a text area with
        // vertically centered text, leaving the left cell for a picture.
        CollageLayout p34 = new CollageLayout(1.0f, 2, 1, 0.0f, false, 0, false);
        p34.setTextRectIndexes(new int[]{1});
        p34.setCenterTextVertical(true);
        collagePresets.add(p34);

        // Same grid, but the left cell (index 0) is the text area.
        CollageLayout p35 = new CollageLayout(1.0f, 2, 1, 0.0f, false, 0, false);
        p35.setTextRectIndexes(new int[]{0});
        p35.setCenterTextVertical(true);
        collagePresets.add(p35);

        //Min/MaxImages = 2/2, 30%topText, 70% bottomText horizontal
        collagePresets.add(new CollageLayout(1.0f, 2, 1, 30.0f, false, 25, false));

        // In this 2x2 grid, column 1 holds indexes 2 and 3, so the right column is text and the
        // pictures sit on the left.
        CollageLayout p33 = new CollageLayout(1.0f, 2, 2, 0.0f, true, 0, false);
        p33.setTextRectIndexes(new int[]{2,3});
        p33.setLowerText(true);
        collagePresets.add(p33);

        // Same 2x2 grid, but the left column (indexes 0 and 1) is text, and the preset is marked
        // lockedPro.
        CollageLayout p3100 = new CollageLayout(1.0f, 2, 2, 0.0f, true, 0, true);
        p3100.setTextRectIndexes(new int[]{0,1});
        p3100.setLowerText(true);
        collagePresets.add(p3100);

        collagePresets.add(new CollageLayout(1.2f, 2, 1, 40.0f, false, 25, true));


        // One column of two rows below a 23% top band.
        collagePresets.add(new CollageLayout(0.7f, 1, 2, 23.0f, false, 25, false));


        final float MOD_SCALE = 0.77f;
        final float MOD_PERCENT = 23;
        // Index 0 of each custom top-text layout is the 23% strip built by CollageLayout, so
        // listing it as text makes that strip the text area. firstRectTop is set by hand because
        // this constructor leaves it false.
        CollageLayout custom1 = new CollageLayout(MOD_SCALE, CollageLayout.CustomCollageLayout.BOTTOM_JOIN_TOP_TEXT, false, 25, true);
        custom1.setTextRectIndexes(new int[]{0});
        custom1.setFirstRectTop(true);
        collagePresets.add(custom1);

        CollageLayout custom2 = new CollageLayout(MOD_SCALE, CollageLayout.CustomCollageLayout.TOP_JOIN_TOP_TEXT, false, 25, true);
        custom2.setTextRectIndexes(new int[]{0});
        custom2.setFirstRectTop(true);
        collagePresets.add(custom2);

        CollageLayout custom3 = new CollageLayout(MOD_SCALE, CollageLayout.CustomCollageLayout.LEFT_JOIN_TOP_TEXT, false, 25, true);
        custom3.setTextRectIndexes(new int[]{0});
        custom3.setFirstRectTop(true);
        collagePresets.add(custom3);

        CollageLayout custom4 = new CollageLayout(MOD_SCALE, CollageLayout.CustomCollageLayout.RIGHT_JOIN_TOP_TEXT, false, 25, true);
        custom4.setTextRectIndexes(new int[]{0});
        custom4.setFirstRectTop(true);
        collagePresets.add(custom4);

        // A 2x2 grid whose top band uses MOD_PERCENT, the same 23% height as the custom strips.
        collagePresets.add(new CollageLayout(MOD_SCALE, 2,2, MOD_PERCENT, false, 25, true));

        //MinImages/MaxImages(col/rows) = 1/2, 0%topText, 0% bottomText
        collagePresets.add(new CollageLayout(0.5f, 1, 2, 0.0f, true, 0, true));

        collagePresets.add(new CollageLayout(1.0f, 2, 1, 0.0f, true, 0, false));
        collagePresets.add(new CollageLayout(2f, 2, 1, 0.0f, true, 0, true));
        collagePresets.add(new CollageLayout(1.0f, 1, 2, 0.0f, true, 0, false));

        collagePresets.add(new CollageLayout(1.0f, CollageLayout.CustomCollageLayout.BOTTOM_JOIN, true, 0, true));
        collagePresets.add(new CollageLayout(1.0f, CollageLayout.CustomCollageLayout.TOP_JOIN, true, 0, true));
        collagePresets.add(new CollageLayout(1.0f, CollageLayout.CustomCollageLayout.LEFT_JOIN, true, 0, true));
        collagePresets.add(new CollageLayout(1.0f, CollageLayout.CustomCollageLayout.RIGHT_JOIN, true, 0, true));

        collagePresets.add(new CollageLayout(1.0f, 2, 2, 0.0f, true, 0, true));

        // With 2 columns by 3 rows, indexes 0-2 make the whole left column text.
        CollageLayout p4100 = new CollageLayout(1.0f, 2, 3, 0.0f, true, 0, false);
        p4100.setTextRectIndexes(new int[]{0,1,2});
        collagePresets.add(p4100);


        // Indexes 3-5 make the right column text instead.
        CollageLayout p61001 = new CollageLayout(1.0f, 2, 3, 0.0f, true, 0, true);
        p61001.setTextRectIndexes(new int[]{3,4,5});
        collagePresets.add(p61001);

        CollageLayout p6100 = new CollageLayout(0.66666666666f, 2, 3, 0.0f, true, 0, true);
        p6100.setTextRectIndexes(new int[]{0,1,2});
        p6100.setLowerText(true);
        collagePresets.add(p6100);


        CollageLayout p61 = new CollageLayout(0.66666666666f, 2, 3, 0.0f, true, 0, true);
        p61.setTextRectIndexes(new int[]{3,4,5});
        p61.setLowerText(true);
        collagePresets.add(p61);


        collagePresets.add(new CollageLayout(1.0f, 2, 3, 0.0f, true, 0, false));
        collagePresets.add(new CollageLayout(0.66666666666f, 2, 3, 0.0f, true, 0, true));


        // Three columns in one row below a 35% top band.
        collagePresets.add(new CollageLayout(1.25f, 3, 1, 35f, false, 25, true));
    }


    /**
     * Appends a different set of presets to the same list. collagePresets must already exist, or
     * the first add throws NullPointerException.
     */
    private static void addTestLayouts() {
        CollageLayout p33 = new CollageLayout(1.0f, 2, 2, 20.0f, false, 25, false);
        p33.setTextRectIndexes(new int[]{2,3});
        collagePresets.add(p33);

        collagePresets.add(new CollageLayout(0.8f, 2, 2, 20.0f, true, 0, false));
        collagePresets.add(new CollageLayout(1.0f, 2, 1, 20.0f, false, 25, false));
        collagePresets.add(new CollageLayout(1.4f, 2, 1, 20.0f, true, 0, false));
        collagePresets.add(new CollageLayout(1.0f, 2, 2, 0.0f, false, 25, false));

        CollageLayout p31 = new CollageLayout(1.3f, 2, 2, 0.0f, false, 0, false);
        p31.setTextRectIndexes(new int[]{2,3});
        collagePresets.add(p31);


        CollageLayout p41 = new CollageLayout(0.71f, 2, 3, 0.0f, true, 0, false);
        collagePresets.add(p41);

        collagePresets.add(new CollageLayout(1.0f, 2, 3, 0.0f, true, 25, false));

        CollageLayout p42 = new CollageLayout(0.71f, 2, 3, 0.0f, false, 0, false);
        p42.setTextRectIndexes(new int[]{3,4,5});
        collagePresets.add(p42);

        CollageLayout p61 = new CollageLayout(1.0f, 2, 3, 0.0f, true, 25, false);
        p61.setTextRectIndexes(new int[]{3,4,5});
        collagePresets.add(p61);
    }
}
