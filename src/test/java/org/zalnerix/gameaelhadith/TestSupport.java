package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.zalnerix.gameaelhadith.model.DataBaseHelper;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;

/** Shared steps of the tests: a fresh database per test, and waiting on the app's worker threads. */
public final class TestSupport {
    private TestSupport() {
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the database singletons of an earlier test, whose files are gone. */
    public static void forgetDatabase() throws Exception {
        for (Class<?> type : new Class<?>[]{DatabaseAccess.class, DataBaseHelper.class}) {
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
        forgetDatabase();
        DataBaseHelper.copyDataBase(app(), app().getFilesDir().getPath() + "/databases");
        return DatabaseAccess.getInstance(app());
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
