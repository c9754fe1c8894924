/*
 * Stores favourite item ids in a single SQLite table. open must run before any query or change,
 * because it creates the helper and the writable database that every other method reaches through
 * mDb; close releases the database through the helper.
 */
package com.obletix.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DbVmesnik {
	private static final String TABLE_Favourites = "Favourites";

	private static final String COLUM_xmlid = "xmlid";

	/**
	 * xmlid has no unique constraint, so the same id can be stored more than once.
	 */
	private static final String DATABASE_CREATE = ""
			+ "CREATE TABLE " + TABLE_Favourites + " ("
			+ "_id INTEGER PRIMARY KEY, "
			+ "xmlid INTEGER"
			+ ");";

	public static final String DATABASE_NAME = "MemeFav";
	public static final int DATABASE_VERSION = 2;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public ArrayList<Integer> getFavourites(Context context) {

		Cursor c = mDb.query(TABLE_Favourites, new String[] { COLUM_xmlid },
				null, null, null, null, null);

		ArrayList<Integer> xmlids = new ArrayList<Integer>();

		// Rows come back in no specified order because the query has no ORDER BY; an empty table
		// gives an empty list.
		Boolean hasMoreEntries = c.moveToFirst();
		while (hasMoreEntries) {
			int index = c.getColumnIndex(COLUM_xmlid);
			int result = c.getInt(index);

			xmlids.add(result);
			hasMoreEntries = c.moveToNext();
		}

		c.close();

		return xmlids;
	}

	public long addFavourite(int xmlid) {
		// Stays -1 when the insert fails, since the error is logged instead of thrown.
		long returnId = -1;

		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUM_xmlid, xmlid);

		try {
			returnId = mDb.insertOrThrow(TABLE_Favourites, null, initialValues);
		} catch (SQLException e) {
			Log.e("MemeGen", e.toString());
		}
		return returnId;
	}

	public int removeFavourite(int xmlid) {
		// Deletes every row holding this id, duplicates included, and returns how many were
		// removed.
		return mDb.delete(TABLE_Favourites, COLUM_xmlid + "=" + xmlid, null);
	}

	public int removeAllFavourites() {
		// Passing "1" as the where clause makes SQLite report the number of deleted rows.
		return mDb.delete(TABLE_Favourites, "1", null);
	}

	public DbVmesnik open(Context context) throws SQLException {
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

}
