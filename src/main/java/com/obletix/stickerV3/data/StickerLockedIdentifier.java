/*
 * Holds one locked sticker's folder and file name and tests a StickerV2 against them; a null
 * sticker or a null name never matches.
 */
package com.obletix.stickerV3.data;

import com.obletix.stickerv2.data.StickerV2;

/**
 * Names one locked standard sticker by its asset folder and file.
 */
public class StickerLockedIdentifier {
    private String folderName;
    private String fileName;

    public StickerLockedIdentifier(String folderName, String fileName) {
        this.folderName = folderName;
        this.fileName = fileName;
    }

    /**
     * Both names must be equal, e.g. the same folder with another file gives false.
     */
    public boolean doesMatchSticker(StickerV2 stickerV2) {
        return stickerV2 != null && folderName != null && fileName != null
                && folderName.equals(stickerV2.folderName) && fileName.equals(stickerV2.fileName);
    }
}
