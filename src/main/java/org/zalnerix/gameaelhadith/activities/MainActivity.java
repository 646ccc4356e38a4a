package org.zalnerix.gameaelhadith.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.model.BookmarksAccess;
import org.zalnerix.gameaelhadith.utilities.AppConstants;
import org.zalnerix.gameaelhadith.utilities.Utilities;

/**
 * Base class for the app's screens. It handles the shared top-bar buttons and back navigation.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * When 'true', pressing back opens BooksActivity in a cleared task
     */
    boolean clearStackHistory = false;

    /**
     * This is a central callBack when any view in top layout had it's
     * {android:onClick} attribute and clicked method code
     *
     * @param view is the view that clicked, its id used to detect it
     */
    public void onActionBarItemClick(View view) {
        switch (view.getId()) {
            case R.id.ib_search:
                startSearchActivity(MainActivity.this);
                break;
            case R.id.ib_bookmarks:
                bookmarksActivity(MainActivity.this);
                break;
            case R.id.ib_settings:
                startSettingActivity(MainActivity.this);
                break;
            case R.id.ib_last_read:
                hadithLastRead(MainActivity.this);
                break;
            case R.id.ib_home:
                Intent booksIntent = new Intent(view.getContext(), BooksActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // BooksActivity becomes the only one. finish() then also ends this screen.
                booksIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(booksIntent);
                Utilities.activityEnterAnimation(this);
                finish();
                break;
        }
    }

    /**
     * start {@link HadithActivity} at the last read hadith when user click
     * the last read button in top layout in activity
     *
     * @param c is the activity context
     */
    private void hadithLastRead(Context c) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);

        // 0 means no last-read point has been stored. Only a positive book id opens
        // HadithActivity.
        int bookID = sharedPreferences.getInt("book_id", 0);
        if (bookID > 0) {
            int hadithPosition = sharedPreferences.getInt("hadith_position", 0);
            Intent lastReadIntent = new Intent(c, HadithActivity.class);
            lastReadIntent.putExtra("book_id", bookID);
            lastReadIntent.putExtra("sender", "last_read");
            lastReadIntent.putExtra("hadith_position", hadithPosition);

            c.startActivity(lastReadIntent);
            // The cast requires c to be an Activity. Every caller in this class passes the
            // activity itself.
            Utilities.activityEnterAnimation((Activity) c);
        } else {
            Utilities.showToastMessage(c, R.string.no_stop_point);
        }
    }

    /**
     * open {@link HadithListActivity} for bookmarks
     *
     * @param c is the activity context
     */
    private void bookmarksActivity(Context c) {
        BookmarksAccess db = new BookmarksAccess(c);
        // The bookmark list opens only when at least one bookmark exists. Otherwise a toast is
        // shown.
        if (db.haveBookmarks()) {
            Intent bookmarkIntent = new Intent(c, HadithListActivity.class);
            bookmarkIntent.putExtra("sender", AppConstants.FAVOURITE_ACTIVITY);
            c.startActivity(bookmarkIntent);
            Utilities.activityEnterAnimation((Activity) c);
        } else {
            Utilities.showToastMessage(c, R.string.no_bookmarks);
        }
    }

    /**
     * change home icon depend on the activity that extends this
     * class
     *
     * @param activity is the received activity
     */
    public void changeActionBarHomeImage(AppCompatActivity activity) {
        // BooksActivity is the home screen, so its home button shows the launcher icon and cannot
        // be clicked.
        if (activity instanceof BooksActivity) {
            ImageButton button = activity.findViewById(R.id.ib_home);
            button.setImageResource(R.mipmap.ic_launcher);
            button.setClickable(false);
        } else {
            ((ImageButton) activity.findViewById(R.id.ib_home)).setImageResource(R.drawable.ic_home);
        }
    }

    public void startSettingActivity(Context c) {
        Intent settingActivity = new Intent(c, SettingsActivity.class);
        c.startActivity(settingActivity);
        Utilities.activityEnterAnimation((Activity) c);
    }

    public void startSearchActivity(Context c) {
        Intent searchActivity = new Intent(c, SearchActivity.class);
        c.startActivity(searchActivity);
        Utilities.activityEnterAnimation((Activity) c);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. When clearStackHistory is set, BooksActivity is
        // then started as the only activity of a new task.
        super.onBackPressed();
        if (clearStackHistory) {
            Intent booksIntent = new Intent(MainActivity.this, BooksActivity.class);
            booksIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(booksIntent);
            Utilities.activityCloseAnimation(this);
        } else {
            finish();
            Utilities.activityCloseAnimation(this);
        }
    }
}
