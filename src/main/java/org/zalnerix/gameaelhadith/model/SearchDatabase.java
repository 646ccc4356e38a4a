/*
 * Keeps a local SQLite table of distinct words and returns those matching a filter.
 * insertSearchWords first calls isWordExists and inserts only when no row has the same text;
 * searchFilterWords runs a substring LIKE query and wraps each hit as a SearchWord of type 1.
 * Every method opens and closes its own handle.
 */
package org.zalnerix.gameaelhadith.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDatabase extends SQLiteOpenHelper {

    private static String DATABASE_NAME = "words.db";
    private static int DATABASE_VERSION = 5;

    public SearchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column has no UNIQUE constraint; duplicates are kept out only by the check in
        // insertSearchWords.
        db.execSQL("CREATE TABLE `words`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `word` TEXT " + ");");
    }

    /**
     * Empty body, so raising DATABASE_VERSION leaves an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertSearchWords(String word) {

        if (!isWordExists(word)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("word", word);
            db.insert("words", null, values);
            db.close();
        }
    }

    private boolean isWordExists(String word) {
        boolean isExists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select `word` from `words` where `word`=?", new String[]{String.valueOf(word)});
        if (c.moveToFirst())
            isExists = true;
        c.close();
        db.close();
        return isExists;
    }

    public List<SearchWord> searchFilterWords(String filter) {
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite LIKE ignores ASCII case by default, and % or _ inside filter act as wildcards;
        // filter "a_c" also matches "abc".
        Cursor c = db.rawQuery("select `word` from `words` where `word` like ?", new String[]{"%" + filter + "%"});
        List<SearchWord> arrayList = new ArrayList<>(c.getCount());
        if (c.moveToFirst()) {
            do {
                arrayList.add(new SearchWord(c.getString(0), 1));
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return arrayList;
    }
}
