/*
 * Supplies search-history suggestions to the meme search box and stores that history on disk.
 * recentSearches is a static, newest-first list guarded by the class lock: addSearchString adds to
 * it, and each SuggestionsCursor filters it for the typed text. localResults keeps the newest
 * cursor's matches so getResult can map a clicked position back to its text. loadSearchSuggestions
 * and saveSearchSuggestions move the list to and from an XML properties file in the cache
 * directory, with saves run on background threads.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.obletix.help.TextHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class SearchAdapterMemeSelect extends SimpleCursorAdapter {
    private static final String LOG_TAG = "SearchAdapter";

    /**
     * When false, cursors return no suggestions and addSearchString records nothing.
     */
    public static boolean isSearchHistoryEnabled = true;

    /**
     * Column 0 is the _ID column that CursorAdapter requires; column 1 holds the suggestion text.
     */
    private static final String[] mFields = {
            BaseColumns._ID, "result"
    };

    /**
     * Trimming runs after each insert once the size reaches this value, so the history holds at
     * most 99 entries: an insert into 99 makes 100, and the last entry is then removed.
     */
    public static final int maxResults = 100;
    private static ArrayList<String> localResults;
    private static ArrayList<String> recentSearches = new ArrayList<String>();

    private static final Object saveLock = new Object();

    public static final String searcSuggestionsFile = "searcSuggestions.data";

    /**
     * Must be set before a non-empty query is filtered, since the cursor calls it.
     */
    public static MemeSelectActivity memeSelectActivity = null;

    public SearchAdapterMemeSelect(Context context) {
        // Starts with no cursor; the "result" column is bound to text1 of the item layout.
        super(context, R.layout.search_list_item_02, null, mVisible, mViewIds, 0);

    }

    /**
     * Called by the adapter's filter on a worker thread; every change to the typed text builds a
     * new cursor.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence query) {
        return new SuggestionsCursor(query);
    }

    private static final int[] mViewIds = { android.R.id.text1 };
    private static final String[] mVisible = { "result" };

    private static class SuggestionsCursor extends AbstractCursor {

        private final ArrayList<String> mResults = new ArrayList<String>();

        public SuggestionsCursor(CharSequence query) {
            // Assigned even for an empty query, so getResult then sees an empty list.
            localResults = mResults;
            if (!TextUtils.isEmpty(query) && isSearchHistoryEnabled) { // this query here is the query text in the search dialog
                // Matching is a case-insensitive substring test: "cat" matches "grumpy cat".
                // Matches keep history order and are added lowercased.
                final String lcQuery = query.toString().toLowerCase(Locale.ROOT);

                // Held while iterating because addSearchString changes the list from other
                // threads.
                synchronized (SearchAdapterMemeSelect.class) {
                for (String iText : recentSearches) {
                    String text = iText.toLowerCase(Locale.ROOT);
                    boolean match = false;
                    if (text.contains(lcQuery)) {
                        match = true;
                    }
                    if (match) {
                        mResults.add(text);
                    }
                }
                }
                // Passes the match count so the activity can size the drop-down.
                memeSelectActivity.fixSearchDropDownHeight(mResults.size());
            }

        }

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public String[] getColumnNames() {
            return mFields;
        }

        @Override
        public long getLong(int column) {
            if (column == 0) {
                // The row's _ID is simply its cursor position.
                return mPos;
            }
            throw new UnsupportedOperationException("unimplemented");
        }

        @Override
        public String getString(int column) {
            if (column == 1) {
                return mResults.get(mPos);
            }
            throw new UnsupportedOperationException("unimplemented");
        }

        @Override
        public short getShort(int column) {
            throw new UnsupportedOperationException("unimplemented");
        }

        @Override
        public int getInt(int column) {
            throw new UnsupportedOperationException("unimplemented");
        }

        @Override
        public float getFloat(int column) {
            throw new UnsupportedOperationException("unimplemented");
        }

        @Override
        public double getDouble(int column) {
            throw new UnsupportedOperationException("unimplemented");
        }

        @Override
        public boolean isNull(int column) {
            return false;
        }
    }

    /**
     * The position indexes the newest cursor's matches; returns null before any cursor exists.
     */
    public static String getResult(int id) {
        if (localResults != null) {
            return localResults.get(id);
        } else {
            return null;
        }

    }

    /**
     * Returns the normalized string even when history is off or the entry already exists; a
     * duplicate is not moved to the front. A null input returns null.
     */
    public static String addSearchString(final Context context, String searchString) {

        if (searchString!=null) {
            String result = TextHelper.removeDoubleSpaces(searchString.toLowerCase()).
                    trim();

            synchronized (SearchAdapterMemeSelect.class) {
            if (isSearchHistoryEnabled && !recentSearches.contains(result)) {
                recentSearches.add(0, result);

                int size = recentSearches.size();
                if (size>=maxResults) {
                    recentSearches.remove(size-1);
                }

                Thread backgroundThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Thread.yield();
                        saveSearchSuggestions(context);
                    }
                });
                backgroundThread.start();

            }
            }
            return result;
        } else {
            return null;
        }
    }

    public static void clearSeachHistory(final Context context) {
        recentSearches = new ArrayList<String>();

        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.yield();
                saveSearchSuggestions(context);
            }
        });
        backgroundThread.start();
    }

    /**
     * Appends to whatever is already in memory, in the saved index order. Read errors are only
     * logged.
     */
    public static void loadSearchSuggestions(Context context) {
        // Entries are read by the keys "0" up to one less than the stored count, so the saved
        // newest-first order is restored; a missing key is skipped.
        File path = new File(context.getCacheDir(), searcSuggestionsFile);
        Properties properties = new Properties();
        if (path.exists()) {
            try {
                FileInputStream is = new FileInputStream(path);
                try {
                    properties.loadFromXML(is);
                } finally {
                    is.close();
                }
                synchronized (SearchAdapterMemeSelect.class) {
                for (int i = 0; i < properties.size(); i++) {
                    String value = properties.getProperty(String.valueOf(i));
                    if (value != null) {
                        recentSearches.add(value);
                    }
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveSearchSuggestions(Context context) {
        try {
            // saveLock makes concurrent background saves write the file one at a time; the class
            // lock is held only while copying the list, so history updates are not held up by file
            // writing.
            synchronized (saveLock) {
            File path = new File(context.getCacheDir(), searcSuggestionsFile);
            // replace an existing file
            if (path.exists()) {
                path.delete();
                path = new File(context.getCacheDir(), searcSuggestionsFile);
            }
            Properties properties = new Properties();
            synchronized (SearchAdapterMemeSelect.class) {
            for (int i = 0; i<recentSearches.size(); i++) {
                // Each entry is keyed by its index so that loadSearchSuggestions restores the same
                // order.
                properties.put(String.valueOf(i), recentSearches.get(i));
            }
            }
            OutputStream os = new FileOutputStream(path);
            try {
                properties.storeToXML(os, null);
                os.flush();
            } finally {
                os.close();
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
