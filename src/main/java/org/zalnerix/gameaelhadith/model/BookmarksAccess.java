/*
 * Stores bookmarks in a separate bookmarks.db file whose single table holds an autoincrement id, a
 * book id and a hadith id. Each public method opens the database, runs one statement, closes the
 * cursor and database, and only then returns, so no connection stays open between calls. The id
 * column keeps insertion order, which getBookmarks uses to page newest first.
 */
package org.zalnerix.gameaelhadith.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

public class BookmarksAccess extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "bookmarks";

    private static final int DATABASE_VERSION = 5;

    private static final String DATABASE_NAME = "bookmarks.db";


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when bookmarks.db does not exist yet, and creates the one table.
        sqLiteDatabase.execSQL(createTableQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public BookmarksAccess(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Matches on both book_id and hadith_id, as hadith ids restart in each book.
     */
    public boolean isHadithInBookmarked(int bookID, int hadithID) {
        SQLiteDatabase db = getReadableDatabase();
        boolean isIn;
        String query = "SELECT `hadith_id` FROM `" + TABLE_NAME + "` WHERE `hadith_id` = " + hadithID + " AND `book_id` = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(bookID)});
        // Only the row count matters, and both branches close the cursor and database before
        // returning.
        if (cursor.getCount() > 0) {
            isIn = true;
            cursor.close();
            db.close();
        } else {
            isIn = false;
            cursor.close();
            db.close();
        }
        return isIn;
    }

    /**
     * Removes every row with this book id and hadith id.
     */
    public boolean deleteHadith(int bookID, int hadithID) {
        SQLiteDatabase db = getWritableDatabase();
        // delete returns the number of removed rows, so one or more matches yields true.
        boolean done = db.delete(TABLE_NAME, "`hadith_id` = " + hadithID + " AND `book_id` = ?", new String[]{String.valueOf(bookID)}) > 0;
        db.close();
        return done;
    }

    public boolean addToBookmarks(int bookID, int hadithID) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_id", bookID);
        values.put("hadith_id", hadithID);
        long row = db.insert(TABLE_NAME, null, values);
        db.close();
        // insert returns the new row id, or -1 on failure; autoincrement ids start at 1, so any
        // positive value means success.
        return row > 0;
    }

    public boolean haveBookmarks() {
        SQLiteDatabase db = getReadableDatabase();
        boolean havaData;
        String query = "SELECT count (`hadith_id`) FROM `" + TABLE_NAME + "`";
        Cursor cursor = db.rawQuery(query, null);
        // A count query returns one row, so its value decides the result; the else branch covers a
        // cursor with no rows.
        if (cursor.moveToFirst()) {
            havaData = cursor.getInt(0) > 0;
            cursor.close();
            db.close();
        } else {
            havaData = false;
            cursor.close();
            db.close();
        }
        return havaData;
    }

    public LinkedList<HadithInfo> getBookmarks(int startIndex, int count) {
        SQLiteDatabase db = getReadableDatabase();
        LinkedList<HadithInfo> list = new LinkedList<>();
        // Ordering by id desc lists the newest bookmarks first; a limit string such as "20,10"
        // skips 20 rows and returns the next 10.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "id desc", startIndex + "," + count);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is book_id and column 2 is hadith_id, passed hadith first;
                // DatabaseAccess.getBookmarksHadithMatn can later fill the empty body.
                HadithInfo hi = new HadithInfo(cursor.getInt(2), cursor.getInt(1), 0, "");
                list.add(hi);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Reads the first column of the first row, and returns 0 when the query yields no rows.
     */
    private int getIntValue(String query) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int value = 0;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return value;
    }

    public int getBookmarksCount() {
        String query = "select count (`hadith_id`) from `" + TABLE_NAME + "`";
        return getIntValue(query);

    }

    private String createTableQuery() {
        return "CREATE TABLE `" + TABLE_NAME + "` (" +
                "`id` integer primary key autoincrement," +
                "`book_id` INTEGER, `hadith_id` INTEGER " +
                ")";
    }
}
