package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;
import static org.zalnerix.gameaelhadith.TestSupport.idleUntil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.zalnerix.gameaelhadith.activities.BooksActivity;
import org.zalnerix.gameaelhadith.activities.SplashActivity;
import org.zalnerix.gameaelhadith.services.CopyDatabaseService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshInstall() throws Exception {
        TestSupport.forgetDatabase();
        // a device with room for the database
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
    }

    @Test
    public void firstStartCopiesTheDatabaseAndOpensTheBooks() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        Intent copy = shadowOf(app()).getNextStartedService();
        assertEquals(CopyDatabaseService.class.getName(), copy.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = copy.getComponent();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        splash.start().resume();

        Robolectric.buildService(CopyDatabaseService.class, copy).create().startCommand(0, 1);
        idleUntil(() -> splash.get().isFinishing());

        BooksActivity books = TestSupport.follow(splash.get(), BooksActivity.class);
        GridView grid = books.findViewById(R.id.grid_books_titles);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(9, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_book);
        assertEquals("موطأ مالك", first.getText().toString());
        assertNotNull(books);
    }
}
