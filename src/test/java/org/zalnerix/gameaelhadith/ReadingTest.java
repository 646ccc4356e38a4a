/*
 * Robolectric tests of the subjects screens, the reading pager, the reading timer, zoom,
 * bookmarks, the last-read button and sharing, each run after installDatabase. The helpers build
 * screens from intents, wait for adapters, and find the pager's fragment for a given hadith
 * position. This matters because the pager runs in reverse: for book 11's eight hadiths, the pager
 * item is 7 minus the position. Results are read back through shared preferences, DatabaseAccess,
 * BookmarksAccess and what the shadows record. Hadith ids in the database checks are the position
 * plus one.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;
import static org.zalnerix.gameaelhadith.TestSupport.follow;
import static org.zalnerix.gameaelhadith.TestSupport.idleUntil;
import static org.zalnerix.gameaelhadith.TestSupport.prefs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageButton;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.time.Duration;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zalnerix.gameaelhadith.activities.BooksActivity;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.activities.HadithListActivity;
import org.zalnerix.gameaelhadith.activities.SubjectsActivity;
import org.zalnerix.gameaelhadith.fragments.HadithFragment;
import org.zalnerix.gameaelhadith.model.BookmarksAccess;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.utilities.AlarmHandler;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void database() throws Exception {
        TestSupport.installDatabase();
    }

    /**
     * Waits for the list's adapter, then builds a new row view at the position without recycling.
     */
    static View row(ListView list, int position) {
        idleUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Pages are found through the fragment manager by their "hadith_position" argument rather than
     * by pager item, so callers pass hadith positions; the fragment must already have been created
     * by the pager.
     */
    static HadithFragment page(HadithActivity activity, int hadithPosition) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HadithFragment && f.getArguments().getInt("hadith_position") == hadithPosition)
                return (HadithFragment) f;
        }
        // Reached when no fragment for that position exists, for example a page the pager has not
        // created.
        throw new AssertionError("no page for hadith position " + hadithPosition);
    }

    @Test
    public void subjectsThenSubSubjectOpenItsFirstHadith() {
        // Given type "subjects" and a book id, the subjects screen lists that book's chapters
        // under the book's name as title.
        SubjectsActivity subjects = Robolectric.buildActivity(SubjectsActivity.class,
                new Intent(app(), SubjectsActivity.class).putExtra("type", "subjects").putExtra("book_id", 11)).setup().get();
        assertEquals("موطأ مالك", ((TextView) subjects.findViewById(R.id.tv_subject_title)).getText().toString());
        View adab = row(subjects.findViewById(R.id.list_subjects), 1);
        assertEquals("كتاب الأدب", ((TextView) adab.findViewById(R.id.tv_subject)).getText().toString());
        adab.performClick();

        // follow builds the activity the tap started, here the chapter's own subjects screen,
        // titled with the chapter.
        SubjectsActivity subSubjects = follow(subjects, SubjectsActivity.class);
        assertEquals("كتاب الأدب", ((TextView) subSubjects.findViewById(R.id.tv_subject_title)).getText().toString());
        row(subSubjects.findViewById(R.id.list_subjects), 1).performClick();

        HadithActivity reading = follow(subSubjects, HadithActivity.class);
        // The second section opens the reading screen at position 6, which is shown as hadith 7 of
        // the book's 8.
        HadithFragment hadith = page(reading, 6);
        View view = hadith.getView();
        assertEquals("الحديث رقم  7 من 8", ((TextView) view.findViewById(R.id.tv_hadith_number)).getText().toString());
        assertEquals("كتاب الأدب , باب الورع وترك الشبهات", ((TextView) view.findViewById(R.id.tv_hadith_info)).getText().toString());
        // The hadith reaches the web view as HTML passed to loadDataWithBaseURL, with the body
        // text wrapped in an anchor of class matn.
        String html = shadowOf((WebView) view.findViewById(R.id.webview_hadith)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a class='matn'>من حسن إسلام المرء تركه ما لا يعنيه</a>"));
    }

    static HadithActivity open(int bookID, int position, boolean fromSearchOrBookmark) {
        return screen(bookID, position, fromSearchOrBookmark).get();
    }

    /** The reading screen with its lifecycle at hand, for leaving and coming back. */
    static ActivityController<HadithActivity> screen(int bookID, int position, boolean fromSearchOrBookmark) {
        // The extras match what the subjects list sends; open_search_bookmark switches on the
        // behaviour of openings from search or bookmarks.
        Intent intent = new Intent(app(), HadithActivity.class).putExtra("sender", "subjects")
                .putExtra("book_id", bookID).putExtra("hadith_position", position)
                .putExtra("open_search_bookmark", fromSearchOrBookmark);
        ActivityController<HadithActivity> screen = Robolectric.buildActivity(HadithActivity.class, intent).setup();
        // Waits until the fragment for the opened position exists, so callers can use it at once.
        page(screen.get(), position);
        return screen;
    }


    /**
     * Calls the web view client's onPageFinished directly to report the page as loaded; the timer
     * tests call this before letting time pass.
     */
    static void loaded(HadithFragment page) {
        WebView web = page.getView().findViewById(R.id.webview_hadith);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
    }

    @Test
    public void pagesRunInReverseAndSwipesSaveTheReadingPosition() {
        HadithActivity reading = open(11, 2, false);
        ViewPager pager = reading.findViewById(R.id.view_pager);
        // Position 2 of book 11 is pager item 7 − 2 = 5.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(11, prefs().getInt("book_id", 0));
        // Opening alone saves the book and position as the reading point.
        assertEquals(2, prefs().getInt("hadith_position", -1));
        pager.setCurrentItem(3);
        // Moving to item 3 saves position 7 − 3 = 4.
        assertEquals(4, prefs().getInt("hadith_position", -1));
    }

    @Test
    public void openingFromSearchOrBookmarkKeepsTheSavedPositionForTenPageChanges() {
        // A different saved point, book 12 position 1, shows whether these openings overwrite it.
        prefs().edit().putInt("book_id", 12).putInt("hadith_position", 1).apply();
        HadithActivity reading = open(11, 2, true);
        ViewPager pager = reading.findViewById(R.id.view_pager);
        // the pager's move to the opened page is the first change
        for (int i = 0; i < 9; i++)
            pager.setCurrentItem(i % 2 == 0 ? 4 : 5);
        // After ten changes the earlier point is still saved.
        assertEquals(12, prefs().getInt("book_id", 0));
        // The eleventh change saves again: book 11 and position 7 − 6 = 1.
        pager.setCurrentItem(6);
        assertEquals(11, prefs().getInt("book_id", 0));
        assertEquals(1, prefs().getInt("hadith_position", -1));
    }

    @Test
    public void theReadingTimerMarksTheHadithReadAndTheButtonToggles() {
        HadithActivity reading = open(11, 2, false);
        HadithFragment page = page(reading, 2);
        loaded(page);
        DatabaseAccess db = DatabaseAccess.getInstance(app());
        // its 36 words count 54, at 150 ms each: 8.1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        // At 8.0 s the hadith, id 3 at position 2, is not yet read; at 8.2 s, past the 8.1 s
        // timer, it is.
        assertFalse(db.isReadHadith(11, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(db.isReadHadith(11, 3));
        ImageView read = page.getView().findViewById(R.id.iv_read);
        // The read icon switches to the read drawable when the timer marks the hadith.
        assertEquals(R.drawable.read, shadowOf(read.getDrawable()).getCreatedFromResId());

        // Each tap toggles both the stored read state and the icon.
        read.performClick();
        assertFalse(db.isReadHadith(11, 3));
        assertEquals(R.drawable.unread, shadowOf(read.getDrawable()).getCreatedFromResId());
        read.performClick();
        assertTrue(db.isReadHadith(11, 3));

        // the book's last hadith is page 0, where the pager has no page change to report
        loaded(page(open(11, 7, false), 7));
        // Sixty-one seconds after the page is reported loaded, the last hadith, id 8, is read, so
        // the timer runs without any page change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(db.isReadHadith(11, 8));
    }

    @Test
    public void theTimerTakesAtLeastFiveSeconds() {
        // 15 words count 22, at 150 ms each 3.3 s, raised to 5 s
        HadithActivity reading = open(13, 2, false);
        loaded(page(reading, 2));
        // 4.9 s is short of the 5 s floor and 5.1 s is past it; position 2 in book 13 is hadith id
        // 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(DatabaseAccess.getInstance(app()).isReadHadith(13, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(DatabaseAccess.getInstance(app()).isReadHadith(13, 3));
    }

    @Test
    public void firstUnreadButtonGoesToTheFirstUnreadHadith() {
        DatabaseAccess db = DatabaseAccess.getInstance(app());
        // Ids 1 to 3, which are positions 0 to 2, are read, so the first unread hadith is position
        // 3.
        for (int id = 1; id <= 3; id++)
            db.saveReadHadith(11, id, 1);
        HadithActivity reading = open(11, 6, false);
        page(reading, 6).getView().findViewById(R.id.iv_last_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // That position is pager item 7 − 3 = 4, and moving there saves position 3.
        assertEquals(4, ((ViewPager) reading.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(3, prefs().getInt("hadith_position", -1));
    }

    @Test
    public void zoomCyclesAcrossTheOpenPagesAndIsKept() {
        HadithActivity reading = open(11, 2, false);
        // A page beside the tapped one shows that zoom reaches every open page, not only the one
        // tapped.
        WebView other = page(reading, 3).getView().findViewById(R.id.webview_hadith);
        ImageButton zoom = page(reading, 2).getView().findViewById(R.id.ib_zoom);
        // Each tap moves to the next size; after 82 it wraps to 70, and the fifth tap below brings
        // it back to 74.
        int[] sizes = {74, 78, 82, 70};
        for (int size : sizes) {
            zoom.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Open pages are resized by running the zoom JavaScript function with a percentage;
            // the size is kept under hadithtextsize while the zoom key stays 0.
            assertEquals("javascript:zoom('" + size + "%');", shadowOf(other).getLastLoadedUrl());
            assertEquals(size, prefs().getInt("hadithtextsize", 0));
        }
        assertEquals(0, prefs().getInt("zoom", -1));
        zoom.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A newly opened screen builds its HTML with the kept size.
        HadithActivity again = open(12, 0, false);
        String html = shadowOf((WebView) page(again, 0).getView().findViewById(R.id.webview_hadith)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("font-size:74%"));
    }

    @Test
    public void bookmarkAPageThenOpenItFromTheBookmarksList() {
        HadithActivity reading = open(11, 2, false);
        ImageButton bookmark = page(reading, 2).getView().findViewById(R.id.ib_bookmark_hadith);
        bookmark.performClick();
        // Position 2 of book 11 is hadith id 3.
        assertTrue(new BookmarksAccess(app()).isHadithInBookmarked(11, 3));
        assertEquals(R.drawable.bookmarked, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        // the same hadith id in another book is not bookmarked, and toggling it there keeps this one
        ImageButton other = page(open(12, 2, false), 2).getView().findViewById(R.id.ib_bookmark_hadith);
        assertEquals(R.drawable.not_bookmarked, shadowOf(other.getDrawable()).getCreatedFromResId());
        other.performClick();
        other.performClick();
        assertTrue(new BookmarksAccess(app()).isHadithInBookmarked(11, 3));

        reading.findViewById(R.id.ib_bookmarks).performClick();
        HadithListActivity list = follow(reading, HadithListActivity.class);
        View item = row(list.findViewById(R.id.ahadith_list), 0);
        // Rows show the book name followed by the hadith id.
        assertEquals("موطأ مالك, 3", ((TextView) item.findViewById(R.id.tv_book)).getText().toString());
        item.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Opening a bookmark passes the position, which is the id minus one, and marks the opening
        // as coming from a bookmark.
        assertEquals(2, opened.getIntExtra("hadith_position", -1));
        assertTrue(opened.getBooleanExtra("open_search_bookmark", false));

        // Tapping the same button again removes the only bookmark, after which the bookmarks
        // button shows a toast instead of opening the list.
        bookmark.performClick();
        assertFalse(new BookmarksAccess(app()).haveBookmarks());
        reading.findViewById(R.id.ib_bookmarks).performClick();
        assertEquals(app().getString(R.string.no_bookmarks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksListShowsTwentyThenLoadsTheRest() {
        BookmarksAccess bookmarks = new BookmarksAccess(app());
        // i/4 and i%4 spread the 21 bookmarks over books 11 to 16, four in each; the last, i = 20,
        // is book 16, hadith 1.
        for (int i = 0; i < 21; i++)
            bookmarks.addToBookmarks(11 + i / 4, 1 + i % 4);
        // With sender 2 the list screen shows the bookmarks.
        HadithListActivity list = Robolectric.buildActivity(HadithListActivity.class,
                new Intent(app(), HadithListActivity.class).putExtra("sender", 2)).setup().get();
        ListView view = list.findViewById(R.id.ahadith_list);
        // Only 20 bookmarks are shown at first, so row 20 holds the load-more button, and the
        // count is 21 either way.
        View more = row(view, 20);
        assertEquals(21, view.getAdapter().getCount());
        assertEquals("عدد المفضلة : 21", ((TextView) list.findViewById(R.id.tv_results_count)).getText().toString());
        // newest first
        assertEquals("سنن ابن ماجه, 1", ((TextView) row(view, 0).findViewById(R.id.tv_book)).getText().toString());
        more.findViewById(R.id.b_load_more).performClick();
        // After the rest loads, row 20 is a real bookmark, the oldest: book 11, hadith 1.
        idleUntil(() -> view.getAdapter().getCount() == 21 && view.getAdapter().getView(20, null, view).findViewById(R.id.b_load_more) == null);
        assertEquals("موطأ مالك, 1", ((TextView) row(view, 20).findViewById(R.id.tv_book)).getText().toString());
    }

    @Test
    public void lastReadOpensTheSavedPositionOrSaysThereIsNone() {
        // the books screen's first launch saves the notification options, which are no reading position
        Robolectric.buildActivity(BooksActivity.class).setup().get().findViewById(R.id.ib_last_read).performClick();
        assertEquals(app().getString(R.string.no_stop_point), ShadowToast.getTextOfLatestToast());

        HadithActivity reading = open(13, 1, false);
        // generateSequentialHadith runs between opening and the check, yet last-read still opens
        // the point the reading screen saved, book 13 position 1.
        AlarmHandler.generateSequentialHadith(app());
        reading.findViewById(R.id.ib_last_read).performClick();
        Intent last = shadowOf(reading).getNextStartedActivity();
        assertEquals(13, last.getIntExtra("book_id", 0));
        assertEquals(1, last.getIntExtra("hadith_position", -1));
    }

    @Test
    public void shareSendsThePageAsAnImage() {
        HadithActivity reading = open(11, 0, false);
        HadithFragment page = page(reading, 0);
        View button = page.getView().findViewById(R.id.ib_share_hadith);
        // storage refused: a toast, and the button can be tapped again
        button.performClick();
        // The first tap asks for the storage permission, and the test answers that request as
        // refused through the fragment's callback with request code 1.
        idleUntil(() -> shadowOf(reading).getLastRequestedPermission() != null);
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app().getString(R.string.app_need_permission), ShadowToast.getTextOfLatestToast());
        // A refusal shows a toast and leaves the button clickable.
        assertTrue(button.isClickable());
        // Clearing the queue keeps any intent from the refused attempt out of the check below.
        shadowOf(reading).clearNextStartedActivities();

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        // With the permission granted, the chooser may be started only after the tap returns,
        // hence the wait.
        idleUntil(() -> shadowOf(reading).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(reading).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared stream points to a non-empty PNG file.
        assertTrue(image.getName().endsWith(".png") && image.length() > 0);
    }
}
