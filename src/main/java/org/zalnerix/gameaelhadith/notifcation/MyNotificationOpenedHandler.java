/*
 * Handles the opening of a OneSignal push notification from an Application context. It reads the
 * payload's additional data and logs any "customkey" value. When the data has a "Url" key, it
 * opens that address with an ACTION_VIEW intent. A press on an action button is only logged.
 */
package org.zalnerix.gameaelhadith.notifcation;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    /**
     * Held because this handler is not an Activity, so it starts activities through the
     * Application context.
     */
    private Application application;
    /**
     * Assigned from the payload's "Url" entry on each open whose data has that key.
     */
    String Url;
    public MyNotificationOpenedHandler(Application application) {
        this.application = application;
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
            // Because the fallback is null, a missing key leaves customKey null, and the log line
            // below is skipped.
            customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);

            if (data.has("Url")) {
                try {
                    Url = data.getString("Url");
                } catch (JSONException e) {
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
                // context such as the Application.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(browserIntent);

            }
        }
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
    }
}
