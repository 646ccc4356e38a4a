package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zalnerix.gameaelhadith.activities.BooksActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCopiesTheDatabaseAndOpensTheBooks() throws Exception {
        BooksActivity books = TestSupport.startFreshInstall();
        GridView grid = books.findViewById(R.id.grid_books_titles);
        assertEquals(9, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_book);
        assertEquals("موطأ مالك", first.getText().toString());
    }
}
