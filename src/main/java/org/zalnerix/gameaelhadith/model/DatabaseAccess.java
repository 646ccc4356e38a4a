package org.zalnerix.gameaelhadith.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.zalnerix.gameaelhadith.utilities.Utilities;

/**
 * this class is a singleton, it handle every request to the database on either reading or writing to it.
 */
public class DatabaseAccess {
    /**
     * the database local variable.
     */
    private SQLiteDatabase database;

    /**
     * the database helper local variable.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * a variable to keep access on the database if it is already open.
     */
    private int openDBCounter;
    /**
     * The Database Access instance (Singleton).
     */
    private static DatabaseAccess instance;

    /**
     * the private Constructor of Database access.
     *
     * @param context
     */
    private DatabaseAccess(Context context) {
        // The helper is null when no database directory exists. It is kept for the life of the
        // singleton, so the database must exist before the first call.
        this.openHelper = DataBaseHelper.newInstance(context);
    }

    /**
     * @param context
     * @return the singleton instance.
     */
    public static DatabaseAccess getInstance(Context context) {
        // Created on the first call. Later calls ignore their context.
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Open the database connection.
     */
    void openDB() {
        // Counts nested opens. getReadableDatabase returns the helper's cached connection, so
        // nested callers share one database.
        openDBCounter++;
        database = openHelper.getReadableDatabase();
    }

    /**
     * Close the database connection.
     */
    private void closeDB() {
        // The connection is closed only when the outermost caller releases it. That way nested
        // getIntValue calls inside a cursor loop don't close the outer cursor's connection.
        openDBCounter--;
        if (database != null) {
            if (openDBCounter == 0) {
                database.close();
            }
        }
    }

    /**
     * @param query
     * @return the result as Integer.
     */
    private int getIntValue(String query) {
        // Opens and closes through the counter, so this can run inside another method's open
        // cursor.
        openDB();
        Cursor cursor = database.rawQuery(query, null);
        int ret = 0;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            ret = cursor.getInt(0);
        }
        cursor.close();
        closeDB();
        return ret;
    }

    /**
     * @param query
     * @return the result as String.
     */
    private String getStringValue(String query) {
        openDB();
        Cursor cursor = database.rawQuery(query, null);
        // Returns an empty string when no row matches.
        String ret = "";
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            ret = cursor.getString(0);
        }
        cursor.close();
        closeDB();
        return ret;
    }

    /**
     * Escapes single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeQuotes(String value) {
        // Example: it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @param bookID   is the id of the book.
     * @param hadithID is the id of the hadith.
     * @return the narrators of the hadith.
     */
    public List<Naretor> getNaretors(int bookID, int hadithID) {
        List<Naretor> list = new LinkedList<>();
        openDB();
        // Narrators are those linked to this book and hadith through the hadithnarrators table.
        String query = "SELECT id , name , rotba FROM narrators WHERE id IN (SELECT narratorid FROM hadithnarrators WHERE bookid = " + bookID + " AND hadithid = " + hadithID + ")";
        Log.i("NARETOR_LOG", "query : " + query);
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Naretor naretor = new Naretor();
            naretor.setId(cursor.getInt(0));
            naretor.setName(cursor.getString(1));
            naretor.setRotba(cursor.getString(2));
            list.add(naretor);
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        return list;
    }

    /**
     * @return a List of Book entity of all books.
     */
    public List<BookInfo> getBooks() {
        openDB();
        List<BookInfo> list = new ArrayList<>();
        String query = "SELECT `id`, `title` FROM `books` ORDER by `id`;";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String bookName = cursor.getString(1);
            // Two counts per book run while the outer cursor is still open. This is why closeDB
            // depends on the counter.
            int hadithCount = getIntValue("select count(hadith.id) from `hadith` where hadith.bookid = " + id);
            int readCount = getIntValue("select count(hadith.id) from `hadith` where bookid=" + id + " and hadith.is_read=1");
            list.add(new BookInfo(id, bookName, hadithCount, readCount));
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        return list;
    }

    /**
     * @param bookid   is the id of the book
     * @param parentid is the ID of the parent subject.
     * @return a List of subsubject entity of this book.
     */
    public LinkedList<SubjectInfo> getSubjects(int bookid, int parentid) {
        openDB();
        LinkedList<SubjectInfo> list = new LinkedList<>();
        String query = "SELECT `id`,`title` FROM `subjects` WHERE `bookid`=" + bookid + " AND `parentid`=" + parentid;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String title = Utilities.getShortText(cursor.getString(1));
                SubjectInfo subjectInfo = new SubjectInfo(id, bookid, parentid, title);
                list.add(subjectInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return list;
    }

    /**
     * A bookID of 0 or less searches all books. In LIKE mode spaces become %, so "a b" becomes
     * LIKE '%a%b%': the words must appear in that order, with anything between them. The filter
     * must be non-null in LIKE mode, since replace is called on it.
     */
    private String searchFilter(int bookID, String filter, boolean exact) {
        String f = "";
        if (bookID > 0) {
            f = "bookid = " + bookID + " AND ";
        }
        String escaped = escapeQuotes(filter);
        if (exact)
            f += " `searchbody` MATCH '" + escaped + "'";
        else
            f += " `searchbody` LIKE '%" + escaped.replace(' ', '%') + "%'";
        return f;
    }

    /**
     * @param filter     is the search filter
     * @param exactMatch is whether to use a full-text MATCH instead of LIKE.
     */
    public LinkedList<HadithInfo> search(int bookID, String filter, boolean exactMatch, int offset, int limit) {
        openDB();
        LinkedList<HadithInfo> list = new LinkedList<>();
        // Paged with "LIMIT offset,limit". The body is the searchbody text from the full-text
        // table.
        String query = "SELECT `bookid` , `hadithid`,`searchbody` FROM `hadithfts`" +
                " WHERE " + searchFilter(bookID, filter, exactMatch) + " LIMIT " + offset + "," + limit + ";";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int bookid = cursor.getInt(0);
            int hadithid = cursor.getInt(1);
            String searchBody = cursor.getString(2);
            HadithInfo hi = new HadithInfo(hadithid, bookid, 0, searchBody);
            list.add(hi);
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        return list;
    }

    /**
     * @param filter is the search filter
     * @return the count of the result by the specified filter.
     */
    public int getSearchResultCount(int bookID, String filter, boolean exactMatch) {
        // Uses the same filter as search, so the count matches the rows search can page through.
        String query = "SELECT count(`bookid`) FROM `hadithfts` WHERE " + searchFilter(bookID, filter, exactMatch) + ";";
        return getIntValue(query);
    }

    /**
     * @param bookid is the id of the book.
     * @return the number of hadith in this book.
     */
    public int getBookHadithCount(int bookid) {
        // Counts rows in the full-text table, not in hadith.
        String query = "SELECT count(`bookid`) FROM `hadithfts` WHERE  `bookid` = " + bookid + ";";
        return getIntValue(query);
    }

    /**
     * @param bookid is the id of the book.
     * @param id     is the id of the subject.
     */
    public SubjectInfo getSubject(int bookid, int id) {
        openDB();
        SubjectInfo ret = null;
        String query = "SELECT `parentid` ,`title` FROM `subjects` WHERE `bookid` = " + bookid + " and `id` = " + id + ";";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            int parentid = cursor.getInt(0);
            String title = Utilities.getShortText(cursor.getString(1));
            ret = new SubjectInfo(id, bookid, parentid, title);
        }
        cursor.close();
        closeDB();
        return ret;
    }

    /**
     * @param bookid   is the id of the book, at which the hadith exists.
     * @param id       is the ID of the hadith.
     * @param bigQuery is whether to read the matn from the search table instead of the hadith body.
     * @return the Hadith entity.
     */
    public HadithInfo getHadith(int bookid, int id, boolean bigQuery) {
        openDB();
        HadithInfo hadithInfo = null;
        // With bigQuery the text comes from hadithfts.searchbody instead of hadith.body. Returns
        // null when the hadith is not found.
        String query = "SELECT `subjectid`, `body` FROM `hadith` WHERE id = " + id + " and bookid = " + bookid + ";";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            if (bigQuery) {
                String searchString = getStringValue("select `searchbody` from `hadithfts` where `bookid`=" + bookid + " and `hadithid`=" + id);
                hadithInfo = new HadithInfo(id, bookid, cursor.getInt(0), searchString);
            } else {
                hadithInfo = new HadithInfo(id, bookid, cursor.getInt(0), cursor.getString(1));
            }
        }
        cursor.close();
        closeDB();
        return hadithInfo;
    }

    /**
     * @param bookID       is the id od the book.
     * @param subSubjectID is the subSubject id.
     * @return the FIRST hadith id in the subSubject.
     */
    public int getFirstSubjectHadithID(int bookID, int subSubjectID) {
        // Returns 0 when the subject has no hadith.
        return getIntValue("SELECT `id` FROM `hadith` WHERE `bookid`=" + bookID + " AND `subjectid`= " + subSubjectID + " ORDER BY `id` ASC LIMIT 1");
    }

    /**
     * @param bookID         is the id od the book.
     * @param hadithPosition is the position of the hadith in the book.
     * @return the hadith ID.
     */
    public int getHadithIDAt(int bookID, int hadithPosition) {
        // The position is a zero-based offset, so 0 is the first row. There is no ORDER BY.
        return getIntValue("SELECT `id` FROM `hadith` WHERE `bookid`=" + bookID + " LIMIT " + hadithPosition + " , 1");
    }

    /**
     * @param bookID   is the ID of the Book.
     * @param hadithID is the ID of the Hadith.
     * @return the position of the Hadith in the DataBase.
     */
    public int getHadithPosition(int bookID, int hadithID) {
        // Counts the lower ids in the same book. E.g. for ids 5, 7 and 9, id 9 is at position 2.
        String query = "SELECT count(*) FROM hadith WHERE `bookid`=" + bookID + " AND id<" + hadithID + ";";
        return getIntValue(query);
    }

    public String getBookTitle(int bookID) {
        return getStringValue("select `title` from `books` where `id` =" + bookID);
    }

    public List<String> getBooksTitles() {
        openDB();
        String query = "SELECT `title` FROM `books` ORDER by `id` ASC;";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        List<String> ret = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            String title = cursor.getString(0);
            ret.add(title);
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        return ret;
    }

    public int getbookID(int position) {
        String query = "select `id` from `books` where `position`=" + position;
        return getIntValue(query);
    }

    /**
     * @param currentBookID is the current book id.
     * @return the id of the next book.
     */
    public int getNextReadBook(int currentBookID) {
        // Returns 0 when no book has a greater id. There is no ORDER BY.
        return getIntValue("select id from books where id >" + currentBookID + " limit 1");
    }

    public int getBookPosition(int bookID) {
        openDB();
        // The outer open and close only raise and lower the counter around getIntValue.
        int pos = getIntValue("select `position` from `books` where " + "`id`=" + bookID);
        closeDB();
        return pos;
    }

    /**
     * Fills body in place on the given objects and returns the same list.
     */
    public LinkedList<HadithInfo> getBookmarksHadithMatn(LinkedList<HadithInfo> list) {
        String query;
        for (HadithInfo hi : list) {
            query = "select `searchbody` from `hadithfts` where `bookid` = " + hi.bookID + " and `hadithid`=" + hi.hadithID;
            hi.body = getStringValue(query);
        }
        return list;
    }

    /**
     * Matches the text anywhere inside a word, most frequent first.
     */
    public synchronized List<SearchWord> searchFilterWords(String match) {
        openDB();
        String query = "select `word` from `words` where `word` like '%" + escapeQuotes(match) + "%' order by `frequency` desc";
        Cursor cursor = database.rawQuery(query, null);
        List<SearchWord> list = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                String w = cursor.getString(0);
                SearchWord sw = new SearchWord(w, 2);
                list.add(sw);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return list;
    }

    /**
     * @param bookID is the book id to set its hadith all as not read.
     */
    public void deleteAllReadHadith(int bookID) {
        openDB();
        database.execSQL("update `hadith` set `is_read`= 0 where `bookid`=" + bookID);
        closeDB();
    }

    /**
     * @param bookID is the book is.
     * @return the number of read hadith in this book.
     */
    public int readHadithCount(int bookID) {
        openDB();
        int n = getIntValue("select count(`is_read`) from `hadith` where `bookid`=" + bookID + " and `is_read`=1");
        closeDB();
        return n;
    }

    public boolean isReadHadith(int bookID, int hadithID) {
        openDB();
        String query = "select `is_read` from `hadith` where `bookid`=" + bookID + " and `id`=" + hadithID;
        // A missing hadith also yields 0, so it reads as not read.
        boolean ret = (getIntValue(query) > 0);
        closeDB();
        return ret;
    }

    public void saveReadHadith(int bookID, int hadithID, int value) {
        openDB();
        ContentValues values = new ContentValues(1);
        values.put("is_read", value);
        database.update("hadith", values, "`bookid` = " + bookID + " and `id`=" + hadithID, null);
        closeDB();
    }

    public int getNotReadHadithID(int bookID) {
        openDB();
        String query = "select `id` from `hadith` where `bookid`=" + bookID + " and `is_read`= 0 limit 1";
        // 0 when every hadith in the book is read.
        int hadithID = getIntValue(query);
        closeDB();
        return hadithID;
    }

    public int getSequentialHadithID(int bookID, int hadithID) {
        openDB();
        // The next hadith with a greater id, or 0 when there is none. There is no ORDER BY.
        String query = "select `id` from `hadith` where `bookid`=" + bookID + " and `id`>" + hadithID + " limit 1";
        int hadith = getIntValue(query);
        closeDB();
        return hadith;
    }

    public int databaseVersion() {
        openDB();
        int ver = 0;
        String query = "select `number` from `database_version` limit 1";
        // Any failure, such as a missing database_version table, yields 0 and still lowers the
        // counter.
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                ver = cursor.getInt(0);
            }
            cursor.close();
            closeDB();
            Log.i("databaseVersion acces", ver + "code");
        } catch (Exception e) {
            e.printStackTrace();
            closeDB();
        }
        return ver;
    }

    public List<String> getBooksIDs() {
        openDB();
        String query = "select `id` from `books` order by `id` asc";
        Cursor cursor = database.rawQuery(query, null);
        List<String> ret = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ret.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        return ret;
    }

    /**
     * hadithIDs must hold at least one id, since the closing parenthesis is appended only after
     * the last element. E.g. [3,5] gives "in (3,5)".
     */
    public void saveReadHadith(int bookID, JSONArray hadithIDs) throws JSONException {
        openDB();
        StringBuilder queryBuilder = new StringBuilder("update `hadith` set `is_read`=1 where `bookid`=");
        queryBuilder.append(bookID).append(" and `id` in (");
        for (int i = 0; i < hadithIDs.length(); i++) {
            queryBuilder.append(hadithIDs.get(i));
            if (i != hadithIDs.length() - 1)
                queryBuilder.append(",");
            else queryBuilder.append(")");
        }
        String query = queryBuilder.toString();
        database.execSQL(query);
        closeDB();
    }

    public List<Integer> getReadHadithIDs(int bookID) {
        openDB();
        String query = "select `id` from `hadith` where `bookid`=" + bookID + " and `is_read`=1 order by `id` asc";
        Cursor cursor = database.rawQuery(query, null);
        List<Integer> ret = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ret.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        return ret;
    }

    public int hadithMatnWordsCount(int bookID, int hadithID) {
        String query = "select `searchbody` from `hadithfts` where `bookid`=" + bookID + " and `hadithid`=" + hadithID;
        String body = getStringValue(query);
        String[] splitted = body.trim().split(" ");
        // The word count times 1.5, truncated. E.g. 10 words give 15. An empty body still splits
        // into one element, giving 1.
        return (int)(splitted.length * 1.5);
    }

    public int getFirstBookID() {
        String query = "select `id` from `books` order by id asc limit 1";
        return getIntValue(query);
    }

    public int getLastBookID() {
        String query = "select `id` from `books` order by `id` desc limit 1";
        return getIntValue(query);
    }

    /**
     * Returns null when no orghadith row matches. The orghadith, tafseer and orgbooks lookups
     * share one open connection. If several titles match, the last one is kept. If none match, the
     * title is left unset.
     */
    public List<TafseerBooks> getTafseerBooks(int bookid, int hadithid) {
        openDB();
        String query = "select `orgbookid` , `orgpageid` from `orghadith` where `bookid`=" + bookid + " and `hadithid`=" + hadithid;
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        List<TafseerBooks> ret = null;
        while (!cursor.isAfterLast()) {
            query = "select `tafseerbookid` , `tafseerpageid`  from `tafseer` where `bookid`=" + cursor.getInt(0) + " and `pageid`=" + cursor.getInt(1);
            Log.i("QUERY_TAG_LOG", hadithid + "# query : " + query);
            Cursor tafseerCursor = database.rawQuery(query, null);
            // One list gathers the tafseer pages of every linked origin page.
            if (ret == null)
                ret = new ArrayList<>(tafseerCursor.getCount());
            tafseerCursor.moveToFirst();
            while (!tafseerCursor.isAfterLast()) {
                TafseerBooks tafseerBooks = new TafseerBooks();
                tafseerBooks.setTafseerbookid(tafseerCursor.getInt(0));
                tafseerBooks.setTafseerpageid(tafseerCursor.getInt(1));
                query = "select `title` from `orgbooks` where `id`=" + tafseerCursor.getInt(0);
                Log.i("QUERY_TAG_LOG", hadithid + "# query : " + query);
                Cursor titleCursor = database.rawQuery(query, null);
                titleCursor.moveToFirst();
                while (!titleCursor.isAfterLast()) {
                    tafseerBooks.setTafseerbooktitle(titleCursor.getString(0));
                    Log.i("QUERY_TAG_LOG", hadithid + "#  title : " + tafseerBooks.getTafseerbooktitle());
                    titleCursor.moveToNext();
                }
                titleCursor.close();
                ret.add(tafseerBooks);
                tafseerCursor.moveToNext();
            }
            tafseerCursor.close();
            cursor.moveToNext();
        }
        cursor.close();
        closeDB();
        if (ret != null)
         for(TafseerBooks tafseerBooks:ret){
             Log.i("QUERY_TAG_LOG","book id : "+tafseerBooks.getTafseerbookid());
             Log.i("QUERY_TAG_LOG","page id : "+tafseerBooks.getTafseerpageid());
             Log.i("QUERY_TAG_LOG","book title : "+tafseerBooks.getTafseerbooktitle());
         }
        return ret;
    }
}
