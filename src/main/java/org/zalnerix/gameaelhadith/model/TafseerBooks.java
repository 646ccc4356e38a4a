/*
 * Serializable holder pairing a book id and title with a page id, set through the constructor or
 * setters; the no-argument constructor leaves both ids at 0 and the title null.
 */
package org.zalnerix.gameaelhadith.model;

import java.io.Serializable;

public class TafseerBooks implements Serializable {
    private int tafseerbookid;
    private int tafseerpageid;
    private String tafseerbooktitle;

    public TafseerBooks() {
    }

    /**
     * The two ints come first, book id then page id; swapping them compiles without error.
     */
    public TafseerBooks(int tafseerbookid, int tafseerpageid, String tafseerbooktitle) {
        this.tafseerbookid = tafseerbookid;
        this.tafseerpageid = tafseerpageid;
        this.tafseerbooktitle = tafseerbooktitle;
    }

    public int getTafseerbookid() {
        return tafseerbookid;
    }

    public void setTafseerbookid(int tafseerbookid) {
        this.tafseerbookid = tafseerbookid;
    }

    public int getTafseerpageid() {
        return tafseerpageid;
    }

    public void setTafseerpageid(int tafseerpageid) {
        this.tafseerpageid = tafseerpageid;
    }

    public String getTafseerbooktitle() {
        return tafseerbooktitle;
    }

    public void setTafseerbooktitle(String tafseerbooktitle) {
        this.tafseerbooktitle = tafseerbooktitle;
    }
}
