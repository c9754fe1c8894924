package com.obletix.data;

/**
 * A meme wrapped for one weighted search: each match raises its weight, and the natural order puts
 * heavier (better matching) memes first. A match in the name weighs more than one tag match.
 */
public class MemeSearchWithWeight implements SearchHelper.SearchableMeme, Comparable<MemeSearchWithWeight> {
	public static final int WEIGHT_NAME_MATCH = 5;
	public static final int WEIGHT_TAG_MATCH = 1;

	private final SearchHelper.SearchableMeme meme;
	private int weight = 0;

	public MemeSearchWithWeight(SearchHelper.SearchableMeme meme) {
		this.meme = meme;
	}

	public SearchHelper.SearchableMeme getMeme() {
		return meme;
	}

	public int getWeight() {
		return weight;
	}

	public void incrementWeight() {
		weight += WEIGHT_TAG_MATCH;
	}

	public void incrementWeightForNameMatch() {
		weight += WEIGHT_NAME_MATCH;
	}

	@Override
	public String[] getSearchTagsLowerCase() {
		return meme.getSearchTagsLowerCase();
	}

	@Override
	public String getNameForSearchLowerCase() {
		return meme.getNameForSearchLowerCase();
	}

	@Override
	public int compareTo(MemeSearchWithWeight other) {
		return Integer.compare(other.weight, weight);
	}
}
