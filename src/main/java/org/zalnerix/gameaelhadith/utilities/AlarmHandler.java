/*
 * Picks which hadith the notifications and widget show next, and schedules the repeating alarm
 * that triggers them. All of its state lives in the default shared preferences.
 * saveNotificationsOptions stores the chosen show type, book and repeat count, and
 * setNotificationsAlarm arms an AlarmManager broadcast to AlarmReceiver. generateRandomHadith and
 * generateSequentialHadith each write a book ID and a hadith ID, which getBookID and getHadithID
 * read back, so a generate call must run before those reads for the selection to move on.
 * updateWidget asks the home-screen widgets to redraw.
 */
package org.zalnerix.gameaelhadith.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.receivers.AlarmReceiver;
import org.zalnerix.gameaelhadith.receivers.WidgetReceiver;

public class AlarmHandler {
    /**
     * Preference keys: BOOK_ID and HADITH_ID hold the current selection, and the others hold the
     * options saved by saveNotificationsOptions.
     */
    private final static String BOOK_ID = "notification_book_id";
    private static final String BOOK_POSITION = "book_number";
    private final static String HADITH_ID = "hadith_id";
    private static final String REPEAT_COUNT = "repeat_count";
    private static final String SHOW_TYPE = "show_type";
    /**
     * Show-type value for random order; any other stored value turns the sequential flag on.
     */
    public static final int SHOW_RANDOM = 0;

    /**
     * @return which type of show notifications
     */
    public static int getShowNotificationsType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(SHOW_TYPE, SHOW_RANDOM);
    }

    /**
     * @return Selected Book Index in spinner settings of notifications
     */
    public static int selectedBookPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getInt(BOOK_POSITION, 0);
    }

    private static void saveBookPosition(Context context, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(BOOK_POSITION, position).apply();
    }

    /**
     * @return Selected Repeat Time in spinner settings of notifications
     */
    public static int getRepeatTimePosition(Context context) {
        // The default of 2 selects the daily case in setNotificationsAlarm.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(REPEAT_COUNT, 2);
    }

    /**
     * Reads the list by position: index 0 is the show type, 1 is the book spinner position and 2
     * is the repeat count. A shorter list updates only its first entries, and items past index 2
     * are ignored.
     */
    public static void saveNotificationsOptions(Context context, List<Integer> spinnerItems) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        for (int index = 0; index < spinnerItems.size(); index++) {
            switch (index) {
                case 0:
                    int showType = spinnerItems.get(index);
                    sharedPreferences.edit().putInt(SHOW_TYPE, showType).apply();
                    // Derives SEQUENTIAL_ALARM from the show type: false for SHOW_RANDOM and true
                    // for any other value.
                    if (showType == SHOW_RANDOM) {
                        sharedPreferences.edit().putBoolean(AppConstants.SEQUENTIAL_ALARM, false).apply();
                    } else sharedPreferences.edit().putBoolean(AppConstants.SEQUENTIAL_ALARM, true).apply();
                    break;
                case 1:
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
                    // Position 0 maps to the database's first book, not to a lookup by position;
                    // the resulting ID becomes the current book.
                    if (spinnerItems.get(index) != 0)
                        saveBookID(context, databaseAccess.getbookID(spinnerItems.get(index)));
                    else saveBookID(context, databaseAccess.getFirstBookID());
                    // The raw position is kept apart from the ID because selectedBookPosition
                    // returns it, and generateSequentialHadith uses it to tell all-books mode (0)
                    // from single-book mode.
                    saveBookPosition(context, spinnerItems.get(index));
                    break;
                case 2:
                    sharedPreferences.edit().putInt(REPEAT_COUNT, spinnerItems.get(index)).apply();
                    break;
            }
        }
    }

    /**
     * repeatCount 0 fires every 6 hours at the 5, 11, 17 and 23 o'clock slots, 1 fires every 12
     * hours at 5 and 17, and 2 fires daily at 5 AM. The first firing is the next slot after the
     * current hour.
     */
    public static void setNotificationsAlarm(Context context, int repeatCount) {
        long timeInMillis;
        long intervalMillis = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // HOUR is the 12-hour field, so AM_PM is set with it. Minutes and seconds keep their
        // current values, so at 14:37 the base is 05:37 today.
        calendar.set(Calendar.HOUR, 5);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        timeInMillis = calendar.getTimeInMillis();
        switch (repeatCount) {
            case 0:
                intervalMillis = AlarmManager.INTERVAL_HOUR * 6;
                // Example: at hour 14 the start moves to 17 today, at hour 23 it becomes 5 AM
                // tomorrow, and before hour 5 the 5 AM base for today is kept.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour >= 5) {
                    if (hour < 11) {
                        calendar.set(Calendar.HOUR, 11);
                        calendar.set(Calendar.AM_PM, Calendar.AM);
                        timeInMillis = calendar.getTimeInMillis();
                    } else if (hour < 17) {
                        calendar.set(Calendar.HOUR, 5);
                        calendar.set(Calendar.AM_PM, Calendar.PM);
                        timeInMillis = calendar.getTimeInMillis();
                    } else if (hour < 23) {
                        calendar.set(Calendar.HOUR, 11);
                        calendar.set(Calendar.AM_PM, Calendar.PM);
                        timeInMillis = calendar.getTimeInMillis();
                    } else timeInMillis += AlarmManager.INTERVAL_DAY;
                }
                break;
            case 1:
                // From hour 5 to 16 the start is 5 PM today; from 17 on it is 5 AM tomorrow.
                intervalMillis = AlarmManager.INTERVAL_HOUR * 12;
                hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour >= 5) {
                    if (hour < 17) {
                        calendar.set(Calendar.HOUR, 5);
                        calendar.set(Calendar.AM_PM, Calendar.PM);
                        timeInMillis = calendar.getTimeInMillis();
                    } else timeInMillis += AlarmManager.INTERVAL_DAY;
                }
                break;
            case 2:
                // If 5 AM today has already passed, the first firing moves to tomorrow.
                if (timeInMillis < System.currentTimeMillis())
                    timeInMillis += AlarmManager.INTERVAL_DAY;
                intervalMillis = AlarmManager.INTERVAL_DAY;
                break;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // A fixed request code of 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on
        // every call, so arming again replaces the earlier alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From KitKat on, the alarm is scheduled as inexact so the system may batch it; RTC_WAKEUP
        // wakes the device at the wall-clock time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeInMillis,
                    intervalMillis, sender);
        else
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis,
                    intervalMillis, sender);
        // Records that notifications are armed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AppConstants.ALARM_ENABLE, true).apply();
    }

    /**
     * Picks a book and an unread hadith in it, or a random hadith if the book has none unread, and
     * stores both as the current selection.
     */
    public static void generateRandomHadith(Context context) {
        Random random = new Random();
        // A nonzero book_position resource is used directly as the book ID; 0 lets any book be
        // chosen.
        int bookOrder = context.getResources().getInteger(R.integer.book_position);
        int bookID;
        int hadithID;
        if (bookOrder == 0) {
            // nextInt(10) yields 0 to 9 and 0 becomes 1, so the order falls in 1 to 9 before being
            // mapped to an ID.
            bookOrder = random.nextInt(10);
            if (bookOrder == 0) bookOrder = 1;
            bookID = DatabaseAccess.getInstance(context).getbookID(bookOrder);
        } else bookID = bookOrder;
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        hadithID = databaseAccess.getNotReadHadithID(bookID);
        // A result of 0 means no unread hadith, so a random number from 1 to the book's hadith
        // count is used instead; a count of 50 gives 1 to 50.
        if (hadithID == 0)
            hadithID = random.nextInt(databaseAccess.getBookHadithCount(bookID)) + 1;
        saveBookID(context, bookID);
        saveHadithID(context, hadithID);
    }

    /**
     * Sends an update broadcast to WidgetReceiver carrying the IDs of every placed widget of that
     * provider, so each widget redraws with the current selection.
     */
    public static void updateWidget(Context context) {
        Intent intent = new Intent(context, WidgetReceiver.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context).
                getAppWidgetIds(new ComponentName(context, WidgetReceiver.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * Unread hadiths are served first. In all-books mode the method walks on through the books;
     * otherwise it stays in the stored book. Once everything is read, it steps through hadiths one
     * by one and restarts at 1.
     */
    public static void generateSequentialHadith(Context context) {
        int bookID;
        int hadithID;
        int count = 0;
        boolean allAhadith;
        int bookOrder = context.getResources().getInteger(R.integer.book_position);
        if (bookOrder == 0) {
            // All-books mode: both the resource and the saved spinner position are 0.
            if (selectedBookPosition(context) == 0) {
                bookID = getBookID(context);
                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
                allAhadith = PreferenceManager.getDefaultSharedPreferences(context).
                        getBoolean("read_all_ahadith", false);
                hadithID = databaseAccess.getNotReadHadithID(bookID);
                // Once every book is read, steps to the hadith after read_hadith_id. A result of 0
                // means the book is finished, so the next book (wrapping from the last to the
                // first) starts at hadith 1.
                if (allAhadith) {
                    int readHadithID = PreferenceManager.getDefaultSharedPreferences(context).getInt("read_hadith_id", 0);
                    hadithID = databaseAccess.getSequentialHadithID(bookID, readHadithID);
                    if (hadithID == 0) {
                        if (bookID == databaseAccess.getLastBookID())
                            bookID = databaseAccess.getFirstBookID();
                        else bookID = databaseAccess.getNextReadBook(bookID);
                        hadithID = 1;
                    }
                    saveBookID(context, bookID);
                    saveHadithID(context, hadithID);
                    // the next call steps on from here
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putInt("read_hadith_id", hadithID).apply();
                    return;
                }
                // The current book has no unread hadith left, so the following books are searched
                // for one.
                if (hadithID == 0) {
                    do {
                        // count caps the search at 9 steps, so the loop ends even when no book has
                        // an unread hadith.
                        count++;
                        if (bookID == databaseAccess.getLastBookID())
                            bookID = databaseAccess.getFirstBookID();
                        else bookID = databaseAccess.getNextReadBook(bookID);
                        hadithID = databaseAccess.getNotReadHadithID(bookID);
                        if (hadithID > 0) {
                            saveBookID(context, bookID);
                            saveHadithID(context, hadithID);
                            return;
                        } else if (count == 9) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("read_all_ahadith", true).apply();
                            bookID = databaseAccess.getFirstBookID();
                            saveBookID(context, bookID);
                            saveHadithID(context, 1);
                            return;
                        }
                    } while (true);
                }
                saveBookID(context, bookID);
                saveHadithID(context, hadithID);
                return;
            }
            // Single-book mode keeps its progress under keys suffixed with the book ID: book 3
            // uses read_all3 and hadith_id3, which don't clash with the HADITH_ID key.
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
            bookID = getBookID(context);
            allAhadith = PreferenceManager.getDefaultSharedPreferences(context).
                    getBoolean("read_all" + bookID, false);
            if (allAhadith) {
                int readHadithID = PreferenceManager.getDefaultSharedPreferences(context).
                        getInt("hadith_id" + bookID, 0);
                hadithID = databaseAccess.getSequentialHadithID(bookID, readHadithID);
                if (hadithID == 0) hadithID = 1; // past the book's last hadith: start again
                saveBookID(context, bookID);
                saveHadithID(context, hadithID);
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putInt("hadith_id" + bookID, hadithID).apply();
            } else {
                // Shows the book's first unread hadith. When none is left, the book is flagged as
                // read and hadith 1 is shown, and later calls take the sequential branch.
                hadithID = databaseAccess.getNotReadHadithID(bookID);
                if (hadithID == 0) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putBoolean("read_all" + bookID, true).apply();
                    hadithID = 1;
                }
                saveBookID(context, bookID);
                saveHadithID(context, hadithID);
            }
        } else {
            // A fixed book from the resource follows the same per-book logic, using the book ID
            // stored in preferences.
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
            bookID = getBookID(context);
            allAhadith = PreferenceManager.getDefaultSharedPreferences(context).
                    getBoolean("read_all" + bookID, false);
            if (allAhadith) {
                int readHadithID = PreferenceManager.getDefaultSharedPreferences(context).
                        getInt("hadith_id" + bookID, 0);
                hadithID = databaseAccess.getSequentialHadithID(bookID, readHadithID);
                if (hadithID == 0) hadithID = 1; // past the book's last hadith: start again
                saveBookID(context, bookID);
                saveHadithID(context, hadithID);
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putInt("hadith_id" + bookID, hadithID).apply();
            } else {
                hadithID = databaseAccess.getNotReadHadithID(bookID);
                if (hadithID == 0) {
                    saveBookID(context, bookID);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().
                            putBoolean("read_all" + bookID, true).apply();
                    hadithID = 1;
                }
                saveBookID(context, bookID);
                saveHadithID(context, hadithID);
            }
        }
    }

    /**
     * @return BookID of Hadith
     */
    public static int getBookID(Context context) {
        // Falls back to the database's first book when none has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(BOOK_ID, DatabaseAccess.getInstance(context).getFirstBookID());
    }

    private static void saveBookID(Context context, int bookID) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(BOOK_ID, bookID).apply();
    }

    private static void saveHadithID(Context context, int hadithID) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(HADITH_ID, hadithID).apply();
    }

    /**
     * @return HadithID to show for notifications
     */
    public static int getHadithID(Context context) {
        // Falls back to hadith 1 before any hadith has been generated.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(HADITH_ID, 1);
    }
}
