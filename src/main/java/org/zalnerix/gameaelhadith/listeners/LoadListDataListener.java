/*
 * Receives loaded hadith lists through two callbacks: one for bookmarks, one for search results.
 */
package org.zalnerix.gameaelhadith.listeners;

import java.util.LinkedList;

import org.zalnerix.gameaelhadith.model.HadithInfo;

public interface LoadListDataListener {
    void bookmarks(LinkedList<HadithInfo> data);

    void searchResults(LinkedList<HadithInfo> data);
}
