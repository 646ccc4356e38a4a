/*
 * Pages through the hadiths of one book in a ViewPager whose pages run in reverse: the page index
 * is hadithCount - position - 1. The hadith count is read on a background thread, and the adapter
 * is set when that result is posted back. Each page change updates the static pos, broadcasts
 * change_progress with it, and usually saves the book and position to preferences. When the screen
 * is opened from search or a bookmark, the first ten page changes are not saved, unless a
 * sequential notification opened it.
 */
package org.zalnerix.gameaelhadith.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.HadithFragmentAdapter;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.utilities.Utilities;
import org.zalnerix.gameaelhadith.utilities.ViewPagerAnimator;

public class HadithActivity extends MainActivity {
    /**
     * pagerSwipeNumber counts page selections skipped from saving.
     */
    private int hadithPosition, hadithCount, bookID, pagerSwipeNumber = 0;
    /**
     * Static, so other classes can read the current hadith position (not its page index).
     */
    public static int pos;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private boolean searchBookmarkIncoming, sequentialNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("HADITH_PACKAGE_NAME", "name : " + getPackageName());
        setContentView(R.layout.activity_ahadith);
        progressBar = findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.toolbar_color), PorterDuff.Mode.SRC_IN);
        Intent intent = getIntent();
        // A notification launch clears notification id 1 and reads sequential_alarm; for other
        // senders that flag stays false.
        if (intent.getStringExtra("sender").equals("notification")) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            sequentialNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sequential_alarm", false);
        }
        pos = hadithPosition = intent.getIntExtra("hadith_position", 0);
        bookID = intent.getIntExtra("book_id", 0);
        searchBookmarkIncoming = intent.getBooleanExtra("open_search_bookmark", false);
        changeActionBarHomeImage(this);
        new LoadDataThread(new Handler()).start();
        // The starting position is saved at once, except for a search or bookmark launch that did
        // not come from a sequential notification.
        if (!searchBookmarkIncoming || sequentialNotification)
            saveHadithPosition(hadithPosition);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));
        viewPager.setPageTransformer(false, new ViewPagerAnimator(ViewPagerAnimator.TransformType.ZOOM));
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (searchBookmarkIncoming && pagerSwipeNumber < 10 && !sequentialNotification)
                    pagerSwipeNumber++;
                else
                    saveHadithPosition(hadithCount - i - 1);
                // The page index is turned back into a position: with 100 hadiths, page 0 is
                // position 99 and page 99 is position 0.
                pos = hadithCount - i - 1;
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("change_progress").putExtra("position", pos));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    private void saveHadithPosition(int position) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("book_id", bookID);
        editor.putInt("hadith_position", position);
        editor.apply();
    }


    /**
     * The Handler is created in onCreate on the main thread, so the posted block runs there and
     * may change views.
     */
    private class LoadDataThread extends Thread {
        private Handler handler;

        LoadDataThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            hadithCount = DatabaseAccess.getInstance(HadithActivity.this).getBookHadithCount(bookID);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setAdapter(new HadithFragmentAdapter(getSupportFragmentManager(), hadithCount, bookID));
                    // Opens on the page that holds the requested position.
                    viewPager.setCurrentItem(hadithCount - hadithPosition - 1);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Turns a hadith position into its reversed page and scrolls there with animation. It needs
     * hadithCount and the adapter from LoadDataThread.
     */
    public void scrollToPosition(int position) {
        viewPager.setCurrentItem(hadithCount - position - 1, true);
    }

    public void onChartItemClick(View view) {
        // Opens the charts screen for this book.
        startActivity(new Intent(this, ChartsActivity.class).putExtra("bookid", bookID));
        Utilities.activityEnterAnimation(this);
    }
}
