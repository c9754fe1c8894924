/*
 * Keeps an undo history of caption panel snapshots in a list used as a stack. addState pushes a
 * new snapshot. getPreviousState drops the newest snapshot and returns a fresh CaptionPanelState
 * built from the one beneath, which stays as the current entry. With fewer than two snapshots,
 * nothing is removed and null is returned, so the first state can never be undone.
 */
package com.obletix.memegen6source;

import android.content.Context;

import com.obletix.data.CaptionData;
import com.obletix.data.CaptionPanelState;
import com.obletix.data.MemeData;
import com.obletix.data.StickerData;
import com.obletix.fonts.storage.FontHelper;

import java.util.ArrayList;

public class CaptionPanelHistory {

	private ArrayList<CaptionPanelState> stateList = new ArrayList<CaptionPanelState>();

	public CaptionPanelHistory() {
	}

	public void addState(ArrayList<CaptionData> captionArray, ArrayList<StickerData> stickerArray, int rotation, MemeData memeData) {
		CaptionPanelState state = new CaptionPanelState(captionArray, stickerArray, rotation, memeData);
		stateList.add(state);
	}

	public CaptionPanelState getPreviousState() {
		int lastIndex = stateList.size()-1;
		int previousStateIndex = stateList.size()-2;
		if(previousStateIndex >= 0) {
			CaptionPanelState previousState = stateList.get(previousStateIndex);
			// The caller gets a new state object built from the stored fields, not the stored
			// entry itself.
			CaptionPanelState returnState = new CaptionPanelState(previousState.captionArray, previousState.stickerArray, previousState.rotation, previousState.memeData);

			stateList.remove(lastIndex);
			return returnState;
		}

		return null;
	}

	public int getStateCount() {
		return stateList.size();
	}

	/**
	 * Runs FontHelper's index fix over the caption list of every stored snapshot, using
	 * GeneratorActHelper.lastFontArray. Snapshots without captions are skipped.
	 */
	public void fixCaptionSortedFontIndexes(Context context) {
		for(int i = 0; i < stateList.size(); i++) {
			ArrayList<CaptionData> captionArray = stateList.get(i).captionArray;
			if(captionArray != null) {
				FontHelper.fixCaptionSortedFontIndexes(context, captionArray, GeneratorActHelper.lastFontArray);
			}
		}
	}
}
