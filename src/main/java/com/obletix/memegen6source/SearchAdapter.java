/*
 * Supplies search suggestions from an in-memory history of past queries and keeps that history in
 * an XML properties file in the app cache. Typed text reaches runQueryOnBackgroundThread, which
 * builds a SuggestionsCursor over the lower-cased history entries that contain the text. That list
 * is also published in the static localResults, so getResult can read a row by position.
 * addSearchString and clearSeachHistory change recentSearches and then save it on a new thread,
 * while loadSearchSuggestions fills it from the file. All static state is shared by every instance
 * and guarded by lockSearchResult, with lockSuggestionFile taken first around file access.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class SearchAdapter extends SimpleCursorAdapter {
	private static final String LOG_TAG = "SearchAdapter";
	/**
	 * Cursor columns: the row position is served as _id at index 0 and the suggestion text at
	 * index 1.
	 */
	private static final String[] mFields = { "_id", "result" }; 
	private static final String[] mVisible = { "result" };
	/**
	 * Only the result column is bound, into the text1 view of the row layout.
	 */
	private static final int[] mViewIds = { android.R.id.text1 }; 
	/**
	 * Points at the list of the most recently built cursor; each new query replaces it, and it is
	 * null until the first one.
	 */
	private static ArrayList<String> localResults;
	/**
	 * History, newest first; changed only while lockSearchResult is held.
	 */
	private static ArrayList<String> recentSearches = new ArrayList<String>();
	
	public static final int maxResults = 100;
	
	private static final Object lockSearchResult = new Object();
	/**
	 * When false, queries produce empty cursors and addSearchString records nothing.
	 */
	public static boolean isSearchHistoryEnabled = true;
	
	public SearchAdapter(Context context) {
		// Starts with no cursor; rows appear once filtering supplies a SuggestionsCursor.
		super(context, R.layout.search_list_item_02, null, mVisible, mViewIds, 0);		
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// SimpleCursorAdapter calls this from its filter on a worker thread, which is why the
		// cursor reads the history under lockSearchResult.
		return new SuggestionsCursor(constraint);
	}
	
	
	/*************************************************************************************
	 * SuggestionsCursor custom cursor class
	 * 
	 ************************************************************************************/
	private static class SuggestionsCursor extends AbstractCursor
	{
		private final ArrayList<String> mResults;

		/**
		 * A null or empty constraint, or disabled history, yields an empty cursor and skips the
		 * drop-down resize. Matching is a case-insensitive substring test with Locale.ROOT: typing
		 * "Cat" against the entry "Funny cat" adds "funny cat", so results are always lower-cased.
		 */
		public SuggestionsCursor(CharSequence constraint) {
			synchronized (lockSearchResult) {
				// One fresh list is assigned to both fields so that getResult reads exactly this
				// cursor's rows; an older cursor keeps its own list.
				localResults = new ArrayList<String>();
				mResults = localResults;

				if (!TextUtils.isEmpty(constraint)) {
					if (isSearchHistoryEnabled) {
						String querytext = constraint.toString();
						String cleanQuery = querytext.toLowerCase(Locale.ROOT);
						for (String result : recentSearches) {
							String cleanedResult = result.toLowerCase(Locale.ROOT);
							if (cleanedResult.contains(cleanQuery)) {
								localResults.add(cleanedResult);
							}
						}

						// mainActivity must be set before a non-empty query runs with history on;
						// it receives the match count while the lock is still held.
						mainActivity.fixSearchDropDownHeight(localResults.size());
					}
				}
			}
		}
		
		@Override
		public int getCount() {
			synchronized (lockSearchResult) {
				return mResults.size();
			}
		}

		@Override
		public String[] getColumnNames() {
			return SearchAdapter.mFields;
		}

		@Override
		public long getLong(int column) {
			// The row position doubles as the _id column that CursorAdapter needs.
			if (column == 0)
			{
				return mPos;
			}

			throw new UnsupportedOperationException("unimplemented");
		}

		@Override
		public String getString(int column) {
			synchronized (lockSearchResult) {
				if (column == 1)
				{
					// mPos is the row AbstractCursor has moved to.
					return mResults.get(mPos);
				}

				throw new UnsupportedOperationException("unimplemented");
			}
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
			// Rows never hold null, since only matched entries are added.
			return false;
		}
	}
	
	/**
	 * The position refers to the latest cursor's list, so it matches the picked row only while
	 * that cursor is current. Returns null before any query, and ArrayList.get throws for an index
	 * outside that list.
	 */
	public static String getResult(int position) {
		synchronized (lockSearchResult) {
			if (localResults != null) {
				return localResults.get(position);
			} else {
				return null;
			}
		}
	}


	/**
	 * Name of the file in the cache directory, shared by load and save.
	 */
	public static final String searcSuggestionsFile = "searcSuggestions.data";
	/**
	 * Set from outside; used here only to resize the suggestion drop-down.
	 */
	public static MainActivity mainActivity = null;
	private static final Object lockSuggestionFile = new Object();
	/**
	 * Set after the first load attempt, whether or not the file existed, and never cleared.
	 */
	private static boolean searchSuggestionsLoaded = false;


	/**
	 * A null string or disabled history does nothing, and a string already present is neither
	 * moved nor saved again. New entries go to the front. When the list reaches maxResults the
	 * last entry is dropped: 99 entries plus a new one make 100, and the oldest is removed,
	 * leaving 99.
	 */
	public static void addSearchString(final Context context, String cleanedString) {
		synchronized (lockSearchResult) {
			if (cleanedString != null && isSearchHistoryEnabled) {
				if (!recentSearches.contains(cleanedString)) {
					recentSearches.add(0, cleanedString);
					int size = recentSearches.size();
					if (size >= maxResults) {
						recentSearches.remove(size-1);
					}

					//Save search history
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The save runs on its own thread and blocks on lockSearchResult until
							// the caller's synchronized block ends, then writes the list as it
							// stands at that point.
							Thread.yield();
							saveSearchSuggestions(context);
						}
					}).start();
				}
			}
		}
	}


	public static void clearSeachHistory(final Context context) {
		synchronized (lockSearchResult) {
			// A new empty list replaces the old one; the save that follows deletes the old file
			// and writes a properties file with no entries.
			recentSearches = new ArrayList<String>();

			//Save search history
			new Thread(new Runnable() {
				@Override
				public void run() {
					Thread.yield();
					saveSearchSuggestions(context);
				}
			}).start();
		}
	}


	/**
	 * Takes lockSuggestionFile, then lockSearchResult, the same order as saveSearchSuggestions.
	 * Loads once per process (later calls, e.g. from a share-in, leave the list as it is); loaded
	 * entries are appended to what is already in memory. A read error is printed and leaves the
	 * list as it was.
	 */
	public static void loadSearchSuggestions(Context context) {
		synchronized (lockSuggestionFile) {
			synchronized (lockSearchResult) {
				File file = new File(context.getCacheDir(), searcSuggestionsFile);
				Properties properties = new Properties();
				if (file.exists() && !searchSuggestionsLoaded) {
					try {
						FileInputStream inputStream = new FileInputStream(file);
						try {
							properties.loadFromXML(inputStream);
						} finally {
							inputStream.close();
						}
						// Keys are read as "0" up to size-1, matching the indexes
						// saveSearchSuggestions writes, so the stored newest-first order is kept
						// and a missing key is skipped.
						for (int i = 0; i < properties.size(); i++) {
							String value = properties.getProperty(String.valueOf(i));
							if (value != null) {
								recentSearches.add(value);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				searchSuggestionsLoaded = true;
			}
		}
	}


	/**
	 * Called on background threads by the add and clear methods. It takes lockSuggestionFile and
	 * then lockSearchResult, the same order as loadSearchSuggestions, so the two never wait on
	 * each other in reverse. Any failure is printed, and the file may then be missing.
	 */
	public static void saveSearchSuggestions(Context context) {
		synchronized (lockSuggestionFile) {
			synchronized (lockSearchResult) {
				try {
					File file = new File(context.getCacheDir(), searcSuggestionsFile);

					if (file.exists()) {
						// The old file is removed first so that only the current list ends up on
						// disk; the new File object names the same path.
						file.delete();
						file = new File(context.getCacheDir(), searcSuggestionsFile);
					}

					Properties properties = new Properties();
					for (int i = 0; i < recentSearches.size(); i++) {
						String value = recentSearches.get(i);
						// Each entry is stored with its list index as the key.
						properties.put(String.valueOf(i), value);
					}

					OutputStream outputStream = new FileOutputStream(file);
					try {
						properties.storeToXML(outputStream, null);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				} catch (Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

}
