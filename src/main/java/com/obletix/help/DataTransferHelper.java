/*
 * Hands objects between app components through static in-memory maps keyed by a long: a caller
 * stores a list or caption preset, passes the key along, and the other side fetches it and removes
 * it when done. Both maps are created lazily on the first store, so reads and removals before any
 * store return null, false or do nothing.
 */
package com.obletix.help;

import android.util.LongSparseArray;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.combiner.CombineImageData;

import java.util.ArrayList;
import java.util.HashMap;

public class DataTransferHelper
{
	private static HashMap<Long,ArrayList> combineImageArrays;
	private static LongSparseArray<CaptionPreset> captionPresetExchange;

	public static void addCombineArray(Long exchangeKey, ArrayList<CombineImageData> arrayList)
	{
		if (combineImageArrays == null)
			combineImageArrays = new HashMap<Long,ArrayList>();
		
		combineImageArrays.put(exchangeKey, arrayList);
	}
	
	public static ArrayList<CombineImageData> getCombineArray(Long exchangeKey)
	{
		if (combineImageArrays != null)
		{
			return combineImageArrays.get(exchangeKey);
		}
		else
			return null;
	}
	
	public static void removeCombineArray(Long exchangeKey)
	{
		if (combineImageArrays != null)
		{
			combineImageArrays.remove(exchangeKey);
		}
	}
	

	
	
	public static long putCaptionPreset(CaptionPreset captionPreset)
	{
		// The key is the current time in milliseconds, so two presets stored in the same
		// millisecond share a key and the second replaces the first.
		long exchangeKey = System.currentTimeMillis();
		if (captionPresetExchange == null)
			captionPresetExchange = new LongSparseArray<CaptionPreset>();
		
		captionPresetExchange.put(exchangeKey, captionPreset);
		
		return exchangeKey;
	}
	
	public static CaptionPreset getCaptionPreset(long exchangeKey)
	{
		if (captionPresetExchange != null)
		{
			return captionPresetExchange.get(exchangeKey);
		}
		else
			return null;
	}
	
	public static boolean removeCaptionPreset(long exchangeKey)
	{
		if (captionPresetExchange != null)
		{
			// A missing key leaves the map unchanged and returns false.
			CaptionPreset captionPreset = captionPresetExchange.get(exchangeKey);
			if (captionPreset != null)
			{
				captionPresetExchange.remove(exchangeKey);
				return true;
			}
		}
		return false;
	}
}
