package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.zalnerix.gameaelhadith.activities.BooksActivity;
import org.zalnerix.gameaelhadith.activities.SplashActivity;
import org.zalnerix.gameaelhadith.services.CopyDatabaseService;
import org.zalnerix.gameaelhadith.model.DataBaseHelper;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;

/** Shared steps of the tests: a fresh database per test, and waiting on the app's worker threads. */
public final class TestSupport {
    private TestSupport() {
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Forgets the singletons of an earlier test (its database files and its application are gone),
     * as a new process would start without them.
     */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{DatabaseAccess.class, DataBaseHelper.class, LocalBroadcastManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** A copied database, as the first start leaves it. */
    public static DatabaseAccess installDatabase() throws Exception {
        newProcess();
        DataBaseHelper.copyDataBase(app(), app().getFilesDir().getPath() + "/databases");
        return DatabaseAccess.getInstance(app());
    }

    /**
     * A fresh install launched as Android launches it: SplashActivity starts the database copy, the
     * system runs CopyDatabaseService, and the splash opens BooksActivity when the copy reports 100.
     */
    public static BooksActivity startFreshInstall() throws Exception {
        newProcess();
        // a device with room for the database
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        Intent copy = shadowOf(app()).getNextStartedService();
        assertTrue(copy.getComponent().getClassName().equals(CopyDatabaseService.class.getName()));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = copy.getComponent();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        splash.start().resume();
        Robolectric.buildService(CopyDatabaseService.class, copy).create().startCommand(0, 1);
        idleUntil(() -> splash.get().isFinishing());
        BooksActivity books = follow(splash.get(), BooksActivity.class);
        GridView grid = books.findViewById(R.id.grid_books_titles);
        idleUntil(() -> grid.getAdapter() != null);
        return books;
    }

    /** Runs the main looper until the condition holds (the app posts back from its threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the activity that the given one asked to start, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
