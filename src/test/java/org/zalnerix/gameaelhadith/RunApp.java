package org.zalnerix.gameaelhadith;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zalnerix.gameaelhadith.activities.BooksActivity;
import org.zalnerix.standin.StandInServer;

/**
 * The README's run command: starts the stand-in server, launches the app on a fresh install and
 * prints what the books screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        BooksActivity books = TestSupport.startFreshInstall();
        GridView grid = books.findViewById(R.id.grid_books_titles);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            System.out.println(((TextView) item.findViewById(R.id.tv_book)).getText() + "  "
                    + ((TextView) item.findViewById(R.id.tv_read_percent)).getText());
        }
    }
}
