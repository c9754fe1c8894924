/*
 * Keeps a SQLite table of custom fonts, one row per font holding its file name and stored index.
 * open builds the helper and a writable database, and must run before any other method; close
 * releases it. Reading turns each row into a CustomFont by loading the file of that name from the
 * custom fonts directory, while adding and removing only touch rows, never files.
 */
package com.obletix.fonts.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;

import com.obletix.fonts.data.CustomFont;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class CustomFontDb {

    public static final String DATABASE_NAME = "CustomFont01";
    public static final String TABLE_NAME = "CustomFont";
    public static final int DATABASE_VERSION = 1;

    public static final String COLUMN_NAME_name = "name";
    public static final String COLUMN_NAME_storedIndex = "storedIndex";


    private CustomFontDbHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Each row gets an automatic _id key; name and storedIndex are not unique, so duplicates are
     * possible.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "_id INTEGER PRIMARY KEY," +
                    COLUMN_NAME_name + " TEXT," +
                    COLUMN_NAME_storedIndex + " INTEGER" +
                    ")";

    public CustomFontDb() {

    }

    public void open(Context context) throws SQLException {
        mDbHelper = new CustomFontDbHelper(context);
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        mDbHelper.close();
    }

    public ArrayList<CustomFont> getCustomFonts(Context context) {
        File customFontsDir = WorkPaths.getCustomFontsDir(context);
        String[] projection = {COLUMN_NAME_name, COLUMN_NAME_storedIndex};
        // No selection or order, so every row is returned in whatever order SQLite yields; callers
        // sort afterwards.
        Cursor cursor = mDb.query(TABLE_NAME, projection, null, null, null, null, null);
        ArrayList<CustomFont> customFonts = new ArrayList<CustomFont>();
        try {
        boolean isMore = cursor.moveToFirst();
        String name;
        int storedIndex;
        while (isMore) {
            name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_name));
            storedIndex = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_storedIndex));
            // Advancing before the existence check keeps the loop moving when a row is skipped by
            // continue below.
            isMore = cursor.moveToNext();
            File file = new File(customFontsDir, name);
            // Rows whose font file is gone from the directory are silently dropped from the result
            // but left in the table.
            if (!file.exists()) {
                continue;
            }
            Typeface typeface = Typeface.createFromFile(file);
            CustomFont customFont = new CustomFont(name, typeface, storedIndex);
            customFonts.add(customFont);
        }
        } finally {
            cursor.close();
        }

        return customFonts;
    }

    public long addCustomFont(CustomFont customFont) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_name, customFont.getName());
        values.put(COLUMN_NAME_storedIndex, customFont.getStoredIndex());

        // Stays -1 if the insert throws, otherwise holds the new row id, so callers can test
        // result > -1 for success.
        long result = -1;
        try {
            result = mDb.insertOrThrow(TABLE_NAME, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int removeCustomFont(CustomFont customFont) {
        String sStoredIndex = TextHelper.getSimpleIntegerString(customFont.getStoredIndex());
        // Deletes every row with this stored index, not just one, and returns how many were
        // removed; 0 means no match.
        String where = COLUMN_NAME_storedIndex + "=" + sStoredIndex;
        int countRemoved = mDb.delete(TABLE_NAME, where, null);
        return countRemoved;
    }

    /**
     * Creates the table the first time the database is opened at version 1.
     */
    private static class CustomFontDbHelper extends SQLiteOpenHelper {

        CustomFontDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_ENTRIES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
