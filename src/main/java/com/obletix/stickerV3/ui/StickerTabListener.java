/*
 * Lets a sticker tab be told to redraw after sticker lock states change.
 */
package com.obletix.stickerV3.ui;

public interface StickerTabListener {
    public void notifyLockedStateChanged();
}
