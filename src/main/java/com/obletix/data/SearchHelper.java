/*
 * Finds searchable items whose lowercase tags contain any space-separated word of a query, in a
 * plain form and a weighted form. getSearchResult keeps input order. getWeightedSearchResult first
 * strips apostrophes and commas, lowercases, runs TextHelper.removeDoubleSpaces and trims. It then
 * wraps each item in MemeSearchWithWeight, lets getSearchResultMemeSearcWeight add weight for name
 * and tag hits, sorts, and unwraps. Both paths collect hits in a LinkedHashSet, so each item
 * appears once, in first-hit order.
 */
package com.obletix.data;

import com.obletix.help.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SearchHelper {
	public static final String DELIMITER_SPACE = " ";
	/**
	 * newSearchString must be non-null, and an empty one returns an empty list. Example: the query
	 * "cat dog" matches an item tagged "catnip" because that tag contains "cat".
	 */
	public static List<SearchableMeme> getSearchResult(List<SearchableMeme> listToSearch, String newSearchString) {
		Set<SearchableMeme> memeSet = new LinkedHashSet<>();
		if (newSearchString.length()>0) {
			String searchOriginal = newSearchString.toLowerCase();
			// Splitting on a single space means two spaces in a row give an empty word, which
			// every tag contains, so such a query matches every item that has a tag.
			String[] searchWords = searchOriginal.split(DELIMITER_SPACE);

			for (SearchableMeme meme :listToSearch) {
				boolean isFound = false;
				String[] searchTags = meme.getSearchTagsLowerCase();
				for (String searchTag : searchTags) {
					// Once an item has matched, its remaining tags are not checked.
					if (!isFound) {
						for (String searchWord : searchWords) {
							if (searchTag.contains(searchWord)) {
								memeSet.add(meme);
								isFound = true;
							}
						}
					}
				}
			}
		}
		List<SearchableMeme> memeList = new LinkedList<>(memeSet);

		return memeList;
	}

	public static String cleanSerchString(String newSearchString) {
		if (newSearchString!=null) {
			String strippedString = TextHelper.removeDoubleSpaces(newSearchString.toLowerCase());
			String clearString = strippedString.trim();

			return clearString;
		}
		return null;
	}

	public static List<SearchableMeme> getWeightedSearchResult(List<SearchableMeme> listToSearch, String newSearchString) {
		String strippedString = newSearchString;
		// Apostrophes and commas are removed before cleaning.
		String clearString = removeNonSearchableChars(strippedString);
		strippedString = cleanSerchString(clearString);

		// New wrappers are built on each call, so the weights this search adds live only on this
		// call's objects.
		ArrayList<MemeSearchWithWeight> toSearchLlist = new ArrayList<>();
		for (SearchableMeme meme : listToSearch) {
			toSearchLlist.add(new MemeSearchWithWeight(meme));
		}
		List<MemeSearchWithWeight> searchResultMemeSearcWeight = getSearchResultMemeSearcWeight(toSearchLlist, strippedString);

		List<SearchableMeme> searchResultList = new ArrayList<>();
		for (MemeSearchWithWeight memeSearch :searchResultMemeSearcWeight) {
			searchResultList.add(memeSearch.getMeme());
		}

		return searchResultList;
	}

	public static String removeNonSearchableChars(String originalString) {
		if (originalString!=null) {
			originalString = originalString.replace("'", "");
			originalString = originalString.replace(",", "");
		}
		return originalString;
	}

	/**
	 * Expects a non-null, already lowercased query. An empty query is contained in every name, so
	 * every item is returned with one name-match increment, and the tag pass is skipped.
	 */
	public static List<MemeSearchWithWeight> getSearchResultMemeSearcWeight(List<MemeSearchWithWeight> listToSearch, String newSearchString) {
		Set<MemeSearchWithWeight> memeSet = new LinkedHashSet<>();
		for (MemeSearchWithWeight meme :listToSearch) {
			if (meme.getNameForSearchLowerCase().contains(newSearchString)) {
				memeSet.add(meme);
				meme.incrementWeightForNameMatch();
			}
		}

		if (newSearchString.length()>0) {
			String searchOriginal = newSearchString.toLowerCase();
			String[] searchWords = searchOriginal.split(DELIMITER_SPACE);

			for (MemeSearchWithWeight meme : listToSearch) {
				String[] searchTags = meme.getSearchTagsLowerCase();
				for (String searchTag : searchTags) {
					// Weight is added for each matching tag and word pair, so tags "funny cat" and
					// "cat" with the query "cat" add two.
					for (String searchWord : searchWords) {
						if (searchTag.contains(searchWord)) {
							memeSet.add(meme);
							meme.incrementWeight();
						}
					}
				}
			}
		}

		List<MemeSearchWithWeight> searchResultList = new LinkedList<>(memeSet);
		// The order comes from MemeSearchWithWeight's natural ordering; Collections.sort is
		// stable, so equal items keep first-hit order.
		Collections.sort(searchResultList);
		return searchResultList;
	}


	public interface SearchableMeme {
		String[] getSearchTagsLowerCase();
		String getNameForSearchLowerCase();
	}
}
