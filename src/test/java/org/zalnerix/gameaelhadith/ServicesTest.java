/*
 * Tests the app paths that call the server started by StandInServer: the narrator popup and its
 * tabbed details, the tafseer dialog and book list, the donation form and the splash screen's call
 * after a push subscription. Each test starts from an installed database and a running server, and
 * after each test every AsyncTask pool thread is waited out and the main looper drained so a late
 * callback cannot reach the next test. Helpers call the page's JavaScript bridge from its own
 * thread, hold background loads in a PausedExecutorService so a test can close or recreate a
 * screen before a load ends, and wait for a tagged dialog fragment's pager once its progress view
 * is gone.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;
import static org.zalnerix.gameaelhadith.TestSupport.follow;
import static org.zalnerix.gameaelhadith.TestSupport.idleUntil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.onesignal.OSSubscriptionState;
import com.onesignal.OSSubscriptionStateChanges;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.zalnerix.gameaelhadith.fragments.NarretorInfoFragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.activities.InfoAndPaymentActivity;
import org.zalnerix.gameaelhadith.activities.SettingsActivity;
import org.zalnerix.gameaelhadith.activities.SplashActivity;
import org.zalnerix.gameaelhadith.dialogs.DialogContainer;
import org.zalnerix.gameaelhadith.fragments.HadithFragment;
import org.zalnerix.gameaelhadith.model.TafseerBooks;
import org.zalnerix.gameaelhadith.utilities.ApiService;
import org.zalnerix.gameaelhadith.utilities.HadithUtility;
import org.zalnerix.standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Pages read the installed database while popups, tafseer and donations call the server, so
     * both are set up for every test.
     */
    @Before
    public void databaseAndServer() throws Exception {
        TestSupport.installDatabase();
        StandInServer.start();
    }

    /** The pages' loads end in this test: a late result would land in the next test's looper. */
    @After
    public void finishLoads() {
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor on Android, so the cast holds;
        // the wait ends when no task is running, and the idle then delivers any results those
        // tasks posted to the main thread.
        idleUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears the shadow's active network, so every connectivity check the app makes afterwards in
     * this test sees no network.
     */
    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Opens HadithActivity at the given book and position through ReadingTest and returns the
     * fragment showing that position.
     */
    private static HadithFragment page(int bookID, int position) {
        HadithActivity reading = ReadingTest.open(bookID, position, false);
        return ReadingTest.page(reading, position);
    }

    /** The page script's call when a narrator mark is tapped, made on the WebView's own thread. */
    private static Dialog tapNarrator(HadithFragment page, String name, String id) {
        WebView web = page.getView().findViewById(R.id.webview_hadith);
        // The interface object is fetched from the WebView shadow under the name the page script
        // uses, and setOnClick runs on a new thread, not the main one; whatever it posts to the
        // main thread runs in the idle after the join, before the latest dialog is read.
        Thread bridge = new Thread(() -> ((HadithFragment.JSInterface) shadowOf(web).getJavascriptInterface("onClickInterface")).setOnClick(name, id));
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            // An interrupt while waiting for the bridge thread fails the test instead of going on
            // with a popup that may not exist.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Holds the app's background loads until the test runs them. */
    private static PausedExecutorService holdLoads() {
        PausedExecutorService loads = new PausedExecutorService();
        // From here on AsyncTasks run on this executor, so none of them runs until the test calls
        // runAll; this lets a test close, stop or recreate a screen while a load is still queued.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        return loads;
    }

    /**
     * Waits in three steps: a fragment with this tag exists and has a view, its progress view has
     * become GONE, and the looper has run whatever was posted when loading ended; only then is the
     * pager returned.
     */
    private static ViewPager pager(FragmentManager fm, String tag) {
        idleUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        View dialog = fm.findFragmentByTag(tag).getView();
        View progress = dialog.findViewById(R.id.progress);
        idleUntil(() -> progress != null && progress.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.findViewById(R.id.viewpager);
    }

    /**
     * Appends each page title with a trailing '|', so five tabs read "a|b|c|d|e|" and one
     * assertion checks both their order and their count.
     */
    private static String titles(ViewPager pager) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            titles.append(pager.getAdapter().getPageTitle(i)).append('|');
        return titles.toString();
    }

    @Test
    public void tappedNarratorShowsItsGradeAndMoreOpensItsTabsThenATeacher() {
        HadithFragment page = page(11, 0);
        WebView web = page.getView().findViewById(R.id.webview_hadith);
        // The bridge answers a grade query for narrator id 5 directly; the popup colours that same
        // grade text with HadithUtility.getColor.
        assertEquals("ثقة إمام دار الهجرة",
                ((HadithFragment.JSInterface) shadowOf(web).getJavascriptInterface("onClickInterface")).getRawyRotba("5"));
        Dialog popup = tapNarrator(page, "الإمام مالك", "5");
        assertEquals("مالك بن أنس", ((TextView) popup.findViewById(R.id.narretor_name)).getText().toString());
        assertEquals("الإمام مالك", ((TextView) popup.findViewById(R.id.narretor_laqab)).getText().toString());
        TextView grade = popup.findViewById(R.id.narretor_rotba);
        assertEquals(HadithUtility.getColor("ثقة إمام دار الهجرة"), grade.getCurrentTextColor());

        // More closes the popup and opens the NarretorInfoDialog fragment in the page's child
        // fragment manager, on its last tab, index 4.
        popup.findViewById(R.id.more_btn).performClick();
        assertFalse(popup.isShowing());
        ViewPager tabs = pager(page.getChildFragmentManager(), "NarretorInfoDialog");
        assertEquals("تهذيب الكمال|الجرح والتعديل|التلاميذ|الشيوخ|معلومات الراوي|", titles(tabs));
        assertEquals(4, tabs.getCurrentItem());
        View info = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 4)).getView();
        assertEquals("مالك بن أنس بن مالك الأصبحي", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

        // Tab 3 holds the teachers list; its first row is created and bound through the adapter
        // and clicked, which opens another NarretorInfoDialog in the activity's fragment manager
        // rather than the page's.
        RecyclerView teachers = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 3)).getView().findViewById(R.id.recyclerView);
        assertEquals(3, teachers.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = teachers.getAdapter().createViewHolder(teachers, 0);
        teachers.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
        ViewPager teacher = pager(page.getActivity().getSupportFragmentManager(), "NarretorInfoDialog");
        View teacherInfo = ((Fragment) teacher.getAdapter().instantiateItem(teacher, teacher.getCurrentItem())).getView();
        assertEquals("نافع مولى عبد الله بن عمر", ((TextView) teacherInfo.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void narratorWithoutKamalOrStudentsAndAnUnknownOneShowWhatThereIs() {
        // Narrator 12 at position 5 has no تهذيب الكمال tab, leaving four titles, and its students
        // tab lists nothing.
        HadithFragment page = page(11, 5);
        tapNarrator(page, "عطاء", "12").findViewById(R.id.more_btn).performClick();
        ViewPager tabs = pager(page.getChildFragmentManager(), "NarretorInfoDialog");
        assertEquals("الجرح والتعديل|التلاميذ|الشيوخ|معلومات الراوي|", titles(tabs));
        RecyclerView students = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 1)).getView().findViewById(R.id.recyclerView);
        assertEquals(0, students.getAdapter().getItemCount());

        ((DialogContainer) page.getChildFragmentManager().findFragmentByTag("NarretorInfoDialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        tapNarrator(page, "الخوزي", "13").findViewById(R.id.more_btn).performClick();
        ViewPager none = pager(page.getChildFragmentManager(), "NarretorInfoDialog");
        // For narrator 13 the dialog still opens and its progress still ends, but the pager is
        // given no adapter.
        assertNull(none.getAdapter());
    }

    @Test
    public void narratorLoadEndingAfterTheDialogClosedIsDroppedAndTabsSurviveARecreatedScreen() {
        HadithFragment page = page(11, 0);
        Dialog popup = tapNarrator(page, "الإمام مالك", "5");
        // Loads are held only after the popup is shown, so the queue holds the details load that
        // More starts.
        PausedExecutorService loads = holdLoads();
        popup.findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loads.hasQueuedTasks());
        ((DialogContainer) page.getChildFragmentManager().findFragmentByTag("NarretorInfoDialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getChildFragmentManager().findFragmentByTag("NarretorInfoDialog"));

        // A controller is kept so this second screen can be recreated while the dialog is open.
        ActivityController<HadithActivity> screen = ReadingTest.screen(11, 0, false);
        page = ReadingTest.page(screen.get(), 0);
        tapNarrator(page, "الإمام مالك", "5").findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loads.runAll();
        pager(page.getChildFragmentManager(), "NarretorInfoDialog");
        // Recreating the activity queues the new page's loads, which runAll releases; the restored
        // dialog in the new page's child manager must still show the narrator name on tab 4 and
        // non-empty تهذيب الكمال text on tab 0.
        screen.recreate();
        loads.runAll();
        page = ReadingTest.page(screen.get(), 0);
        ViewPager tabs = pager(page.getChildFragmentManager(), "NarretorInfoDialog");
        View info = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 4)).getView();
        assertEquals("مالك بن أنس بن مالك الأصبحي", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        View kamal = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView();
        assertTrue(((TextView) kamal.findViewById(R.id.tv_tahzeebelkamal)).getText().length() > 0);
    }

    @Test
    public void narratorListWithoutTeachersShowsAgainWhenItsViewIsMadeAgain() {
        HadithActivity reading = ReadingTest.open(11, 0, false);
        FragmentManager fm = reading.getSupportFragmentManager();
        // The fragment for narrator 12 is added straight to the activity content, outside any
        // dialog.
        NarretorInfoFragment narrator = NarretorInfoFragment.newInstance(12);
        fm.beginTransaction().add(android.R.id.content, narrator).commitNow();
        RecyclerView first = narrator.getView().findViewById(R.id.recyclerView);
        idleUntil(() -> first.getAdapter() != null);
        // Replacing it with a back-stack entry destroys its view but keeps the fragment; popping
        // the stack builds the view again, and the new list must fill again with three items.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        fm.popBackStackImmediate();
        RecyclerView again = narrator.getView().findViewById(R.id.recyclerView);
        idleUntil(() -> again.getAdapter() != null);
        assertEquals(3, again.getAdapter().getItemCount());
        // getItemViewType(2) gives the header type, so the holder made here uses the header
        // layout, which shows the students string.
        RecyclerView.ViewHolder header = again.getAdapter().createViewHolder(again, again.getAdapter().getItemViewType(2));
        again.getAdapter().bindViewHolder(header, 2);
        assertEquals(app().getString(R.string.students), ((TextView) header.itemView.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void moreWithoutNetworkSaysSoAndKeepsThePopup() {
        HadithFragment page = page(11, 0);
        Dialog popup = tapNarrator(page, "نافع", "4");
        // Going offline only after the popup is shown means the tap itself worked and only More
        // meets no network: the popup stays open and a toast reports it.
        offline();
        popup.findViewById(R.id.more_btn).performClick();
        assertTrue(popup.isShowing());
        assertEquals(app().getString(R.string.internet_not_avaliable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the page once its tafseer button is enabled; the tests pass only positions whose
     * button does get enabled.
     */
    private static HadithFragment withTafseer(int position) {
        HadithFragment page = page(11, position);
        View button = page.getView().findViewById(R.id.iv_tafseer);
        idleUntil(button::isEnabled);
        return page;
    }

    @Test
    public void tafseerOpensAtTheLinkedPageAmongItsBooksPages() {
        HadithFragment page = withTafseer(0);
        page.getView().findViewById(R.id.iv_tafseer).performClick();
        ViewPager pages = pager(page.getChildFragmentManager(), "TafseerDialog");
        // The titles run from #122 down to #118 and the pager starts at index 2, page 120, leaving
        // two pages on each side of it.
        assertEquals("#122|#121|#120|#119|#118|", titles(pages));
        assertEquals(2, pages.getCurrentItem());
        View linked = ((Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView();
        TextView counter = linked.findViewById(R.id.tv_hadith_number);
        idleUntil(() -> counter.getText().length() > 0);
        assertEquals("جزء 3 / صفحة 120", counter.getText().toString());
        // The linked page's HTML marks the matching passage with an anchor whose id is redirect.
        String html = shadowOf((WebView) linked.findViewById(R.id.webview_hadith)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a id='redirect'>[إنما الأعمال بالنيات]</a>"));
    }

    @Test
    public void twoTafseerBooksOfferAChoiceAndTheTafseerKeepsItsOwnZoom() {
        HadithFragment page = withTafseer(1);
        page.getView().findViewById(R.id.iv_tafseer).performClick();
        // With two tafseer books the button first shows a list dialog; find walks its decor view
        // to the ListView, whose item 1 is تفسير ابن كثير.
        ListView books = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, books.getAdapter().getCount());
        assertEquals("تفسير ابن كثير", books.getAdapter().getItem(1));
        // Choosing item 1 opens three pages, #46 to #44, at index 1.
        books.performItemClick(null, 1, 1);
        ViewPager pages = pager(page.getChildFragmentManager(), "TafseerDialog");
        assertEquals("#46|#45|#44|", titles(pages));
        assertEquals(1, pages.getCurrentItem());

        View dialog = page.getChildFragmentManager().findFragmentByTag("TafseerDialog").getView();
        ImageButton zoom = dialog.findViewById(R.id.zoomBtn);
        // One press loads zoom('74%') into the current page while the hadithtextsize preference
        // still reads 70, so the tafseer zoom is kept apart from the reading text size.
        zoom.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View current = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        assertEquals("javascript:zoom('74%');", shadowOf((WebView) current.findViewById(R.id.webview_hadith)).getLastLoadedUrl());
        assertEquals(70, TestSupport.prefs().getInt("hadithtextsize", 70));

        ((DialogContainer) page.getChildFragmentManager().findFragmentByTag("TafseerDialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        page.getView().findViewById(R.id.iv_tafseer).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        ViewPager again = pager(page.getChildFragmentManager(), "TafseerDialog");
        View reopened = ((Fragment) again.getAdapter().instantiateItem(again, again.getCurrentItem())).getView();
        WebView web = reopened.findViewById(R.id.webview_hadith);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("font-size:74%"));
    }

    @Test
    public void tafseerPageLeftWhileLoadingLoadsWhenShownAgain() {
        ActivityController<HadithActivity> screen = ReadingTest.screen(11, 0, false);
        HadithFragment page = ReadingTest.page(screen.get(), 0);
        View button = page.getView().findViewById(R.id.iv_tafseer);
        idleUntil(button::isEnabled);
        // Loads are held before the click; the first runAll lets the pager appear while a page
        // load stays queued, and that load then runs while the screen is stopped.
        PausedExecutorService loads = holdLoads();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loads.runAll();
        ViewPager pages = pager(page.getChildFragmentManager(), "TafseerDialog");
        assertTrue(loads.hasQueuedTasks());
        screen.pause().stop();
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume and another runAll, page 120's counter fills in, so a page whose load ended
        // while the screen was stopped still loads when shown again.
        screen.start().resume();
        loads.runAll();
        TextView counter = ((Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView().findViewById(R.id.tv_hadith_number);
        idleUntil(() -> counter.getText().length() > 0);
        assertEquals("جزء 3 / صفحة 120", counter.getText().toString());
    }

    /**
     * Depth-first walk that returns the first ListView at or under view, or null when there is
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void tafseerButtonStaysOffWithoutTafseerAndSaysSoOffline() {
        HadithFragment none = page(11, 2);
        // Position 2 has no tafseer; even after a second of main-looper time its button is still
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(none.getView().findViewById(R.id.iv_tafseer).isEnabled());

        HadithFragment page = withTafseer(0);
        // Going offline after the button is enabled makes the click show the no-internet toast
        // instead of opening the dialog.
        offline();
        page.getView().findViewById(R.id.iv_tafseer).performClick();
        assertEquals(app().getString(R.string.internet_not_avaliable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tafseerBookListsOfTheService() {
        // Book list queries: the pair (1, 2) returns two books, (1, 1) one, الطبري at page id 120,
        // and (1, 9) an empty list.
        assertEquals(2, ApiService.getTafseerAuthors(1, 2).size());
        TafseerBooks first = ApiService.getTafseerAuthors(1, 1).get(0);
        assertEquals("تفسير الطبري", first.getTafseerbooktitle());
        assertEquals(120, first.getTafseerpageid());
        assertEquals(0, ApiService.getTafseerAuthors(1, 9).size());
    }

    /**
     * Opens the donation dialog, picks a spinner item, types a custom amount when one is given and
     * presses agree. A dialog still showing means the input was refused and null is returned;
     * otherwise the started InfoAndPaymentActivity is followed and the helper waits until its
     * WebView has loaded data or its progress view is gone.
     */
    private static InfoAndPaymentActivity donate(SettingsActivity settings, int choice, String custom) {
        settings.onCompanyDonateClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_amount)).setSelection(choice);
        shadowOf(Looper.getMainLooper()).idle();
        // Null leaves the amount field as it is, while an empty string sets it to empty text,
        // which is refused.
        if (custom != null)
            ((EditText) dialog.findViewById(R.id.edittext_amount)).setText(custom);
        dialog.findViewById(R.id.tv_agree).performClick();
        if (dialog.isShowing())
            return null;
        InfoAndPaymentActivity payment = follow(settings, InfoAndPaymentActivity.class);
        WebView web = payment.findViewById(R.id.webview_company_info);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                || payment.findViewById(R.id.progress).getVisibility() == View.GONE);
        return payment;
    }

    private static String form(InfoAndPaymentActivity payment) {
        return shadowOf((WebView) payment.findViewById(R.id.webview_company_info)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void donationOfAPresetOrCustomAmountLoadsThePaymentForm() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        InfoAndPaymentActivity preset = donate(settings, 3, null);
        // Choice 3 yields a form whose i field ends in -50, and choice 6 with "75" ends in -75, so
        // the amount is the last part of the BASKET value.
        assertTrue(form(preset), form(preset).matches("(?s).*name='i'\\s+value='BASKET-\\d+-50'.*"));
        assertTrue(form(preset).contains("action=\"https://payment.donations.example/ar/payments/pay\""));
        InfoAndPaymentActivity custom = donate(settings, 6, "75");
        assertTrue(form(custom).matches("(?s).*value='BASKET-\\d+-75'.*"));
    }

    @Test
    public void donationRefusesNoChoiceAnEmptyAmountAndOfflineAndShowsTheServersError() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Choice 0 and choice 6 with an empty amount both keep the dialog open and show
        // donation_amount_error.
        assertNull(donate(settings, 0, null));
        assertEquals(app().getString(R.string.donation_amount_error), ShadowToast.getTextOfLatestToast());
        assertNull(donate(settings, 6, ""));
        assertEquals(app().getString(R.string.donation_amount_error), ShadowToast.getTextOfLatestToast());

        // the field keeps nine digits, which always fit an int; the portal refuses that many
        InfoAndPaymentActivity refused = donate(settings, 6, "99999999999");
        // This amount still opens the payment screen, so donate's wait ends on the progress view:
        // the WebView loads nothing and a server_error toast shows.
        assertNull(shadowOf((WebView) refused.findViewById(R.id.webview_company_info)).getLastLoadDataWithBaseURL());
        assertEquals(app().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        offline();
        // Choice 2 is a valid preset, yet offline the dialog stays open and no_internet is shown.
        assertNull(donate(settings, 2, null));
        assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscriptionAsksForAppInfoThenStopsAtTheHiddenKey() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // REQUESTS is cleared under the lock it is read under, so the count later covers only
        // requests made after the subscription change.
        synchronized (StandInServer.REQUESTS) {
            StandInServer.REQUESTS.clear();
        }
        // The change describes this device moving to subscribed with user id player-1.
        splash.onOSSubscriptionChanged(subscribed("player-1"));
        // The token lives in a private field, read by reflection; the wait polls until it is no
        // longer null.
        Field token = SplashActivity.class.getDeclaredField("encyrptedTokenFinal");
        token.setAccessible(true);
        idleUntil(() -> {
            try {
                return token.get(splash) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("U3RhbmQtaW4gYXBwIGluZm8gdG9rZW4sIG5vdCB0aGUgcmVhbCBvbmUu", token.get(splash));
        // Three more seconds of main-looper time pass, and still one request was recorded, the app
        // info request, so the flow goes no further after storing the token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        synchronized (StandInServer.REQUESTS) {
            assertEquals(1, StandInServer.REQUESTS.size());
            assertTrue(StandInServer.REQUESTS.get(0).startsWith("mobileservices.example /api/mobiledevice/Getappinfo"));
        }
    }

    /** The push SDK's news that this device went from unsubscribed to subscribed. */
    private static OSSubscriptionStateChanges subscribed(String userId) throws Exception {
        // The state's two-boolean constructor is reached by reflection; both states start from
        // (true, false), then the user id, push token and both subscription flags are set on to so
        // it reads as subscribed.
        Constructor<OSSubscriptionState> state = OSSubscriptionState.class.getDeclaredConstructor(boolean.class, boolean.class);
        state.setAccessible(true);
        OSSubscriptionState from = state.newInstance(true, false), to = state.newInstance(true, false);
        set(to, "userId", userId);
        set(to, "pushToken", "token");
        set(to, "userSubscriptionSetting", true);
        set(to, "accepted", true);
        OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges();
        set(changes, "from", from);
        set(changes, "to", to);
        return changes;
    }

    /**
     * getDeclaredField looks only at the target's own class, so a field declared in a superclass
     * would throw NoSuchFieldException here.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
