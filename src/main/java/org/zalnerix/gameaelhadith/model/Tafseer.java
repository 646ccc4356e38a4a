/*
 * Holds one page of text with its page id, part number and page number, plus the numbers of the
 * first, previous, next and last pages. It is a plain Serializable holder: every value comes from
 * the constructor or a setter, and none is checked or computed here.
 */
package org.zalnerix.gameaelhadith.model;

import java.io.Serializable;

public class Tafseer implements Serializable {
    /**
     * The page text; it is null after the no-argument constructor.
     */
    private String page;
    private int pageid;
    private int partnumber;
    private int pagenumber;
    /**
     * These four numbers are stored apart from pagenumber, so nothing here enforces
     * firstpagenumber <= pagenumber <= lastpagenumber or that previous and next lie one step away.
     */
    private int firstpagenumber;
    private int previouspagenumber;
    private int nextpagenumber;
    private int lastpagenumber;

    public Tafseer() {
    }

    /**
     * The seven ints after the String are positional and share one type, so passing nextpagenumber
     * where previouspagenumber belongs compiles and silently swaps navigation.
     */
    public Tafseer(String page, int pageid, int partnumber, int pagenumber,
                   int firstpagenumber, int previouspagenumber, int nextpagenumber,
                   int lastpagenumber) {
        this.page = page;
        this.pageid = pageid;
        this.partnumber = partnumber;
        this.pagenumber = pagenumber;
        this.firstpagenumber = firstpagenumber;
        this.previouspagenumber = previouspagenumber;
        this.nextpagenumber = nextpagenumber;
        this.lastpagenumber = lastpagenumber;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public int getPartnumber() {
        return partnumber;
    }

    public void setPartnumber(int partnumber) {
        this.partnumber = partnumber;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public int getFirstpagenumber() {
        return firstpagenumber;
    }

    public void setFirstpagenumber(int firstpagenumber) {
        this.firstpagenumber = firstpagenumber;
    }

    public int getPreviouspagenumber() {
        return previouspagenumber;
    }

    public void setPreviouspagenumber(int previouspagenumber) {
        this.previouspagenumber = previouspagenumber;
    }

    public int getNextpagenumber() {
        return nextpagenumber;
    }

    public void setNextpagenumber(int nextpagenumber) {
        this.nextpagenumber = nextpagenumber;
    }

    public int getLastpagenumber() {
        return lastpagenumber;
    }

    public void setLastpagenumber(int lastpagenumber) {
        this.lastpagenumber = lastpagenumber;
    }
}
