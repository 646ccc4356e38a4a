/*
 * Holds two int ids and three strings, bookName, subjectTitle and matn, in public mutable fields
 * that the constructor sets.
 */
package org.zalnerix.gameaelhadith.model;

public class HadithBookmark {
    public int id, bookID;
    public String bookName, subjectTitle, matn;

    public HadithBookmark(int id, int bookID, String bookName, String subjectTitle, String matn) {
        this.id = id;
        this.bookID = bookID;
        this.bookName = bookName;
        this.subjectTitle = subjectTitle;
        this.matn = matn;
    }
}
