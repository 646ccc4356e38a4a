/*
 * Robolectric tests of what happens when a push notification is opened, of the second notification
 * handler activity, and of the ads strip on the info screen. Pushes go through the push SDK's own
 * handleNotificationOpen with a hand-built payload, so any handler registered with the SDK
 * receives them. The intents it starts are then read from the application's shadow. Each test
 * begins by calling TestSupport.newProcess.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zalnerix.gameaelhadith.activities.InfoAndPaymentActivity;
import org.zalnerix.gameaelhadith.custom.CompanyAds;
import org.zalnerix.gameaelhadith.notifcation.MyNotificationOpenedHandler1;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void process() throws Exception {
        TestSupport.newProcess();
    }

    /** What the push SDK hands on when its notification is tapped. */
    private static void open(JSONObject additionalData) throws Exception {
        // The additional data sits under "a" inside "custom", which is stored as a JSON string
        // rather than as an object; the id under "i" is also passed as the last argument.
        JSONObject custom = new JSONObject().put("i", "push-1").put("a", additionalData);
        JSONObject push = new JSONObject().put("custom", custom.toString()).put("alert", "حديث اليوم").put("title", "جامع الحديث");
        OneSignal.handleNotificationOpen(app(), new JSONArray().put(push), false, "push-1");
        // Idling runs whatever the handler posted to the main looper before the caller looks for
        // intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes intents off the application's started-activity queue until one is a VIEW of the given
     * URL, returning null when the queue runs out. Every intent before the match is consumed, so
     * later calls see only newer ones.
     */
    private static Intent opened(String url) {
        for (Intent intent = shadowOf(app()).getNextStartedActivity(); intent != null; intent = shadowOf(app()).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && url.equals(intent.getDataString()))
                return intent;
        }
        return null;
    }

    @Test
    public void anOpenedPushOpensItsUrlAndOnlyThat() throws Exception {
        open(new JSONObject().put("Url", "https://www.org-site.example/ar/qa/news"));
        Intent view = opened("https://www.org-site.example/ar/qa/news");
        // The view is started from the application rather than an activity, so the intent has to
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue(view != null && (view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A push whose additional data has no "Url" key must start no view of that address.
        open(new JSONObject().put("customkey", "x"));
        assertNull(opened("https://www.org-site.example/ar/qa/news"));
    }

    @Test
    public void secondHandlerActivityShowsItsPageAndOpensTheFixedSite() throws Exception {
        MyNotificationOpenedHandler1 activity = Robolectric.buildActivity(MyNotificationOpenedHandler1.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(app().getString(R.string.notification_opened),
                ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        // A minimal open result: an empty payload and a plain Opened action, with no URL anywhere.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new com.onesignal.OSNotificationPayload();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        activity.notificationOpened(result);
        // Even so, the handler activity opens a fixed site, so that address does not come from the
        // payload.
        assertEquals("https://www.appmaker.example/ar/qa/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsStripStaysHiddenWithoutAFeed() {
        InfoAndPaymentActivity info = Robolectric.buildActivity(InfoAndPaymentActivity.class).setup().get();
        CompanyAds ads = info.findViewById(R.id.layout_ads);
        // With no ads feed, the strip starts hidden and stays hidden through a resume and pause
        // cycle, while its layout, including the app-name label, is still inflated.
        assertEquals(View.GONE, ads.getVisibility());
        ads.activityResumed();
        ads.activityPaused();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ads.getVisibility());
        assertTrue(ads.findViewById(R.id.tv_app_name) != null);
    }
}
