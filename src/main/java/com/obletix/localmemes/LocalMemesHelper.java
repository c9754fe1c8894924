/*
 * Maps the meme-tab grid value: 4 becomes 7, all other values pass through.
 */
package com.obletix.localmemes;

public class LocalMemesHelper {

    public static int getShowGridValueForMemeTabs(int showGrid) {

        if(showGrid == 4) {
            showGrid = 7;
        }

        return showGrid;
    }
}
