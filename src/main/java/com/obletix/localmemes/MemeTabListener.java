/*
 * Lets the tab host refresh a meme tab, either redrawing its items or reloading them.
 */
package com.obletix.localmemes;

public interface MemeTabListener {

    void notifyDataSetChanged();

    void loadData();
}
