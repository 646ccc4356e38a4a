/*
 * Robolectric tests for the settings screen, the problem-report screen, the notification alarm and
 * the home-screen widget, each run against a database that the @Before step copies fresh. Each
 * test acts as a user or the system would, by clicking views, re-sending the alarm's broadcast or
 * creating a widget. It then checks the default SharedPreferences, the alarms held by the shadow
 * AlarmManager, the intents the app started and the posted notification. fireAlarm chains alarm,
 * receiver, service and notification, so a test must schedule an alarm through
 * AlarmHandler.setNotificationsAlarm before calling it. The read marks saved with
 * db.saveReadHadith decide where the sequential and random pickers land.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;
import static org.zalnerix.gameaelhadith.TestSupport.follow;
import static org.zalnerix.gameaelhadith.TestSupport.idleUntil;
import static org.zalnerix.gameaelhadith.TestSupport.prefs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.activities.InfoAndPaymentActivity;
import org.zalnerix.gameaelhadith.activities.ReportActivity;
import org.zalnerix.gameaelhadith.activities.SettingsActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.receivers.WidgetReceiver;
import org.zalnerix.gameaelhadith.services.AlarmService;
import org.zalnerix.gameaelhadith.utilities.AlarmHandler;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Handle on the freshly copied database, used to mark hadith as read and to fetch hadith
     * bodies that the notification and widget texts are compared against.
     */
    private DatabaseAccess db;

    @Before
    public void database() throws Exception {
        // installDatabase first nulls the self-typed static fields of DatabaseAccess,
        // DataBaseHelper and LocalBroadcastManager. Without that, getInstance could hand back a
        // singleton still bound to an earlier test's files.
        db = TestSupport.installDatabase();
    }


    private static ShadowAlarmManager alarms() {
        // The shadow records every alarm the app sets, so tests read the schedule directly instead
        // of waiting for it to fire.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static SettingsActivity settings() {
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // click listeners are wired before the test clicks.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Selects a spinner row as the dialog would see it from a user.
     */
    private static void choose(Dialog dialog, int spinner, int position) {
        Spinner view = dialog.findViewById(spinner);
        view.setSelection(position);
        // The listener is called directly so the dialog learns the choice at once. The row view
        // passed is null and the id is the position itself, so a listener reading either gets
        // these values.
        view.getOnItemSelectedListener().onItemSelected(view, null, position, position);
    }

    @Test
    public void notificationOptionsAreSavedAndScheduledOnlyWhenTheBoxIsChecked() {
        SettingsActivity settings = settings();
        // Opens the notification options dialog, which is then fetched as the latest shown dialog.
        settings.findViewById(R.id.tv_notification).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox enable = dialog.findViewById(R.id.cb_notification_options);
        // With fresh preferences the box starts unchecked, and the time spinner stays disabled
        // until it is checked.
        assertFalse(enable.isChecked());
        assertFalse(dialog.findViewById(R.id.sp_time).isEnabled());
        enable.performClick();
        assertTrue(dialog.findViewById(R.id.sp_time).isEnabled());
        // Show type 1 is the choice expected to set sequential_alarm. Book position 3 is expected
        // to be stored as book id 13, and time position 0 as a six-hour repeat.
        choose(dialog, R.id.sp_show_type, 1);
        choose(dialog, R.id.sp_books, 3);
        choose(dialog, R.id.sp_time, 0);
        // Agreeing closes the dialog and must both save every choice and schedule the alarm.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("receive_notification", false));
        assertTrue(prefs().getBoolean("sequential_alarm", false));
        assertEquals(1, AlarmHandler.getShowNotificationsType(app()));
        assertEquals(3, AlarmHandler.selectedBookPosition(app()));
        assertEquals(13, AlarmHandler.getBookID(app()));
        assertEquals(0, AlarmHandler.getRepeatTimePosition(app()));
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarms().getNextScheduledAlarm().interval);

        // Reopening the dialog shows the saved state: the box is checked again.
        settings.findViewById(R.id.tv_notification).performClick();
        dialog = ShadowDialog.getLatestDialog();
        enable = dialog.findViewById(R.id.cb_notification_options);
        assertTrue(enable.isChecked());
        // Unchecking the box and then picking time position 2 checks what happens to a choice made
        // while notifications are being turned off.
        enable.performClick();
        choose(dialog, R.id.sp_time, 2);
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(prefs().getBoolean("receive_notification", true));
        // The repeat position stays 0, so the time chosen after unchecking is not saved.
        assertEquals(0, AlarmHandler.getRepeatTimePosition(app()));
    }

    @Test
    public void reportNeedsAMessageAndATypeThenGoesToAMailApp() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // With an empty message the click only sets an error on the message field.
        report.findViewById(R.id.b_send).performClick();
        assertEquals(app().getString(R.string.empty_field), ((EditText) report.findViewById(R.id.et_message)).getError().toString());
        ((EditText) report.findViewById(R.id.et_message)).setText("خطأ في الحديث الثالث");
        // A message without a problem type is refused with a toast.
        report.findViewById(R.id.b_send).performClick();
        assertEquals(app().getString(R.string.missing_problem_type), ShadowToast.getTextOfLatestToast());
        ((Spinner) report.findViewById(R.id.sp_problems)).setSelection(1);
        // With both filled in but no app able to take a mailto intent, the report falls back to
        // the cannot-send toast.
        report.findViewById(R.id.b_send).performClick();
        assertEquals(app().getString(R.string.cannot_send_problem), ShadowToast.getTextOfLatestToast());

        // A fake mail activity is registered for the exact SENDTO mailto intent, so the next click
        // finds an app to hand the report to.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        report.findViewById(R.id.b_send).performClick();
        Intent sent = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        // The subject is a fixed text for problem type 1, and the body is the typed message
        // unchanged.
        assertEquals("خطأ في نص الحديث", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("خطأ في الحديث الثالث", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateShareWebsiteAndTheCompanyPages() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.tv_rate).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked right
        // after it happens and in this order.
        assertEquals("market://details?id=org.zalnerix.gameaelhadith", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.zalnerix.gameaelhadith", share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.tv_quter_web).performClick();
        assertEquals("https://www.donations.example/ar/qa/", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.tv_info).performClick();
        // follow checks that the click asked for InfoAndPaymentActivity and then launches it from
        // that same intent.
        InfoAndPaymentActivity info = follow(settings, InfoAndPaymentActivity.class);
        assertEquals(app().getString(R.string.company_info_title), ((TextView) info.findViewById(R.id.tv_info_title)).getText().toString());
        // The company page body is passed to loadDataWithBaseURL, and the shadow keeps that last
        // call for inspection.
        assertTrue(shadowOf((WebView) info.findViewById(R.id.webview_company_info)).getLastLoadDataWithBaseURL().data.contains("<h3>بطاقة تعريفية</h3>"));
        settings.findViewById(R.id.tv_quter_about).performClick();
        // Both rows open the same activity class, and only the title shows which page the intent
        // selected.
        InfoAndPaymentActivity about = follow(settings, InfoAndPaymentActivity.class);
        assertEquals(app().getString(R.string.qatar_info_title), ((TextView) about.findViewById(R.id.tv_info_title)).getText().toString());
    }

    /** The alarm fires: its broadcast reaches AlarmReceiver, which starts AlarmService. */
    private static Notification fireAlarm() {
        // The earliest scheduled alarm is used, so a caller that scheduled none gets null here and
        // fails on the next line.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The PendingIntent's saved intent is broadcast again by hand, standing in for the alarm
        // going off.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        app().sendBroadcast(broadcast);
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so AlarmService is built and run by hand with
        // the receiver's own intent and start id 1.
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears only after the app's worker thread posts it back, so the main
        // looper is pumped until id 1 exists.
        idleUntil(() -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        // Cancelling clears id 1, so a second fireAlarm call in one test waits for a fresh
        // notification instead of returning this one.
        notifications.cancelAll();
        return notification;
    }

    @Test
    public void alarmPostsTheNextHadithAndItsNotificationOpensItAndUpdatesTheWidget() {
        // Notifications on, show type 1 and book 12: the next hadith of book 12 is what the alarm
        // should post.
        prefs().edit().putBoolean("receive_notification", true).putInt("show_type", 1).putInt("notification_book_id", 12).apply();
        // Hadith 1 of book 12 is marked read, so the alarm should move on to hadith id 2.
        db.saveReadHadith(12, 1, 1);
        // Frequency 2 schedules the daily alarm that fireAlarm then triggers.
        AlarmHandler.setNotificationsAlarm(app(), 2);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // The widget exists before the alarm fires, so the same alarm can be seen updating it.
        int widget = widgets.createWidget(WidgetReceiver.class, R.layout.widget_background);
        Notification notification = fireAlarm();
        // The widget is updated from another thread, so the looper is pumped until its text shows
        // the expected hadith.
        idleUntil(() -> ((TextView) widgets.getViewFor(widget).findViewById(R.id.tv_matn)).getText().toString().contains("يحيى بن سعيد"));
        assertEquals("مسند أحمد", shadowOf(notification).getContentTitle().toString());
        String text = shadowOf(notification).getContentText().toString();
        assertTrue(text, text.startsWith("حدثنا يحيى بن سعيد الانصاري عن علقمة"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HadithActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("sender"));
        assertEquals(12, open.getIntExtra("book_id", 0));
        // Position is id minus one here: hadith id 2 opens at position 1, as id 4 opens at
        // position 3 in the widget test.
        assertEquals(1, open.getIntExtra("hadith_position", -1));
    }

    @Test
    public void notificationTextIsCutAtAWordBefore130Characters() {
        // No hadith is marked read this time, so the alarm posts hadith 1 of book 12, whose body
        // is read below for comparison.
        prefs().edit().putBoolean("receive_notification", true).putInt("show_type", 1).putInt("notification_book_id", 12).apply();
        AlarmHandler.setNotificationsAlarm(app(), 2);
        String text = shadowOf(fireAlarm()).getContentText().toString();
        String body = db.getHadith(12, 1, true).body;
        assertTrue(text.endsWith(" ...."));
        String cut = text.substring(0, text.length() - 5);
        // The text is cut + " ...." and the suffix is five characters long, so cut ≤ 125 keeps the
        // whole text ≤ 130. body starting with cut + " " shows that the cut falls just before a
        // space, at a word end.
        assertTrue(cut.length() <= 125 && body.startsWith(cut + " "));
    }

    @Test
    public void sequentialWalkGoesOnToTheNextBookWithUnreadHadithAndWrapsAround() {
        // The pointer starts at book 19, the last of books 11–19.
        prefs().edit().putInt("show_type", 1).putInt("notification_book_id", 19).apply();
        for (int id = 1; id <= 4; id++) {
            db.saveReadHadith(19, id, 1);
            db.saveReadHadith(11, id, 1);
        }
        // The test expects ids 1–4 to finish book 19, so the walk wraps to book 11 and lands on
        // its first unread hadith, id 5.
        AlarmHandler.generateSequentialHadith(app());
        assertEquals(11, AlarmHandler.getBookID(app()));
        assertEquals(5, AlarmHandler.getHadithID(app()));

        // everything read: from the first book's hadith 1 on, one after another
        for (int book = 11; book <= 19; book++)
            for (int id = 1; id <= 8; id++)
                db.saveReadHadith(book, id, 1);
        // With every book read, the walk sets read_all_ahadith and restarts at book 11, hadith 1.
        AlarmHandler.generateSequentialHadith(app());
        assertTrue(prefs().getBoolean("read_all_ahadith", false));
        assertEquals(11, AlarmHandler.getBookID(app()));
        assertEquals(1, AlarmHandler.getHadithID(app()));
        // The call right after that restart gives hadith 1 once more; only the third call after
        // everything is read moves on to hadith 2.
        AlarmHandler.generateSequentialHadith(app());
        assertEquals(11, AlarmHandler.getBookID(app()));
        assertEquals(1, AlarmHandler.getHadithID(app()));
        AlarmHandler.generateSequentialHadith(app());
        assertEquals(2, AlarmHandler.getHadithID(app()));
    }

    @Test
    public void sequentialWalkInOneBookStartsAgainWhenItIsRead() {
        // The walk stays in book 12, whose last hadith the test expects to be id 4.
        prefs().edit().putInt("book_number", 2).putInt("notification_book_id", 12).apply();
        db.saveReadHadith(12, 1, 1);
        // Hadith 1 read, so the next is id 2.
        AlarmHandler.generateSequentialHadith(app());
        assertEquals(2, AlarmHandler.getHadithID(app()));
        for (int id = 2; id <= 4; id++)
            db.saveReadHadith(12, id, 1);
        // Once 2–4 are read too, the book is done: the flag key is read_all followed by the book
        // id, and the walk goes back to hadith 1.
        AlarmHandler.generateSequentialHadith(app());
        assertEquals(1, AlarmHandler.getHadithID(app()));
        assertTrue(prefs().getBoolean("read_all12", false));
        // As in the all-books case, the first call after the restart repeats hadith 1.
        AlarmHandler.generateSequentialHadith(app());
        assertEquals(12, AlarmHandler.getBookID(app()));
        assertEquals(1, AlarmHandler.getHadithID(app()));
        for (int id = 2; id <= 4; id++)
            AlarmHandler.generateSequentialHadith(app());
        // Three more calls step through 2, 3 and 4 without regard to the read marks already saved.
        assertEquals(4, AlarmHandler.getHadithID(app()));
        // past the book's last hadith: hadith 1 again
        AlarmHandler.generateSequentialHadith(app());
        assertEquals(1, AlarmHandler.getHadithID(app()));
    }

    @Test
    public void randomPicksTheFirstUnreadOrAnyHadithOfTheBookItDraws() {
        // With nothing read, each of 20 draws lands on hadith 1, the first unread of whichever
        // book is drawn.
        for (int i = 0; i < 20; i++) {
            AlarmHandler.generateRandomHadith(app());
            assertEquals(1, AlarmHandler.getHadithID(app()));
        }
        for (int book = 11; book <= 19; book++)
            for (int id = 1; id <= 8; id++)
                db.saveReadHadith(book, id, 1);
        Set<Integer> picks = new HashSet<>();
        // Once all is read, any hadith of the drawn book may come up, so each pick is only
        // range-checked against that book's count.
        for (int i = 0; i < 60; i++) {
            AlarmHandler.generateRandomHadith(app());
            int book = AlarmHandler.getBookID(app());
            int hadith = AlarmHandler.getHadithID(app());
            assertTrue(hadith >= 1 && hadith <= db.getBookHadithCount(book));
            picks.add(book);
        }
        // Across 60 draws at least two books must appear, which a picker stuck on one book would
        // fail.
        assertTrue(picks.size() > 1);
    }

    @Test
    public void alarmTimesForEachFrequency() {
        long[] intervals = {AlarmManager.INTERVAL_HOUR * 6, AlarmManager.INTERVAL_HOUR * 12, AlarmManager.INTERVAL_DAY};
        // The allowed trigger hours for each frequency, in the device's time zone: every six hours
        // from 5, every twelve hours from 5, or 5 alone.
        int[][] hours = {{5, 11, 17, 23}, {5, 17}, {5}};
        for (int frequency = 0; frequency < 3; frequency++) {
            AlarmHandler.setNotificationsAlarm(app(), frequency);
            // a new schedule replaces the one before
            assertEquals(1, alarms().getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
            assertEquals(intervals[frequency], alarm.interval);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            boolean known = false;
            for (int hour : hours[frequency])
                known |= at.get(Calendar.HOUR_OF_DAY) == hour;
            // The trigger hour is printed in the failure message so a wrong slot is visible.
            assertTrue("hour " + at.get(Calendar.HOUR_OF_DAY), known);
        }
    }

    @Test
    public void bootReArmsTheAlarmAndLogsIt() throws Exception {
        // Alarms on with repeat_count 1, the same choice that frequency 1 gives in the test above.
        prefs().edit().putBoolean("alarm_enable", true).putInt("repeat_count", 1).apply();
        // setPackage makes the boot broadcast explicit, so it reaches the app's own receiver.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Boot re-arms the alarm with the twelve-hour interval that repeat_count 1 stands for.
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarms().getNextScheduledAlarm().interval);
        File log = new File(Environment.getExternalStorageDirectory(), "gameaelhadith_log.txt");
        // The receiver appends to a log file at the root of external storage, and the file is read
        // back as UTF-8.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("receive boot completed."));
    }

    @Test
    public void widgetShowsTheBookAndTheCutTextAndATapOpensTheHadith() {
        // Book 12, hadith id 4: the widget is expected to show that hadith and to open it at
        // position 3.
        prefs().edit().putBoolean("alarm_enable", true).putInt("notification_book_id", 12).putInt("hadith_id", 4).apply();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // createWidget runs the provider's update and inflates its views, so the text is there
        // without idling.
        int id = widgets.createWidget(WidgetReceiver.class, R.layout.widget_background);
        View widget = widgets.getViewFor(id);
        assertEquals("مسند أحمد", ((TextView) widget.findViewById(R.id.tv_book_title)).getText().toString());
        String text = ((TextView) widget.findViewById(R.id.tv_matn)).getText().toString();
        String cut = text.substring(0, text.length() - 5);
        // The same cut rule as the notification, but wider: cut ≤ 200 keeps the whole text ≤ 205
        // characters, ending at a word.
        assertTrue(text.endsWith(" ....") && cut.length() <= 200 && db.getHadith(12, 4, true).body.startsWith(cut + " "));
        widget.findViewById(R.id.tv_matn).performClick();
        // The tap fires a PendingIntent rather than an activity call, so the started activity is
        // recorded on the application.
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals("widget", open.getStringExtra("sender"));
        assertEquals(12, open.getIntExtra("book_id", 0));
        assertEquals(3, open.getIntExtra("hadith_position", -1));
    }
}
