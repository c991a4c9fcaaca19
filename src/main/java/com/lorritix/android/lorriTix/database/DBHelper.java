/*
 * Creates a local SQLite database of six tables about tests taken, with small helpers that count
 * rows, read one column, update rows and delete rows by raw where clauses. Reads go through
 * getReadableDatabase and writes through getWritableDatabase, which open the file on first use.
 * onOpen then keeps the handle that dbOpenCheck looks at.
 */
package com.lorritix.android.lorriTix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database of taken tests.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Set only in onOpen, so it stays null until the first call opens the database.
     */
    SQLiteDatabase db;

    public DBHelper(Context context) {
        // Version 1; a higher number would send existing installs through onUpgrade.
        super(context, "lorriTix.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DTflag starts as 'N' for each new row.
        db.execSQL("CREATE TABLE test_info (id INTEGER PRIMARY KEY, test_id TEXT, user_id TEXT, ttakenId TEXT, language TEXT, DTflag TEXT DEFAULT 'N')");
        db.execSQL("CREATE TABLE test_details (test_id TEXT, ques_id TEXT, answer TEXT, DTflag TEXT DEFAULT 'N')");
        db.execSQL("CREATE TABLE test_json (test_id TEXT, user_id TEXT, main_cat_id TEXT)");
        db.execSQL("CREATE TABLE resume_test (test_id TEXT, user_id TEXT)");
        db.execSQL("CREATE TABLE resume_question (test_id TEXT, user_id TEXT)");
        db.execSQL("CREATE TABLE question_not_visited (test_id TEXT, user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * where is raw SQL with no arguments; null counts every row.
     */
    public int getFullCount(String table, String where) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where);
    }

    /**
     * Returns one column as strings in cursor order. No match gives an empty array, not null, and
     * distinct drops repeated values.
     */
    public String[] getValues(boolean distinct, String table, String column, String where, String orderBy) {
        Cursor cursor = getReadableDatabase().query(distinct, table, new String[]{column}, where, null, null, null, orderBy, null);
        String[] values = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            values[i] = cursor.getString(0);
        }
        cursor.close();
        return values;
    }

    /**
     * The column of the first row that matches, or null when none does.
     */
    public String getValue(String table, String column, String where) {
        // The limit "1" fetches a single row; with no orderBy, SQLite decides which one.
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, where, null, null, null, null, "1");
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /**
     * Updates every row that matches where and whereArgs with values; only the name ties it to
     * DTflag.
     */
    public void updateDTFlag(String table, ContentValues values, String where, String[] whereArgs) {
        getWritableDatabase().update(table, values, where, whereArgs);
    }

    /**
     * A null where deletes all rows, which the tests use to empty tables.
     */
    public void deleteRecords(String table, String where, String[] whereArgs) {
        getWritableDatabase().delete(table, where, whereArgs);
    }

    /**
     * True only once a database has been opened and not closed since.
     */
    public boolean dbOpenCheck() {
        return db != null && db.isOpen();
    }
}
