/*
 * Represents one saved image file by its path, display name, modification time and checked state.
 * Static helpers take the display name from the path, check for image extensions, sort lists by
 * name or date, and carry checkmarks over from an older list. The lower-case search name and tags
 * for SearchHelper are computed on first use and cached, so later changes to name are not
 * reflected in them.
 */
package com.obletix.data;

import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SavedMeme implements Comparable<SavedMeme>, SearchHelper.SearchableMeme {
	public int id = -1;
	public String name = "Saved Meme";
	public String path = null;
	private String fileName = null;
	public boolean isChecked = false;
	public long dateModified = 0;

	public static final String String_png = ".png";
	public static final String String_gif = ".gif";
	public static final String String_jpegL = ".JPEG";
	public static final String String_jpeg = ".jpeg";
	public static final String String_pngL = ".PNG";
	public static final String String_jpgL = ".JPG";
	public static final String String_jpg = ".jpg";

	public static final String String_webp = ".webp";

	public static final String String_slash = "/";

	private String searchName = null;
	private String[] searchTagArray = null;

	public static ArrayList<SavedMeme> lastSavedMemeList = null;
	public static ArrayList<SavedMeme> lastCustomMemeList = null;


	/**
	 * Extensions are searched in a fixed order and the first one found wins, even if it is not the
	 * final suffix: "/d/a.jpg.png" gives "a". path must not be null. The name is the text between
	 * the last slash and the extension, so "/a/b/cat.png" gives "cat". With no known extension, or
	 * with no slash after index 0, name is left unchanged.
	 */
	public String parseName() {
		int pos = path.lastIndexOf(String_jpg);
		if (pos == -1) {
			pos = path.lastIndexOf(String_jpgL);
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_jpeg);
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_jpegL);
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_pngL);
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_png);
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_gif);
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_gif.toUpperCase());
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_webp);
		}
		if (pos == -1) {
			pos = path.lastIndexOf(String_webp.toUpperCase());
		}
		if (pos > 0) {
			int slashPos = path.lastIndexOf(String_slash);
			if (slashPos > 0) {
				name = path.substring(slashPos+1, pos);
			}
		}
		return name;
	}

	/**
	 * Matches an extension anywhere in the name, so "x.jpg.txt" returns true. Only fully lower- or
	 * upper-case forms match, and a match at index 0 (e.g. ".png") returns false.
	 */
	public static boolean isImageFile(String name) {
		int pos = name.lastIndexOf(String_jpg);
		if (pos == -1) {
			pos = name.lastIndexOf(String_jpgL);
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_jpeg);
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_jpegL);
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_pngL);
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_png);
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_gif);
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_gif.toUpperCase());
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_webp);
		}
		if (pos == -1) {
			pos = name.lastIndexOf(String_webp.toUpperCase());
		}
		if (pos > 0) {
			return true;
		}
		return false;
	}

	public String getFileName() {
		if (fileName == null) {
			fileName = FileHelper.parseFileName(path);
		}
		return fileName;
	}



	@Override
	public int compareTo(SavedMeme sm) {
		// Compares upper-cased raw names. SavedMemeNameComparator compares search names with
		// characters removed, so the two orders can differ.
		return this.name.toUpperCase().compareTo(sm.name.toUpperCase());
	}


	public static void setChecked(ArrayList<SavedMeme> checkedListOld, ArrayList<SavedMeme> listNew) {
		if (checkedListOld != null) {
			for (int i = 0; i < listNew.size(); i++) {
				SavedMeme meme = listNew.get(i);
				boolean checked = isItemChecked(checkedListOld, meme);
				meme.isChecked = checked;
			}
		}
	}

	/**
	 * The first entry with an equal path decides the result through its isChecked flag. A null
	 * path never matches, and an entry that throws is logged and skipped.
	 */
	private static boolean isItemChecked(ArrayList<SavedMeme> checkedListOld, SavedMeme meme) {
		String memeUri = meme.path;

		for (int i = 0; i < checkedListOld.size(); i++) {
			try {
				SavedMeme checkedMeme = checkedListOld.get(i);
				String checkedMemeUri = checkedMeme.path;

				if (checkedMemeUri != null && memeUri != null && checkedMemeUri.equals(memeUri)) {
					if (checkedMeme.isChecked) {
						return true;
					} else {
						return false;
					}
				}

			} catch (Exception hung) {
				hung.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Sorts a copy, so the input list is not changed. Index 0 sorts names A-Z, 1 Z-A, 2 oldest
	 * first, and 3 newest first; any other index returns the copy unsorted.
	 */
	public static ArrayList<SavedMeme> sortData(ArrayList<SavedMeme> list, int selectedIndex) {
		ArrayList<SavedMeme> sortedList = new ArrayList<SavedMeme>();
		sortedList.addAll(list);

		switch (selectedIndex) {
		case 0:
			Collections.sort(sortedList, SavedMemeNameComparator);
			break;

		case 2:
			Collections.sort(sortedList, SavedMemeDateModifiedComparator);
			Collections.reverse(sortedList);
			break;

		case 1:
			Collections.sort(sortedList, SavedMemeNameComparator);
			Collections.reverse(sortedList);
			break;

		case 3:
			Collections.sort(sortedList, SavedMemeDateModifiedComparator);
			break;
		}

		return sortedList;
	}

	public static Comparator<SavedMeme> SavedMemeNameComparator = new Comparator<SavedMeme>() {
		@Override
		public int compare(SavedMeme imagem1, SavedMeme imagem2) {
			//ascending order
			String imName1 = imagem1.getNameForSearchLowerCase();
			String imName2 = imagem2.getNameForSearchLowerCase();
			return imName1.compareTo(imName2);
		}
	};

	public static Comparator<SavedMeme> SavedMemeDateModifiedComparator = new Comparator<SavedMeme>() {
		@Override
		public int compare(SavedMeme imagem1, SavedMeme imagem2) {
			long m1 = imagem1.dateModified;
			long m2 = imagem2.dateModified;

			// Orders by descending dateModified, so a larger (newer) time sorts first.
			if (m1 < m2) {
				return 1;
			} else if (m1 > m2) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	@Override
	public String[] getSearchTagsLowerCase() {
		if (searchTagArray == null) {
			if (name != null) {
				String searchName = name.toLowerCase();
				searchName = SearchHelper.removeNonSearchableChars(searchName);
				searchName = TextHelper.removeDoubleSpaces(searchName);
				// Double spaces are collapsed first, so splitting on a single space gives no empty
				// tags in the middle. A null name gives one empty tag.
				String[] tags = searchName.split(" ");
				searchTagArray = tags;				
			} else {
				searchTagArray = new String[] {""};
			}
		}
		return searchTagArray;
	}

	@Override
	public String getNameForSearchLowerCase() {
		if (searchName == null) {
			// Unlike the tags, this dereferences name directly, so name must not be null here.
			searchName = name.toLowerCase();
			searchName = SearchHelper.removeNonSearchableChars(searchName);
		}
		return searchName;
	}


}
