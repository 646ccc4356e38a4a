/*
 * Holds a hadith id, book id, subject id and body text in public mutable fields set by the
 * constructor.
 */
package org.zalnerix.gameaelhadith.model;

public class HadithInfo {
    public int hadithID, bookID, subjectID;
    public String body;

    public HadithInfo(int hadithID, int bookID, int subjectID, String body) {
        this.hadithID = hadithID;
        this.bookID = bookID;
        this.subjectID = subjectID;
        this.body = body;
    }
}
