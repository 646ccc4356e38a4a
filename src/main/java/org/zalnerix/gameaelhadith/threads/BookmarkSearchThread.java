package org.zalnerix.gameaelhadith.threads;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.zalnerix.gameaelhadith.activities.HadithListActivity;
import org.zalnerix.gameaelhadith.model.BookmarksAccess;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.HadithInfo;
import org.zalnerix.gameaelhadith.utilities.AppConstants;

/**
 * Loads one page of hadiths on a background thread: either the saved bookmarks, or the search
 * results for a word in a book. It hands the list to HadithListActivity on the main looper.
 * operationType picks both the query in run and the activity callback in sendListData. The context
 * is held weakly so a finished activity is not kept alive; if it has been collected, no query runs
 * and nothing is delivered.
 */
public class BookmarkSearchThread extends Thread {

    private int bookID;
    private String searchWord = "";
    private boolean exactSearch;
    // AppConstants.SEARCH_PROCESS or AppConstants.BOOKMARK_PROCESS
    private int operationType;
    private WeakReference<Context> context;
    /**
     * Both values are passed unchanged to getBookmarks or search to choose the page of rows.
     */
    private int start, limit;

    /**
     * This constructor is for bookmarks (BOOKMARK_PROCESS). bookID, searchWord and exactSearch keep
     * their defaults.
     */
    public BookmarkSearchThread(Context context, int start, int limit, int operationType) {
        this.operationType = operationType;
        this.context = new WeakReference<>(context);
        this.start = start;
        this.limit = limit;

    }

    public BookmarkSearchThread(Context context, int bookID, String searchWord, int start, int limit, boolean exactSearch, int operationType) {
        this.operationType = operationType;
        this.context = new WeakReference<>(context);
        this.bookID = bookID;
        this.searchWord = searchWord;
        this.start = start;
        this.limit = limit;
        this.exactSearch = exactSearch;
    }

    public void run() {
        super.run();
        final Context activity = context.get();
        // Any other operationType does nothing.
        if (operationType == AppConstants.BOOKMARK_PROCESS && activity != null) {
            BookmarksAccess bookmarks = new BookmarksAccess(activity);
            LinkedList<HadithInfo> hadithInfoLinkedList = bookmarks.getBookmarks(start, limit);
            // The bookmark entries go through DatabaseAccess, and its returned list, not the raw
            // bookmark list, is what gets delivered.
            hadithInfoLinkedList = DatabaseAccess.getInstance(activity).getBookmarksHadithMatn(hadithInfoLinkedList);
            sendListData(hadithInfoLinkedList);
        } else if (operationType == AppConstants.SEARCH_PROCESS && activity != null) {
            DatabaseAccess access = DatabaseAccess.getInstance(activity);
            LinkedList<HadithInfo> hadithInfoLinkedList = access.search(bookID, searchWord, exactSearch, start, limit);
            sendListData(hadithInfoLinkedList);
        }
    }

    private void sendListData(final LinkedList<HadithInfo> hadithInfoList) {
        // The weak reference is read again because the activity may have gone since run started.
        // The cast means the context must be a HadithListActivity, or a ClassCastException is
        // thrown.
        final HadithListActivity activity = (HadithListActivity) context.get();
        if (activity != null) {
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Only the two known types reach this point, so the else branch serves
                    // SEARCH_PROCESS.
                    if (operationType == AppConstants.BOOKMARK_PROCESS) {
                        activity.bookmarks(hadithInfoList);
                    } else {
                        activity.searchResults(hadithInfoList);
                    }
                }
            });
        }
    }

}
