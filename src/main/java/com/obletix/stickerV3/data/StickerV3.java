/*
 * Holds a standard or custom sticker with empty and selected flags for display.
 */
package com.obletix.stickerV3.data;

import com.obletix.sticker.StickerCustom;
import com.obletix.stickerv2.data.StickerV2;

public class StickerV3 {

	public StickerV2  stickerStandard;
	public StickerCustom stickerCustom;
	
	public boolean isEmpty = false;
	public boolean isSelected = false;

}
