/*
 * Re-arms the notification alarm after the device boots, because alarms set with AlarmManager are
 * cleared on reboot. It does this only when the "alarm_enable" preference is on, using the stored
 * repeat-time position, and it logs the boot to the file log.
 */
package org.zalnerix.gameaelhadith.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.zalnerix.gameaelhadith.utilities.AlarmHandler;
import org.zalnerix.gameaelhadith.utilities.FileLogger;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.write("receive boot completed.");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultSharedPreferences.getBoolean("alarm_enable", false)) {
            int repeatTime = AlarmHandler.getRepeatTimePosition(context);
            AlarmHandler.setNotificationsAlarm(context, repeatTime);
        }
    }
}
