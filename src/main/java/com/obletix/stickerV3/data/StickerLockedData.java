package com.obletix.stickerV3.data;

import java.util.ArrayList;

/**
 * The stored sticker lock state (written as JSON by StickerLockedStorage): when the set was drawn,
 * which stickers are locked, and whether sharing custom stickers is locked.
 */
public class StickerLockedData {
    private long timeStored;
    private ArrayList<StickerLockedIdentifier> stickerLockedIdentifiers;
    private boolean stickerShareLocked;

    public StickerLockedData(long timeStored, ArrayList<StickerLockedIdentifier> stickerLockedIdentifiers) {
        this.timeStored = timeStored;
        this.stickerLockedIdentifiers = stickerLockedIdentifiers;
    }

    public long getTimeStored() {
        return timeStored;
    }

    public void setTimeStored(long timeStored) {
        this.timeStored = timeStored;
    }

    public ArrayList<StickerLockedIdentifier> getStickerLockedIdentifiers() {
        if (stickerLockedIdentifiers == null) {
            stickerLockedIdentifiers = new ArrayList<>();
        }
        return stickerLockedIdentifiers;
    }

    public boolean isStickerShareLocked() {
        return stickerShareLocked;
    }

    public void setStickerShareLocked(boolean stickerShareLocked) {
        this.stickerShareLocked = stickerShareLocked;
    }
}
