/*
 * Robolectric tests of the app's first launch. The first test follows the normal path through
 * TestSupport.startFreshInstall and checks the book grid that results. The second test leaves
 * almost no room in internal storage but plenty on a mounted card. It then checks that the splash
 * asks for the storage permission and moves on to nothing while the question is open. Only after
 * the grant does the database copy service start.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.zalnerix.gameaelhadith.activities.BooksActivity;
import org.zalnerix.gameaelhadith.activities.SplashActivity;
import org.zalnerix.gameaelhadith.services.CopyDatabaseService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCopiesTheDatabaseAndOpensTheBooks() throws Exception {
        BooksActivity books = TestSupport.startFreshInstall();
        GridView grid = books.findViewById(R.id.grid_books_titles);
        // The copied database is expected to hold nine books.
        assertEquals(9, grid.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row.
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_book);
        assertEquals("موطأ مالك", first.getText().toString());
    }

    @Test
    public void aStartThatAsksForStorageWaitsForTheAnswerBeforeTheCopy() throws Exception {
        // This test does not go through installDatabase, so it clears the singletons itself.
        TestSupport.newProcess();
        // no room inside, room on a mounted card: the copy there needs the storage permission
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The permission prompt is recorded as a started activity. Taking it off the queue here
        // leaves later checks seeing only what the splash itself starts.
        shadowOf(splash.get()).getNextStartedActivity(); // the prompt, which covers the splash
        splash.pause();
        // Five seconds of looper time pass while the splash is paused, so any delayed move to the
        // next screen would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // The grant is delivered directly with request code 1, the code this test assumes the
        // splash asked with.
        splash.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CopyDatabaseService.class.getName(), shadowOf(TestSupport.app()).getNextStartedService().getComponent().getClassName());
        // Even after the grant, the splash starts no activity; it starts only the copy service.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
