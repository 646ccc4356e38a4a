package org.zalnerix.gameaelhadith.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.utilities.AlarmHandler;
import org.zalnerix.gameaelhadith.utilities.TextHelper;

/**
 * Fills each home-screen widget with a book title and a shortened hadith text, and makes a tap on
 * the text open HadithActivity at that hadith. When "alarm_enable" is off, it first sets the
 * notification alarm and advances the stored hadith, at random or in sequence by the stored type.
 * It then reads the current book and hadith ids from AlarmHandler and looks up their text through
 * DatabaseAccess. A single RemoteViews is built and pushed to every widget id.
 */
public class WidgetReceiver extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enable = settings.getBoolean("alarm_enable", false);
        int repeatTimeValue = AlarmHandler.getRepeatTimePosition(context);
        int hadithTypeValue = AlarmHandler.getShowNotificationsType(context);

        // Only when the preference is off does an update set the alarm and choose a new hadith.
        // When it is on, the widget shows the hadith already stored.
        if (!enable) {
            AlarmHandler.setNotificationsAlarm(context, repeatTimeValue);

            if (hadithTypeValue == AlarmHandler.SHOW_RANDOM) {
                AlarmHandler.generateRandomHadith(context);
            } else {
                AlarmHandler.generateSequentialHadith(context);
            }
        }

        int bookIDValue = AlarmHandler.getBookID(context);
        int hadithIDValue = AlarmHandler.getHadithID(context);

        DatabaseAccess access = DatabaseAccess.getInstance(context);
        String title = access.getBookTitle(bookIDValue);
        String matn = access.getHadith(bookIDValue, hadithIDValue, true).body;
        final int max = 200;
        // lastIndexOf searches backward from index 200, so the cut lands on a word boundary.
        // Example: a 350-character text whose last space at or before 200 is at 187 keeps its
        // first 187 characters, and then " ...." is appended.
        if (matn.length() > max) {
            int index = matn.lastIndexOf(" ", max);
            // With no space that early, the cut falls at 200.
            matn = matn.substring(0, index < 0 ? max : index);
        }
        matn = TextHelper.removeExtras(matn, true);
        matn = matn.concat(" ....");

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_background);

        views.setTextViewText(R.id.tv_book_title, title);
        views.setTextViewText(R.id.tv_matn, matn);

        //open app at the widget position
        Intent intent;

        //open app
        intent = new Intent(context, HadithActivity.class);
        // NEW_TASK is needed because the context is not an Activity. CLEAR_TASK drops any existing
        // task, so HadithActivity opens fresh at the given position.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("sender", "widget");
        intent.putExtra("open_search_bookmark", true);
        intent.putExtra("book_id", bookIDValue);
        int selected_hadith_position = DatabaseAccess.getInstance(context).getHadithPosition(bookIDValue, hadithIDValue);
        intent.putExtra("hadith_position", selected_hadith_position);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent but replaces
        // its extras. A tap therefore always uses this update's book id and position.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.tv_matn, pendingIntent);

        // Instruct the widget manager to update the widget
        for (int appWidgetId : appWidgetIds) {
            // The same views object is applied to every widget id, so all instances show the same
            // hadith.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
