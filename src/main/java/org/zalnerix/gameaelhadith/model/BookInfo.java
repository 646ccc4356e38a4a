/*
 * Holds one book's id, name, total hadith count and the number of hadiths marked read.
 */
package org.zalnerix.gameaelhadith.model;

public class BookInfo {
    public String bookName;
    public int bookID;
    public int hadithCount;
    public int readedCount; // عدد الأحاديث المقروءة

    public BookInfo(int _bookID, String _bookName, int _hadithCount, int _readCount) {
        bookName = _bookName;
        bookID = _bookID;
        hadithCount = _hadithCount;
        readedCount = _readCount;
    }
}
