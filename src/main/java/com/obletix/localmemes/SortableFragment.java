/*
 * Contract for a fragment that can show its sort choices when asked.
 */
package com.obletix.localmemes;

public interface SortableFragment {
    public void showSortOptions();
}
