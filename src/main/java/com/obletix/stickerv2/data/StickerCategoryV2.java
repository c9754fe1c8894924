/*
 * Holds one category's stickers under its folder name, with a display label set later, and tests
 * membership by file name.
 */
package com.obletix.stickerv2.data;

import java.util.ArrayList;

public class StickerCategoryV2 {
    public ArrayList<StickerV2> stickerArrayList = null;
    public String name = null;
    public String displayName = null;
	
	public StickerCategoryV2(ArrayList<StickerV2> stickerArrayList,
			String name) {
		super();
		this.stickerArrayList = stickerArrayList;
		this.name = name;
	}

	/**
	 * Matches names exactly and case-sensitively. A null list yields false.
	 */
	public boolean doesContainStickerWithName(String fileName) {
		if (stickerArrayList != null) {
			for (int i = 0; i < stickerArrayList.size(); i++) {
				StickerV2 sticker = stickerArrayList.get(i);
				if (sticker.fileName.equals(fileName)) {
					return true;
				}
			}
		}
		return false;
	}
	
}
