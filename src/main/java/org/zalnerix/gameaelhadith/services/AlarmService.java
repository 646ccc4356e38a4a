/*
 * Runs each time the notification alarm fires. It advances the stored hadith, at random or in
 * sequence. When "receive_notification" is on, it posts a notification with the book title and a
 * trimmed hadith text that opens HadithActivity at that hadith. It then refreshes the widget and
 * releases the wake lock taken by AlarmReceiver. As an IntentService, it handles intents one at a
 * time on a worker thread, so the database reads here stay off the main thread.
 */
package org.zalnerix.gameaelhadith.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.receivers.AlarmReceiver;
import org.zalnerix.gameaelhadith.utilities.AlarmHandler;
import org.zalnerix.gameaelhadith.utilities.TextHelper;

public class AlarmService extends IntentService {

    public AlarmService() {
        // The name is passed to IntentService, which uses it to name the worker thread.
        super(AlarmService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The hadith advances even when notifications are off, so the widget refresh below still
        // shows a new one.
        int hadithTypeValue = AlarmHandler.getShowNotificationsType(getApplicationContext());
        if (hadithTypeValue == AlarmHandler.SHOW_RANDOM) {
            AlarmHandler.generateRandomHadith(getApplicationContext());
        } else {
            AlarmHandler.generateSequentialHadith(getApplicationContext());
        }

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (defaultSharedPreferences.getBoolean("receive_notification", false)) {
            int bookIDValue = AlarmHandler.getBookID(getApplicationContext());
            int hadithIDValue = AlarmHandler.getHadithID(getApplicationContext());

            DatabaseAccess access = DatabaseAccess.getInstance(getApplicationContext());
            String title = access.getBookTitle(bookIDValue);
            String matn = access.getHadith(bookIDValue, hadithIDValue, true).body;
            final int max = 130;
            if (matn.length() > max) {
                // The search starts at 125, not 130. Example: a 200-character text whose last
                // space at or before 125 is at 118 keeps its first 118 characters before " ...."
                // is added.
                int index = matn.lastIndexOf(" ", max - 5);
                // With no space that early, the cut falls at 125.
                matn = matn.substring(0, index < 0 ? max - 5 : index);
            }
            matn = TextHelper.removeExtras(matn, true);
            matn = matn.concat(" ....");

            //open app at the notification position
            Intent hadithIntent;

            //open app
            hadithIntent = new Intent(getApplicationContext(), HadithActivity.class);
//            Intent.FLAG_ACTIVITY_NEW_TASK ensure the activity started is launched in a new task
            hadithIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            hadithIntent.putExtra("sender", "notification");
            hadithIntent.putExtra("open_search_bookmark", true);
            hadithIntent.putExtra("book_id", bookIDValue);
            int selected_hadith_position = DatabaseAccess.getInstance(getApplicationContext()).getHadithPosition(bookIDValue, hadithIDValue);
            hadithIntent.putExtra("hadith_position", selected_hadith_position);
            // Request code 2 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent for this
            // intent and creates a new one, so only the latest notification's extras are live.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 2, hadithIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(title)
                    .setContentText(matn)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                    .setContentIntent(pendingIntent);


            NotificationManager mNotifyMgr =
                    (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

            Notification notification = mBuilder.build();
            // notificationID allows you to update the notification later on.
            mNotifyMgr.notify(1, notification);
        }

        // This runs whether or not a notification was posted, so the widget follows every advance
        // of the hadith.
        AlarmHandler.updateWidget(getApplicationContext());

        // Release the wake lock
        AlarmReceiver.completeWakefulIntent(intent);
    }

    private int getNotificationIcon() {
        // From API 23 (M) on, the separate notification icon is used; older versions fall back to
        // the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        return useWhiteIcon ? R.drawable.ic_notification : R.drawable.ic_launcher;
    }

}
