/*
 * Wraps an EditableMeme for list screens, adding a placeholder value, a modification time and a
 * checked flag. The lowercase search name and its tag array are computed on first request and
 * cached for later calls. The comparators back sortData, which returns a sorted copy, and
 * setChecked carries checked flags from an old list to a reloaded one by matching memes with
 * equals.
 */
package com.obletix.editablememes.data;

import com.obletix.data.SearchHelper;
import com.obletix.help.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EditableMemeUiWrapper implements Comparable<EditableMemeUiWrapper>, SearchHelper.SearchableMeme {
    private EditableMeme editableMeme = null;
    private int placeHolder = 0;
    private long dateModified = 0;
    /**
     * Cached on first use and never cleared, so a later change to the meme's display name is not
     * reflected.
     */
    private String searchName = null;
    private String[] searchTagArray = null;
    public boolean isChecked = false;

    public EditableMemeUiWrapper(EditableMeme editableMeme, int placeHolder, long dateModified) {
        this.editableMeme = editableMeme;
        this.placeHolder = placeHolder;
        this.dateModified = dateModified;
    }

    public EditableMeme getEditableMeme() {
        return editableMeme;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }
    public long getDateModified() {
        return dateModified;
    }

    @Override
    public String[] getSearchTagsLowerCase() {
        // Tags come from the search name with non-searchable characters removed, double spaces
        // collapsed and the result split on single spaces, so "funny cat" gives ["funny", "cat"].
        // A null meme gives a single empty tag.
        if (searchTagArray == null) {
            if (editableMeme != null) {
                searchTagArray = TextHelper.removeDoubleSpaces(SearchHelper.removeNonSearchableChars(getNameForSearchLowerCase())).split(" ");
            } else {
                searchTagArray = new String[]{""};
            }
        }
        return searchTagArray;
    }

    @Override
    public String getNameForSearchLowerCase() {
        // A null meme yields an empty name, which sorts before every non-empty name.
        if (searchName == null) {
            searchName = "";
            if (editableMeme != null){
                searchName = editableMeme.getDisplayName().toLowerCase();
                searchName = SearchHelper.removeNonSearchableChars(searchName);
            }
        }
        return searchName;
    }

    /**
     * Orders newest first: for times 100 and 200, s1 = 100 returns 1, so s2 goes ahead. Explicit
     * comparisons avoid narrowing a long difference to int.
     */
    public static Comparator<EditableMemeUiWrapper> EditableMemeDateModifiedComparator = new Comparator<EditableMemeUiWrapper>() {
        @Override
        public int compare(EditableMemeUiWrapper s1, EditableMemeUiWrapper s2) {
            if (s1.dateModified < s2.dateModified){
                return 1;
            } else if (s1.dateModified > s2.dateModified){
                return -1;
            } else{
                return 0;
            }
        }
    };


    public static Comparator<EditableMemeUiWrapper> EditableMemeNameComparator = new Comparator<EditableMemeUiWrapper>() {
        @Override
        public int compare(EditableMemeUiWrapper s1, EditableMemeUiWrapper s2) {
            // Plain String comparison of the already lowercased names, so the order follows
            // character codes rather than locale rules.
            return s1.getNameForSearchLowerCase().compareTo(s2.getNameForSearchLowerCase());
        }
    };

    @Override
    public int compareTo(EditableMemeUiWrapper other) {
        // Uses the same ordering as EditableMemeNameComparator.
        return (this.getNameForSearchLowerCase()).compareTo(other.getNameForSearchLowerCase());
    }

    public static ArrayList<EditableMemeUiWrapper> lastEditableMemeList;

    /**
     * Sorts a copy, so the caller's list is untouched, and any sortBy other than 0 to 3 returns
     * the copy in its input order.
     */
    public static ArrayList<EditableMemeUiWrapper> sortData(ArrayList<EditableMemeUiWrapper> items, int sortBy){
        ArrayList<EditableMemeUiWrapper> sortedItems = new ArrayList<EditableMemeUiWrapper>();
        sortedItems.addAll(items);

        switch (sortBy){
            case 0: {
                // name ascending
                Collections.sort(sortedItems, EditableMemeNameComparator);
                break;
            }
            case 1: {
                // name descending
                Collections.sort(sortedItems, EditableMemeNameComparator);
                // Collections.sort is stable, so reversing afterwards also reverses the order of
                // items with equal keys.
                Collections.reverse(sortedItems);
                break;
            }
            case 2: {
                // oldest modified first
                Collections.sort(sortedItems, EditableMemeDateModifiedComparator);
                Collections.reverse(sortedItems);
                break;
            }
            case 3: {
                // newest modified first
                Collections.sort(sortedItems, EditableMemeDateModifiedComparator);
                break;
            }
        }
        return sortedItems;
    }

    /**
     * A null oldList leaves every flag as it was, without clearing it; otherwise each new item is
     * set from its match in oldList, or false when it has no match.
     */
    public static void setChecked(ArrayList<EditableMemeUiWrapper> oldList, ArrayList<EditableMemeUiWrapper> dataList) {
        if (oldList == null){
            return;
        }

        for (int i = 0; i < dataList.size(); i++){
            EditableMemeUiWrapper emw = dataList.get(i);
            emw.isChecked = isItemChecked(oldList, emw);
        }
    }

    /**
     * The first old wrapper whose meme equals the new one decides the result. An exception on one
     * element is logged, and the search moves on to the next.
     */
    private static boolean isItemChecked(ArrayList<EditableMemeUiWrapper> oldList, EditableMemeUiWrapper newEmw) {
        EditableMeme newM = newEmw.editableMeme;

        if (newM == null) {
            return false;
        }

        for (int i = 0; i < oldList.size(); i++){
            try {
                EditableMemeUiWrapper oldEmw = oldList.get(i);
                EditableMeme oldM = oldEmw.editableMeme;
                if (oldM != null) {
                    if (oldM.equals(newM)) {
                        return oldEmw.isChecked;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
