/*
 * Robolectric tests of the books grid, the charts screen, the floating menu and the top bar, each
 * run on the database that installDatabase prepares before it. Tests build activities through
 * Robolectric, wait with idleUntil until the grid has an adapter, then read views, shared
 * preferences and the intents and dialogs the shadows record. Reading rows are saved through
 * DatabaseAccess before a screen is built, so the percentages shown come from those rows. The
 * expected numbers imply that book 11 holds eight hadiths and book 12 four.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;
import static org.zalnerix.gameaelhadith.TestSupport.follow;
import static org.zalnerix.gameaelhadith.TestSupport.idleUntil;
import static org.zalnerix.gameaelhadith.TestSupport.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zalnerix.gameaelhadith.activities.BooksActivity;
import org.zalnerix.gameaelhadith.activities.ChartsActivity;
import org.zalnerix.gameaelhadith.activities.SearchActivity;
import org.zalnerix.gameaelhadith.activities.SettingsActivity;
import org.zalnerix.gameaelhadith.activities.SubjectsActivity;
import org.zalnerix.gameaelhadith.adapters.BooksInfoAdapter;
import org.zalnerix.gameaelhadith.model.BookInfo;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    /**
     * Handle returned by installDatabase, used to seed read rows before a screen is built and to
     * check counts after clearing.
     */
    private DatabaseAccess db;

    @Before
    public void database() throws Exception {
        db = TestSupport.installDatabase();
    }

    /**
     * Builds the books screen through its resumed state and blocks until the grid's adapter is
     * set, as it may still be unset when setup returns; every grid helper below relies on this
     * wait.
     */
    private static BooksActivity books() {
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
        GridView grid = books.findViewById(R.id.grid_books_titles);
        idleUntil(() -> grid.getAdapter() != null);
        return books;
    }

    /**
     * Asks the adapter for a fresh item view with nothing to recycle, so the text reflects the
     * adapter's current data rather than what the grid has laid out.
     */
    private static View book(BooksActivity books, int position) {
        GridView grid = books.findViewById(R.id.grid_books_titles);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Text of an item's read-percentage label, such as "37 %".
     */
    private static String percent(View item) {
        return ((TextView) item.findViewById(R.id.tv_read_percent)).getText().toString();
    }


    @Test
    public void titleOpensSubjectsAndPercentageOpensCharts() {
        // Hadiths 1 to 3 of book 11 are marked read; with its eight hadiths that is 3 of 8, or
        // 37.5 %, which is shown rounded down as 37.
        db.saveReadHadith(11, 1, 1);
        db.saveReadHadith(11, 2, 1);
        db.saveReadHadith(11, 3, 1);
        BooksActivity books = books();
        View first = book(books, 0);
        assertEquals("37 %", percent(first));
        // Tapping the title starts the subjects screen for that book, passing its id as book_id.
        first.findViewById(R.id.tv_book).performClick();
        Intent subjects = shadowOf(books).getNextStartedActivity();
        assertEquals(SubjectsActivity.class.getName(), subjects.getComponent().getClassName());
        assertEquals(11, subjects.getIntExtra("book_id", 0));
        // The ninth book has no reading, and tapping its percentage opens the charts screen with
        // that book selected in the spinner and 0 % shown.
        book(books, 8).findViewById(R.id.tv_read_percent).performClick();
        ChartsActivity charts = follow(books, ChartsActivity.class);
        assertEquals("سنن النسائي", ((TextView) ((ViewGroup) charts.findViewById(R.id.sp_books)).getChildAt(0)).getText().toString());
        assertEquals("0 %", ((TextView) charts.findViewById(R.id.tv_read_percent)).getText().toString());
    }

    @Test
    public void readPercentageRoundsDownButShowsAnyReadingAsOnePercent() {
        BooksActivity books = books();
        // An adapter built directly over three made-up books checks the rounding without the
        // database; going by the expected texts, the last two constructor numbers act as the
        // hadith count and the read count.
        BooksInfoAdapter adapter = new BooksInfoAdapter(books, Arrays.asList(
                new BookInfo(1, "a", 400, 3), new BookInfo(2, "b", 400, 0), new BookInfo(3, "c", 8, 8)));
        GridView grid = books.findViewById(R.id.grid_books_titles);
        // 3 read of 400 is 0.75 %, which would round down to 0 but shows as 1 because some reading
        // exists; 0 of 400 stays 0, and 8 of 8 gives 100.
        assertEquals("1 %", percent(adapter.getView(0, null, grid)));
        assertEquals("0 %", percent(adapter.getView(1, null, grid)));
        assertEquals("100 %", percent(adapter.getView(2, null, grid)));
    }

    @Test
    public void firstLaunchSavesTheDefaultNotificationOptionsAndSchedulesTheAlarm() {
        // Only the first launch of the books screen is needed; the test then checks what it left
        // in preferences and in the alarm manager.
        books();
        assertTrue(prefs().getBoolean("alarm_enable", false));
        assertTrue(prefs().getBoolean("receive_notification", false));
        assertTrue(prefs().getBoolean("sequential_alarm", false));
        // The default notification book is 11, the first book in the grid, and repeat_count starts
        // at 1.
        assertEquals(11, prefs().getInt("notification_book_id", 0));
        assertEquals(1, prefs().getInt("repeat_count", -1));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm repeats every twelve hours.
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, shadowOf(alarms).getNextScheduledAlarm().interval);
    }

    @Test
    public void floatingMenuOpensTheSiteAndTheStorePagesOfAbsentApps() {
        BooksActivity books = books();
        ViewGroup content = books.findViewById(android.R.id.content);
        // The floating menu is taken to be the last child of the content frame.
        View menu = content.getChildAt(content.getChildCount() - 1);
        menu.performClick();
        // Each one-second idle lets the menu open or close before the next tap or lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Menu items are located by the drawable resource they were created from rather than by
        // id.
        find(content, R.drawable.website).performClick();
        assertEquals("https://www.org-site.example/ar/qa/", shadowOf(books).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The listed app is not installed, so its button opens the store page instead.
        find(content, R.drawable.mobileapp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.qcandroidfull", shadowOf(books).getNextStartedActivity().getDataString());

        // an installed app is opened itself
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.IRamadan");
        ResolveInfo ramadan = new ResolveInfo();
        ramadan.activityInfo = new ActivityInfo();
        ramadan.activityInfo.packageName = "com.IRamadan";
        ramadan.activityInfo.name = "com.IRamadan.Main";
        // Registering a launcher activity for that package makes the package manager resolve it,
        // so the next button starts that activity directly instead of a store page.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, ramadan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(content, R.drawable.ayamy).performClick();
        assertEquals("com.IRamadan.Main", shadowOf(books).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for an ImageView whose drawable was created from the given resource id. A
     * matching subtree is searched a second time to return the match, and null means no such view
     * exists anywhere below group.
     */
    private static View find(ViewGroup group, int drawable) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable)
                return child;
            if (child instanceof ViewGroup && find((ViewGroup) child, drawable) != null)
                return find((ViewGroup) child, drawable);
        }
        return null;
    }

    @Test
    public void clearingReadDataAsksThenResetsTheBookAndRefreshesTheBooks() {
        db.saveReadHadith(12, 1, 1);
        // Both "read all" flags are set so the test can show that clearing resets them.
        prefs().edit().putBoolean("read_all12", true).putBoolean("read_all_ahadith", true).apply();
        BooksActivity books = books();
        // Book 12 is the second grid item; 1 read of its 4 hadiths gives 25 %.
        assertEquals("25 %", percent(book(books, 1)));
        // This charts screen takes the book under the extra "bookid", not "book_id" as the
        // subjects screen does.
        ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class,
                new Intent(app(), ChartsActivity.class).putExtra("bookid", 12)).setup().get();
        assertEquals("المقروء 1", ((TextView) charts.findViewById(R.id.tv_read)).getText().toString());
        assertEquals("غير المقروء 3", ((TextView) charts.findViewById(R.id.tv_not_read)).getText().toString());

        // clearReadData is called directly with a view from the screen and first shows a
        // confirmation dialog; nothing is cleared until its positive button is clicked.
        charts.clearReadData(charts.findViewById(R.id.read_progress));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work started by the confirmation run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.readHadithCount(12));
        assertEquals("0 %", ((TextView) charts.findViewById(R.id.tv_read_percent)).getText().toString());
        // Clearing book 12 turns off both its own read_all12 flag and the read_all_ahadith flag.
        assertEquals(false, prefs().getBoolean("read_all12", true));
        assertEquals(false, prefs().getBoolean("read_all_ahadith", true));
        // The books screen built before the clear now reports 0 %, so its adapter's data was
        // refreshed without rebuilding the activity.
        assertEquals("0 %", percent(book(books, 1)));
    }

    @Test
    public void topBarOpensEachScreenAndHomeClearsTheTask() {
        // The top bar is driven from the search screen, and each button's started intent is read
        // in turn from the shadow's queue.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.ib_settings).performClick();
        Intent settings = shadowOf(search).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Opening settings also sets the slide-in-from-right enter animation.
        assertEquals(R.anim.slide_in_right, shadowOf(search).getPendingTransitionEnterAnimationResourceId());
        search.findViewById(R.id.ib_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        search.findViewById(R.id.ib_charts).performClick();
        assertEquals(ChartsActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        search.findViewById(R.id.ib_home).performClick();
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals(BooksActivity.class.getName(), home.getComponent().getClassName());
        // Home restarts the books screen as the root of a new task, with exactly these two flags,
        // and finishes the search screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(search.isFinishing());
    }

    @Test
    public void backFromSearchGoesToTheBooks() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Back from search does more than finish: it starts the books screen with the alpha1 enter
        // animation.
        search.onBackPressed();
        Intent back = shadowOf(search).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(BooksActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(R.anim.alpha1, shadowOf(search).getPendingTransitionEnterAnimationResourceId());
    }
}
