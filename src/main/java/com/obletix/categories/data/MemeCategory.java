/*
 * Builds the meme categories once and caches them in a static list until resetCategories clears
 * it. Category entries with an id, a name and a list of meme ids come from a JSON asset, and each
 * id gets a display name from string resources. Every meme from Meme.getMemeSeznam is then added
 * to each category whose id list contains its favouriteIndex. Each category then holds a copy of
 * its memes sorted by descending popular rank, plus a second list cut to the first POPULAR_LIMIT
 * entries.
 */
package com.obletix.categories.data;

import android.content.Context;
import android.util.Log;

import com.obletix.data.Meme;
import com.obletix.help.JsonHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemeCategory {
	
	private static final String LOG_TAG = "MemeCategory";

	private static final String STRING_id = "id";
	private static final String STRING_name = "name";
	private static final String STRING_memes = "memes";
	private static final String STRING_category = "category";
	private static final String memeCatFile = "xml/memeCategories.json";
	/**
	 * Longest length of memePopularListLimited: a category with 35 memes keeps 20 there, and one
	 * with 7 keeps all 7.
	 */
	private static final int POPULAR_LIMIT = 20;

	private int id;
	private String nameFromJson;
	private String name;
	/**
	 * Meme ids listed for this category in the JSON, compared against each meme's favouriteIndex.
	 */
	private int[] memeIdArray;
	/**
	 * Memes matched by checkAddMeme, kept in the order Meme.getMemeSeznam returned them.
	 */
	private ArrayList<Meme> memeList;
	/**
	 * Null until sortPopularMemes runs during getCategories.
	 */
	private ArrayList<Meme> memePopularList;
	private ArrayList<Meme> memePopularListLimited;

	/**
	 * Shared cache; null means the next getCategories call rebuilds everything from the asset.
	 */
	private static ArrayList<MemeCategory> categories;

	/**
	 * Orders by popular rank, highest first, so ranks 3, 9, 5 come out as 9, 5, 3. Equal ranks
	 * return 0, and because Collections.sort is stable, ties keep their memeList order.
	 */
	public static Comparator<Meme> MemePopularComparator = new Comparator<Meme>() {
		public int compare(Meme m1, Meme m2) {
			int x1 = m1.getPopularRank();
			int x2 = m2.getPopularRank();
			if (x1 < x2) {
				return 1;
			} else if (x1 > x2) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	private MemeCategory() {
	}

	private MemeCategory(int id, String nameFromJson, String name, int[] memeIdArray) {
		this.id = id;
		this.nameFromJson = nameFromJson;
		this.name = name;
		this.memeIdArray = memeIdArray;
		this.memeList = new ArrayList<Meme>();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Synchronized with resetCategories so only one thread builds at a time. The list is filled in
	 * categoriesTemp and stored in the static field only once it is complete, so no caller gets a
	 * half-built list. A meme can end up in several categories, or in none if no id list names it.
	 */
	public static synchronized ArrayList<MemeCategory> getCategories(Context context) {
		if (categories==null) {
			ArrayList<Meme> memeSeznam = Meme.getMemeSeznam(context);
			ArrayList<MemeCategory> categoriesTemp = makeEmptyCategories(context);
			for (int i = 0; i < memeSeznam.size(); i++) {
				Meme tempMeme = memeSeznam.get(i);
				addMemeToCategories(tempMeme, categoriesTemp);
			}
			ArrayList<Meme> memeSeznamPopular = Meme.getMemeSeznamPopular(context);
			sortPopularMemes(categoriesTemp);
			categories = categoriesTemp;
		}
		return categories;
	}

	private static void sortPopularMemes(ArrayList<MemeCategory> categoriesTemp) {
		for (int i = 0; i < categoriesTemp.size(); i++) {
			MemeCategory categoryTemp = categoriesTemp.get(i);
			// Sorting a shallow clone leaves memeList in its original order; sorting memeList
			// directly would reorder it too.
			ArrayList<Meme> copyList = (ArrayList<Meme>) categoryTemp.memeList.clone();
			Collections.sort(copyList, MemePopularComparator);
			populatePopularList(categoryTemp, copyList);
		}
	}

	private static void populatePopularList(MemeCategory categoryTemp, ArrayList<Meme> copyList) {
		categoryTemp.memePopularList = copyList;
		ArrayList<Meme> seznamPopularLimited = new ArrayList<Meme>();
		// Copies the first min(size, POPULAR_LIMIT) entries of the sorted list.
		for (int i = 0; i < copyList.size(); i++) {
			if (i < POPULAR_LIMIT) {
				seznamPopularLimited.add(copyList.get(i));
			}
		}
		categoryTemp.memePopularListLimited = seznamPopularLimited;
	}

	/**
	 * Categories appear in the order of the asset's array. A null asset yields an empty list. A
	 * JSONException stops parsing but keeps the categories added before the bad entry.
	 */
	private static ArrayList<MemeCategory> makeEmptyCategories(Context context) {
		ArrayList<MemeCategory> categoriesTemp = new ArrayList<MemeCategory>();
		String searchJson = JsonHelper.loadJSONFromAsset(context, memeCatFile);
		if (searchJson != null) {
			try {
				JSONObject jsonRoot;
				JSONArray jsonArray;
				jsonRoot = new JSONObject(searchJson);
				jsonArray = jsonRoot.getJSONArray(STRING_category);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					String nameFromJson = jsonItem.getString(STRING_name);
					int id = jsonItem.getInt(STRING_id);
					JSONArray memesArray = jsonItem.getJSONArray(STRING_memes);
					int[] memesIdArray = JsonHelper.getIntArray(memesArray);
					// The display name depends only on the numeric id; nameFromJson is kept
					// separately and appears in the missing-meme log.
					String catName = getCategoryName(context, id);
					MemeCategory cat = new MemeCategory(id, nameFromJson, catName, memesIdArray);
					categoriesTemp.add(cat);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return categoriesTemp;
	}

	private static void addMemeToCategories(Meme tempMeme, ArrayList<MemeCategory> categoriesTemp) {
		for (int i = 0; i < categoriesTemp.size(); i++) {
			MemeCategory category = categoriesTemp.get(i);
			category.checkAddMeme(tempMeme);
		}
	}

	public static synchronized void resetCategories() {
		categories = null;
	}

	private void checkAddMeme(Meme memeToAdd) {
		for (int i = 0; i < memeIdArray.length; i++) {
			if (memeIdArray[i] == memeToAdd.favouriteIndex) {
				memeList.add(memeToAdd);
				// Stopping at the first match adds a meme only once, even if its id appears twice
				// in memeIdArray.
				break;
			}
		}
	}

	/**
	 * Logs, for each category, the listed ids for which no loaded meme was found.
	 */
	private static void checkMissing(ArrayList<MemeCategory> categoriesTemp) {
		for (int i = 0; i < categoriesTemp.size(); i++) {
			MemeCategory category = categoriesTemp.get(i);
			String missingIds = category.getStringMissingMemes();
			// getStringMissingMemes always ends with a space, so length 1 means nothing is
			// missing; ids [4, 7] with only 4 present give "7,  ", length 4.
			if (missingIds.length() > 1) {
				Log.i(LOG_TAG, "cat: " + category.nameFromJson);
				Log.i(LOG_TAG, "missingIds: " + missingIds);
			}
		}
	}

	private String getStringMissingMemes() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < memeIdArray.length; i++) {
			if (!hasMemeWithId(memeIdArray[i])) {
				builder.append(memeIdArray[i]);
				builder.append(", ");
			}
		}
		builder.append(" ");
		return builder.toString();
	}

	/**
	 * Linear scan of memeList by favouriteIndex.
	 */
	private boolean hasMemeWithId(int index) {
		for (int i = 0; i < memeList.size(); i++) {
			Meme tempMeme = memeList.get(i);
			if (tempMeme.favouriteIndex == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the cached list itself, so a caller's changes show up in every later getCategories
	 * result.
	 */
	public ArrayList<Meme> getMemeList() {
		return memeList;
	}

	public ArrayList<Meme> getMemePopularList() {
		return memePopularList;
	}

	public ArrayList<Meme> getMemePopularListLimited() {
		return memePopularListLimited;
	}

	/**
	 * Ids 1 to 26 map to string resources; any other id keeps the default text "Cat name".
	 */
	private static String getCategoryName(Context context, int position) {
		String memeCatName = "Cat name";
		switch (position) {
		case 1:
			memeCatName = context.getString(R.string.meme_cat_classic);
			break;
		case 2:
			memeCatName = context.getString(R.string.meme_cat_obj_label);
			break;
		case 3:
			memeCatName = context.getString(R.string.meme_cat_dank);
			break;
		case 4:
			memeCatName = context.getString(R.string.meme_cat_trump);
			break;
		case 5:
			memeCatName = context.getString(R.string.meme_cat_cartoony);
			break;
		case 6:
			memeCatName = context.getString(R.string.meme_cat_cats);
			break;
		case 7:
			memeCatName = context.getString(R.string.meme_cat_drakeposting);
			break;
		case 8:
			memeCatName = context.getString(R.string.meme_cat_dogs);
			break;
		case 9:
			memeCatName = context.getString(R.string.meme_cat_comics);
			break;
		case 10:
			memeCatName = context.getString(R.string.meme_cat_laughing);
			break;
		case 11:
			memeCatName = context.getString(R.string.meme_cat_angry);
			break;
		case 12:
			memeCatName = context.getString(R.string.meme_cat_scared);
			break;
		case 13:
			memeCatName = context.getString(R.string.meme_cat_scary);
			break;
		case 14:
			memeCatName = context.getString(R.string.meme_cat_sad);
			break;
		case 15:
			memeCatName = context.getString(R.string.meme_cat_annoying);
			break;
		case 16:
			memeCatName = context.getString(R.string.meme_cat_serious);
			break;
		case 17:
			memeCatName = context.getString(R.string.meme_cat_thinking);
			break;
		case 18:
			memeCatName = context.getString(R.string.meme_cat_smilling);
			break;
		case 19:
			memeCatName = context.getString(R.string.meme_cat_confused);
			break;
		case 20:
			memeCatName = context.getString(R.string.meme_cat_akwards);
			break;
		case 21:
			memeCatName = context.getString(R.string.meme_cat_crying);
			break;
		case 22:
			memeCatName = context.getString(R.string.meme_cat_pointing);
			break;
		case 23:
			memeCatName = context.getString(R.string.meme_cat_shocked);
			break;
		case 24:
			memeCatName = context.getString(R.string.meme_cat_presentation);
			break;
		case 25:
			memeCatName = context.getString(R.string.meme_cat_expanding_brain);
			break;
		case 26:
			memeCatName = context.getString(R.string.meme_cat_anime);
			break;

		default:
			break;
		}
		return memeCatName;
	}

}
