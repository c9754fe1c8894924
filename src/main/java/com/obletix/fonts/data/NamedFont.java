/*
 * Pairs a name and Typeface with an index and an optional CustomFont, and orders instances by
 * exact, case-sensitive name.
 */
package com.obletix.fonts.data;

import android.graphics.Typeface;

public class NamedFont implements Comparable<NamedFont> {

    private String name = null;
    private Typeface typeface = null;
    private int originalOrStoredIndex = -1;

    private CustomFont customFont = null;

    public NamedFont(String name, Typeface typeface, int originalOrStoredIndex, CustomFont customFont) {
        this.name = name;
        this.typeface = typeface;
        this.originalOrStoredIndex = originalOrStoredIndex;
        this.customFont = customFont;
    }

    @Override
    public int compareTo(NamedFont other) {
        // Unlike CustomFont this comparison keeps case, so "Bold" sorts before "arial" because 'B'
        // is below 'a'; a null name on either side yields 0.
        if (this.name != null && other.name != null) {
            return this.name.compareTo(other.name);
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getOriginalOrStoredIndex() {
        return originalOrStoredIndex;
    }

    public CustomFont getCustomFont() {
        return customFont;
    }
}
