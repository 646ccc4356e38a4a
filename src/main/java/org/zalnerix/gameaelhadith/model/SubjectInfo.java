package org.zalnerix.gameaelhadith.model;

public class SubjectInfo {
    public int id;
    public int bookID;
    public int parentId;
    public String title;

    public SubjectInfo(int id, int bookID, int parentId, String title) {
        this.id = id;
        this.bookID = bookID;
        this.parentId = parentId;
        this.title = title;
    }

    /**
     * Only id and title are set here; bookID and parentId stay at 0.
     */
    public SubjectInfo(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return "id " + id + " , bookid " + bookID + " , parentid " + parentId + " title " + title + " parent title ";
    }
}
