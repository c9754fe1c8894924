/*
 * Describes a user-added font by file name, loaded Typeface and a numeric stored index, and orders
 * fonts alphabetically by name, ignoring case.
 */
package com.obletix.fonts.data;

import android.graphics.Typeface;

public class CustomFont implements Comparable<CustomFont> {

    private String name = null;
    private Typeface typeface = null;
    private int storedIndex = -1;
    public boolean emptyItem = false;



    /**
     * 50 MiB, that is 1024 * 1024 * 50 = 52,428,800 bytes.
     */
    public static final long MAX_FONT_SIZE = 1024 * 1024 * 50;
    private String lowerCaseName = null;

    public CustomFont(String name, Typeface typeface, int storedIndex) {
        this.name = name;
        this.typeface = typeface;
        this.storedIndex = storedIndex;
        this.emptyItem = false;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getStoredIndex() {
        return storedIndex;
    }

    /**
     * Lower-cases the name once and caches it so repeated sorting reuses the string; name must be
     * non-null when this runs.
     */
    private String getLowerCaseName() {
        if (lowerCaseName == null) {
            lowerCaseName = name.toLowerCase();
        }
        return lowerCaseName;
    }


    @Override
    public int compareTo(CustomFont other) {
        // A null name on either side makes the fonts compare equal; otherwise both names are
        // lower-cased, so "arial" sorts before "Bold".
        if (this.name != null && other.name != null) {
            int result = this.getLowerCaseName().compareTo(other.getLowerCaseName());
            return result;
        }
        return 0;
    }
}
