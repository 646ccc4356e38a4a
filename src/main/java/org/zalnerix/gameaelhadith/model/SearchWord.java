package org.zalnerix.gameaelhadith.model;

/**
 * SearchDatabase always sets type to 1 for words read from its table.
 */
public class SearchWord {
    public String searchWord;
    public int type;

    public SearchWord(String searchWord, int type) {
        this.searchWord = searchWord;
        this.type = type;
    }
}
