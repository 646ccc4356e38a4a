/*
 * An activity that is also a OneSignal open handler. onCreate only shows its layout.
 * notificationOpened logs the payload's "customkey" and any pressed button id, then always opens
 * one fixed web address with ACTION_VIEW. It starts the browser through the activity itself, so
 * unlike the Application-based handler it sets no task flags.
 */
package org.zalnerix.gameaelhadith.notifcation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.zalnerix.gameaelhadith.R;

public class MyNotificationOpenedHandler1 extends AppCompatActivity implements OneSignal.NotificationOpenedHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification_opened_handler1);
    }
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Log.d("result", "result");

        OSNotificationAction.ActionType actionType = result.action.type;
        com.onesignal.OSNotificationPayload notificationPayload = result.notification.payload;
        JSONObject data = notificationPayload.additionalData;
        String customKey = "not";
        Log.d("OneSignalNotification", "customkey set with value: " + customKey);
        if (data != null) {
            // The null fallback means the log below runs only when the payload has a "customkey"
            // entry.
            customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);

        }
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
        // This runs on every open, whether or not the payload has data and whatever it holds.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/ar/qa/"));
        startActivity(browserIntent);
    }
}
