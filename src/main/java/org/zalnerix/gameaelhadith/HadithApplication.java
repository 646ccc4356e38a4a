package org.zalnerix.gameaelhadith;

import android.app.Application;

import com.onesignal.OneSignal;

import org.zalnerix.gameaelhadith.notifcation.MyNotificationOpenedHandler;

/**
 * Starts the push SDK with the handler that opens a pushed notification's "Url".
 */
public class HadithApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler(this))
                .init();
    }
}
