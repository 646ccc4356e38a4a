package org.zalnerix.gameaelhadith.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.model.DataBaseHelper;
import org.zalnerix.gameaelhadith.utilities.Utilities;

/**
 * A started service, not a bound one. It copies the app database to the path in the start intent's
 * "path" extra on a separate thread. If the copy throws IOException, it shows a toast on the main
 * thread. In either case it stops itself when the copy ends.
 */
public class CopyDatabaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read before the thread starts, so the worker only captures the final string and not the
        // intent.
        final String databasePath = intent.getStringExtra("path");
        new Thread(new Runnable() {
            public void run() {
                try {
                    DataBaseHelper.copyDataBase(getBaseContext(), databasePath);
                } catch (final IOException e) {
                    e.printStackTrace();
                    // A toast has to be shown from the main looper, so the failure message is
                    // posted there instead of shown from the worker thread.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.showToastMessage(getBaseContext(), R.string.cannot_copy_database);
                        }
                    });
                } finally {
                    //Stop service once it finishes its task
                    stopSelf();
                }

            }
        }).start();
        // If the process is killed before stopSelf runs, the system restarts the service and
        // redelivers this same intent, so the copy runs again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("log", "Service, DestroyService");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

}
