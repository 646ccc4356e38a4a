package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;
import static org.zalnerix.gameaelhadith.TestSupport.follow;
import static org.zalnerix.gameaelhadith.TestSupport.idleUntil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.activities.SubjectsActivity;
import org.zalnerix.gameaelhadith.fragments.HadithFragment;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void database() throws Exception {
        TestSupport.installDatabase();
    }

    static View row(ListView list, int position) {
        idleUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    static HadithFragment page(HadithActivity activity, int hadithPosition) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HadithFragment && f.getArguments().getInt("hadith_position") == hadithPosition)
                return (HadithFragment) f;
        }
        throw new AssertionError("no page for hadith position " + hadithPosition);
    }

    @Test
    public void subjectsThenSubSubjectOpenItsFirstHadith() {
        SubjectsActivity subjects = Robolectric.buildActivity(SubjectsActivity.class,
                new Intent(app(), SubjectsActivity.class).putExtra("type", "subjects").putExtra("book_id", 11)).setup().get();
        assertEquals("موطأ مالك", ((TextView) subjects.findViewById(R.id.tv_subject_title)).getText().toString());
        View adab = row(subjects.findViewById(R.id.list_subjects), 1);
        assertEquals("كتاب الأدب", ((TextView) adab.findViewById(R.id.tv_subject)).getText().toString());
        adab.performClick();

        SubjectsActivity subSubjects = follow(subjects, SubjectsActivity.class);
        assertEquals("كتاب الأدب", ((TextView) subSubjects.findViewById(R.id.tv_subject_title)).getText().toString());
        row(subSubjects.findViewById(R.id.list_subjects), 1).performClick();

        HadithActivity reading = follow(subSubjects, HadithActivity.class);
        HadithFragment hadith = page(reading, 6);
        View view = hadith.getView();
        assertEquals("الحديث رقم  7 من 8", ((TextView) view.findViewById(R.id.tv_hadith_number)).getText().toString());
        assertEquals("كتاب الأدب , باب الورع وترك الشبهات", ((TextView) view.findViewById(R.id.tv_hadith_info)).getText().toString());
        String html = shadowOf((WebView) view.findViewById(R.id.webview_hadith)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a class='matn'>من حسن إسلام المرء تركه ما لا يعنيه</a>"));
    }

    static HadithActivity open(int bookID, int position, boolean fromSearchOrBookmark) {
        Intent intent = new Intent(app(), HadithActivity.class).putExtra("sender", "subjects")
                .putExtra("book_id", bookID).putExtra("hadith_position", position)
                .putExtra("open_search_bookmark", fromSearchOrBookmark);
        HadithActivity activity = Robolectric.buildActivity(HadithActivity.class, intent).setup().get();
        page(activity, position);
        return activity;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void loaded(HadithFragment page) {
        WebView web = page.getView().findViewById(R.id.webview_hadith);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
    }

    @Test
    public void pagesRunInReverseAndSwipesSaveTheReadingPosition() {
        HadithActivity reading = open(11, 2, false);
        ViewPager pager = reading.findViewById(R.id.view_pager);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(11, prefs().getInt("book_id", 0));
        assertEquals(2, prefs().getInt("hadith_position", -1));
        pager.setCurrentItem(3);
        assertEquals(4, prefs().getInt("hadith_position", -1));
    }

    @Test
    public void openingFromSearchOrBookmarkKeepsTheSavedPositionForTenPageChanges() {
        prefs().edit().putInt("book_id", 12).putInt("hadith_position", 1).apply();
        HadithActivity reading = open(11, 2, true);
        ViewPager pager = reading.findViewById(R.id.view_pager);
        // the pager's move to the opened page is the first change
        for (int i = 0; i < 9; i++)
            pager.setCurrentItem(i % 2 == 0 ? 4 : 5);
        assertEquals(12, prefs().getInt("book_id", 0));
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
        assertFalse(db.isReadHadith(11, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(db.isReadHadith(11, 3));
        ImageView read = page.getView().findViewById(R.id.iv_read);
        assertEquals(R.drawable.read, shadowOf(read.getDrawable()).getCreatedFromResId());

        read.performClick();
        assertFalse(db.isReadHadith(11, 3));
        assertEquals(R.drawable.unread, shadowOf(read.getDrawable()).getCreatedFromResId());
        read.performClick();
        assertTrue(db.isReadHadith(11, 3));
    }

    @Test
    public void theTimerTakesAtLeastFiveSeconds() {
        // 15 words count 22, at 150 ms each 3.3 s, raised to 5 s
        HadithActivity reading = open(13, 2, false);
        loaded(page(reading, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(DatabaseAccess.getInstance(app()).isReadHadith(13, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(DatabaseAccess.getInstance(app()).isReadHadith(13, 3));
    }

    @Test
    public void firstUnreadButtonGoesToTheFirstUnreadHadith() {
        DatabaseAccess db = DatabaseAccess.getInstance(app());
        for (int id = 1; id <= 3; id++)
            db.saveReadHadith(11, id, 1);
        HadithActivity reading = open(11, 6, false);
        page(reading, 6).getView().findViewById(R.id.iv_last_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ViewPager) reading.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(3, prefs().getInt("hadith_position", -1));
    }
}
