/*
 * Shows hadith in pages of MORE_LIMIT_ITEMS, either search matches or bookmarks, depending on the
 * "sender" extra. onCreate opens the progress dialog, gets the total count, then starts a
 * BookmarkSearchThread for the first page with this activity as its listener. Search counting runs
 * on a worker thread, and bookmark counting runs inline. The listener methods searchResults and
 * bookmarks receive each page, close the dialog, and either build the HadithListAdapter with the
 * stored count or append to it. loadMoreResults advances viewed_list_items and repeats the fetch
 * with the same mode, word, book and exact flag.
 */
package org.zalnerix.gameaelhadith.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.HadithListAdapter;
import org.zalnerix.gameaelhadith.listeners.LoadListDataListener;
import org.zalnerix.gameaelhadith.model.BookmarksAccess;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.HadithInfo;
import org.zalnerix.gameaelhadith.model.SearchDatabase;
import org.zalnerix.gameaelhadith.threads.BookmarkSearchThread;
import org.zalnerix.gameaelhadith.utilities.AppConstants;
import org.zalnerix.gameaelhadith.utilities.TextHelper;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class HadithListActivity extends MainActivity implements LoadListDataListener {

    private ListView hadithListView;
    private int bookID;
    /**
     * Offset of the page being requested. It is 0 for the first page and is raised by
     * MORE_LIMIT_ITEMS in loadMoreResults, so the third page asks from offset 40.
     */
    private int viewed_list_items = 0;
    private final int MORE_LIMIT_ITEMS = 20;
    private TextView noResultsTextView , resultsCountTextView;
    /**
     * Total number of matches or bookmarks. It is read only when the adapter is first created, so
     * it must be set before the first page arrives.
     */
    private int resultsCount;
    private String searchWord = "";
    private boolean exactSearch;
    private ProgressDialog progress;
    /**
     * Mode selector read both here and in loadMoreResults, so later pages use the same kind of
     * query as the first.
     */
    private int senderActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ahadith_bookmarks);

        findViewById(R.id.ahadith_layout).setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));

        changeActionBarHomeImage(HadithListActivity.this);

        hadithListView = findViewById(R.id.ahadith_list);
        noResultsTextView = findViewById(R.id.tv_no_result);
        resultsCountTextView = findViewById(R.id.tv_results_count);
        resultsCountTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/simple.otf"));

        // The dialog is created here, before any fetch starts, because loadMoreResults and both
        // listener methods call show or dismiss on progress without a null check.
        showProgress();

        Intent intent = getIntent();

        // With no "sender" extra, the screen runs in search mode.
        senderActivity = intent.getIntExtra("sender", AppConstants.SEARCH_ACTIVITY);
        if (senderActivity == AppConstants.SEARCH_ACTIVITY) {
            resultsCountTextView.setText(R.string.search_results);
            exactSearch = intent.getBooleanExtra("same_word", true);
            bookID = intent.getIntExtra("book_id", 0);
            searchWord = intent.getStringExtra("search_word");
            // The cleaned word is the one saved to history, counted, searched and later passed to
            // the adapter.
            searchWord = TextHelper.removeExtras(searchWord, true);
            // save the search word in the search history
            SearchDatabase helper = new SearchDatabase(this);
            helper.insertSearchWords(searchWord);

            // The first page starts at offset 0, because viewed_list_items is still 0 here. The
            // last argument selects search mode, and BOOKMARK_PROCESS below selects bookmarks.
            final BookmarkSearchThread searchThread = new BookmarkSearchThread(this, bookID, searchWord, viewed_list_items,
                    MORE_LIMIT_ITEMS, exactSearch, AppConstants.SEARCH_PROCESS);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The count query runs off the UI thread. The TextView is then updated only
                    // through post(), which runs the change on the UI thread. The first page is
                    // fetched only after the count, so its adapter is built with that count.
                    resultsCount = DatabaseAccess.getInstance(HadithListActivity.this).getSearchResultCount(bookID, searchWord, exactSearch);
                    // A positive count shows the label, a colon, the count and the result string.
                    // Zero shows just the label and the count.
                    if (resultsCount > 0) {
                        resultsCountTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                resultsCountTextView.setText(String.format("%s : %s %s", getString(R.string.search_results), resultsCount, getString(R.string.result)));
                            }
                        });
                    } else {
                        resultsCountTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                resultsCountTextView.setText(String.format("%s %s", getString(R.string.search_results), resultsCount));
                            }
                        });
                    }
                    searchThread.start();
                }
            }).start();
        } else {
            // Bookmarks are counted on the UI thread before the fetch starts, so resultsCount is
            // ready when the first page builds the adapter.
            resultsCount = new BookmarksAccess(this).getBookmarksCount();
            resultsCountTextView.setText(String.format("%s : %s",
                    getString(R.string.bookmark_numbers), resultsCount));
            BookmarkSearchThread searchThread = new BookmarkSearchThread(this, viewed_list_items,
                    MORE_LIMIT_ITEMS, AppConstants.BOOKMARK_PROCESS);
            searchThread.start();
            // Makes MainActivity.onBackPressed open the books screen in a cleared task when
            // leaving the bookmark list, instead of only finishing.
            clearStackHistory = true;
        }
    }

    public void onChartItemClick(View view) {
        Intent chartsIntent = new Intent(this, ChartsActivity.class);
        startActivity(chartsIntent);
        Utilities.activityEnterAnimation(HadithListActivity.this);
    }

    private void showProgress() {
        if (progress != null) {
            progress.show();
        } else {
            progress = Utilities.buildProgressDialog(this);
            progress.show();
        }
    }

    /**
     * Raises the offset before starting the thread, so after a first page of 20 the next request
     * starts at 20. The dialog is shown again here and closed by the listener method.
     */
    public void loadMoreResults() {
        progress.show();
        viewed_list_items += MORE_LIMIT_ITEMS;
        if (senderActivity == AppConstants.SEARCH_ACTIVITY) {
            BookmarkSearchThread searchThread = new BookmarkSearchThread(this, bookID, searchWord, viewed_list_items,
                    MORE_LIMIT_ITEMS, exactSearch, AppConstants.SEARCH_PROCESS);
            searchThread.start();
        } else {
            BookmarkSearchThread searchThread = new BookmarkSearchThread(this, viewed_list_items,
                    MORE_LIMIT_ITEMS, AppConstants.BOOKMARK_PROCESS);
            searchThread.start();
        }
    }

    @Override
    public void bookmarks(LinkedList<HadithInfo> list) {
        progress.dismiss();

        // For bookmarks, the first page always creates the adapter, even when it is empty, and
        // later pages are appended only if they hold items.
        if (hadithListView.getAdapter() != null) {
            if (list.size() > 0) {
                HadithListAdapter adapter = (HadithListAdapter) hadithListView.getAdapter();
                adapter.addMoreHadithInfo(list);
            }
        } else {
            HadithListAdapter adapter = new HadithListAdapter(this, list,
                    resultsCount, searchWord, exactSearch);
            hadithListView.setAdapter(adapter);
        }
    }

    @Override
    public void searchResults(LinkedList<HadithInfo> list) {
        progress.dismiss();

        // For search, an empty first page leaves no adapter and shows the no-results text instead.
        // Once an adapter exists, every later page is appended, empty or not.
        if (hadithListView.getAdapter() != null) {
            HadithListAdapter adapter = (HadithListAdapter) hadithListView.getAdapter();
            adapter.addMoreHadithInfo(list);
        } else if (list.size() > 0){
            HadithListAdapter adapter = new HadithListAdapter(this, list,
                    resultsCount, searchWord, exactSearch);
            hadithListView.setAdapter(adapter);
        } else {
            noResultsTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the book and hadith ids stored as tags on the clicked view, converts the hadith id to
     * its position in that book, and opens HadithActivity there with the search_bookmark sender.
     */
    public void onItemClick(View view) {
        int bookID = (int) view.getTag(R.id.tag_book_id);
        int hadithID = (int) view.getTag(R.id.tag_hadith_id);

        int hadithPosition = DatabaseAccess.getInstance(this)
                .getHadithPosition(bookID, hadithID);

        Intent hadithIntent = new Intent(this, HadithActivity.class);
        hadithIntent.putExtra("book_id", bookID);
        hadithIntent.putExtra("hadith_position", hadithPosition);
        hadithIntent.putExtra("open_search_bookmark", true);
        hadithIntent.putExtra("sender", "search_bookmark");
        startActivity(hadithIntent);

        Utilities.activityEnterAnimation(HadithListActivity.this);
    }
}
