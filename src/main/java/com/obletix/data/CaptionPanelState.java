/*
 * Snapshot of the caption panel for a later restore: captions and stickers are copied one by one
 * with their makeCopy methods, so edits to the live lists or objects do not reach the snapshot.
 */
package com.obletix.data;

import java.util.ArrayList;

public class CaptionPanelState {
    public ArrayList<CaptionData> captionArray;
    public ArrayList<StickerData> stickerArray;
    public int rotation = 0;
    public MemeData memeData;
    public CaptionPanelState(ArrayList<CaptionData> captionArrayP, ArrayList<StickerData> stickerArrayP, int rotationP, MemeData memeDataP) {
        this.captionArray = new ArrayList<CaptionData>();
        this.stickerArray = new ArrayList<StickerData>();
        for (int i=0; i<captionArrayP.size(); i++) {
            CaptionData copyData = CaptionData.makeCopy(captionArrayP.get(i));
            captionArray.add(copyData);
        }

        for (int i=0; i<stickerArrayP.size(); i++) {
            StickerData copyData = StickerData.makeCopy(stickerArrayP.get(i));
            stickerArray.add(copyData);
        }
        this.rotation = rotationP;
        // Meme data goes through makeCopyBorderData rather than being stored by reference; a null
        // list or null meme data throws here.
        this.memeData = memeDataP.makeCopyBorderData();
    }
}
