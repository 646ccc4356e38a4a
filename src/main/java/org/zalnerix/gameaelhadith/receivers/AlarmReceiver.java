package org.zalnerix.gameaelhadith.receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import org.zalnerix.gameaelhadith.services.AlarmService;

/**
 * Receives the notification alarm and starts AlarmService holding a wake lock, which the service
 * releases through completeWakefulIntent when it is done.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, AlarmService.class));
    }
}
