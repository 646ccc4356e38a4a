/*
 * Drives the search screen under Robolectric against the database that TestSupport installs before
 * each test, and also calls the DatabaseAccess and SearchDatabase queries directly. The results
 * helper types a word, presses search, follows the HadithListActivity that search starts, and
 * waits until the list or the no-result text is shown and the count label has left its
 * placeholder; the UI tests then read labels, rows and highlight spans from that list. The direct
 * tests check exact versus partial matching, one book versus all books (book id 0), word order and
 * a word holding a quote.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnerix.gameaelhadith.TestSupport.app;
import static org.zalnerix.gameaelhadith.TestSupport.follow;
import static org.zalnerix.gameaelhadith.TestSupport.idleUntil;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.activities.HadithListActivity;
import org.zalnerix.gameaelhadith.activities.SearchActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.SearchDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set again by database() before every test, so the direct query tests use the same installed
     * data the screens read.
     */
    private DatabaseAccess db;

    @Before
    public void database() throws Exception {
        db = TestSupport.installDatabase();
    }

    /**
     * Each call builds a new SearchActivity through create, start and resume, so a test that calls
     * it twice gets two separate screens over one database.
     */
    private static SearchActivity search() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static HadithListActivity results(SearchActivity search, String word) {
        AutoCompleteTextView input = search.findViewById(R.id.et_search_input);
        // Makes the input the activity's current focus in the shadow, so code that reads the
        // focused view at search time finds the search field.
        shadowOf(search).setCurrentFocus(input);
        input.setText(word);
        search.onSearchButtonClick(null);
        HadithListActivity list = follow(search, HadithListActivity.class);
        ListView view = list.findViewById(R.id.ahadith_list);
        TextView count = list.findViewById(R.id.tv_results_count);
        // Both conditions are needed: the adapter or the no-result label shows that loading ended,
        // and the count label must differ from the plain search_results string it holds before the
        // count is filled in, or the count assertions could read the placeholder.
        idleUntil(() -> (view.getAdapter() != null || list.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE)
                && !count.getText().toString().equals(app().getString(R.string.search_results)));
        return list;
    }

    private static View row(HadithListActivity list, int position) {
        return ReadingTest.row(list.findViewById(R.id.ahadith_list), position);
    }

    @Test
    public void wordWithDiacriticsFindsItsHadithHighlightedAndOpensThem() {
        SearchActivity search = search();
        // The typed word has diacritics, yet the single highlighted span reads "الاعمال" without
        // them, so both matching and marking work on the stripped form.
        HadithListActivity list = results(search, "الأَعْمَالُ");
        assertEquals("نتائج البحث : 2 نتيجة", ((TextView) list.findViewById(R.id.tv_results_count)).getText().toString());
        View first = row(list, 0);
        assertEquals("موطأ مالك, 1", ((TextView) first.findViewById(R.id.tv_book)).getText().toString());
        Spanned matn = (Spanned) ((TextView) first.findViewById(R.id.tv_matn)).getText();
        ForegroundColorSpan[] marks = matn.getSpans(0, matn.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("الاعمال", matn.subSequence(matn.getSpanStart(marks[0]), matn.getSpanEnd(marks[0])).toString());

        // The click starts HadithActivity with book_id 11, hadith_position 0 and
        // open_search_bookmark true; the extras' defaults of 0, -1 and false make a missing extra
        // fail.
        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HadithActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("book_id", 0));
        assertEquals(0, open.getIntExtra("hadith_position", -1));
        assertTrue(open.getBooleanExtra("open_search_bookmark", false));
    }

    @Test
    public void emptyWordIsRefusedAndAWordWithNoHadithSaysSo() {
        SearchActivity search = search();
        // The input is still empty here, so pressing search sets the invalid_search_word error on
        // the field instead of opening results.
        search.onSearchButtonClick(null);
        assertEquals(app().getString(R.string.invalid_search_word),
                ((AutoCompleteTextView) search.findViewById(R.id.et_search_input)).getError().toString());
        HadithListActivity list = results(search, "زيتون");
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_result).getVisibility());
        // With no hits the count label has a different form, with no colon and no word after the
        // number.
        assertEquals("نتائج البحث 0", ((TextView) list.findViewById(R.id.tv_results_count)).getText().toString());
    }

    @Test
    public void exactWordOrPartInOneBookOrAll() {
        // Book id 0 searches every book, and the last argument picks whole-word matching: "عمال"
        // is only part of "الاعمال", so it counts 0 exact and 2 partial.
        assertEquals(2, db.getSearchResultCount(0, "الاعمال", true));
        assertEquals(0, db.getSearchResultCount(0, "عمال", true));
        assertEquals(2, db.getSearchResultCount(0, "عمال", false));
        // Book 15 holds one of the two hits; search with 0 and 20 as its last two arguments, the
        // first page of twenty, returns that hadith first.
        assertEquals(1, db.getSearchResultCount(15, "الاعمال", true));
        assertEquals(15, db.search(15, "الاعمال", true, 0, 20).getFirst().bookID);
        // words in order with anything between them
        assertEquals(2, db.getSearchResultCount(0, "انما لكل", false));
        assertEquals(0, db.getSearchResultCount(0, "لكل انما", false));
    }

    @Test
    public void bookFilterListsAllBooksFirstAndSearchesTheChosenBook() {
        SearchActivity search = search();
        Spinner books = search.findViewById(R.id.sp_books);
        // Ten entries, with all_books at index 0 ahead of the books; index 5 is the book whose
        // single partial hit is in صحيح مسلم.
        assertEquals(10, books.getAdapter().getCount());
        assertEquals(app().getString(R.string.all_books), books.getAdapter().getItem(0));
        books.setSelection(5);
        ((CheckBox) search.findViewById(R.id.cb_same_word)).performClick();
        // After the checkbox click the match is partial, since the whole word "عمال" matches
        // nothing and this search still finds one hadith.
        HadithListActivity list = results(search, "عمال");
        assertEquals("نتائج البحث : 1 نتيجة", ((TextView) list.findViewById(R.id.tv_results_count)).getText().toString());
        assertEquals("صحيح مسلم, 1", ((TextView) row(list, 0).findViewById(R.id.tv_book)).getText().toString());
    }

    @Test
    public void resultsComeTwentyAtATimeWithALoadMoreRow() {
        // "رسول" has 40 hits: the first page shows 20 of them plus a load-more row, 21 rows in
        // all.
        HadithListActivity list = results(search(), "رسول");
        assertEquals("نتائج البحث : 40 نتيجة", ((TextView) list.findViewById(R.id.tv_results_count)).getText().toString());
        ListAdapter adapter = ((ListView) list.findViewById(R.id.ahadith_list)).getAdapter();
        assertEquals(21, adapter.getCount());
        row(list, 20).findViewById(R.id.b_load_more).performClick();
        // The next page loads in the background, so the test waits until the adapter has 40 rows,
        // with row 39 a hadith row and no load-more row left.
        idleUntil(() -> adapter.getCount() == 40);
        assertNotNull(row(list, 39).findViewById(R.id.tv_matn));
    }

    @Test
    public void autocompleteListsHistoryOnceAndFirstThenTheWordsTable() {
        // The same word searched with and without diacritics leaves one history entry, which
        // searchFilterWords returns once.
        results(search(), "الأعمال");
        results(search(), "الاعمال");
        assertEquals(1, new SearchDatabase(app()).searchFilterWords("الاعمال").size());

        SearchActivity search = search();
        AutoCompleteTextView input = search.findViewById(R.id.et_search_input);
        // The prefix "الاعم" gives two suggestions: the history word first in old_words_color,
        // then the same word from the words table in black, so history and table entries are
        // listed separately.
        input.setText("الاعم");
        idleUntil(() -> input.getAdapter().getCount() == 2);
        TextView history = (TextView) input.getAdapter().getView(0, null, null);
        assertEquals("الاعمال", history.getText().toString());
        assertEquals(ContextCompat.getColor(app(), R.color.old_words_color), history.getCurrentTextColor());
        TextView word = (TextView) input.getAdapter().getView(1, null, null);
        assertEquals("الاعمال", word.getText().toString());
        assertEquals(ContextCompat.getColor(app(), android.R.color.black), word.getCurrentTextColor());
    }

    @Test
    public void aQuoteInTheWordIsSearchedAsText() {
        // A single quote inside the word makes all three queries return empty results rather than
        // fail, so the quote is matched as a character.
        assertEquals(0, db.searchFilterWords("قا'ل").size());
        assertEquals(0, db.getSearchResultCount(0, "قا'ل", false));
        assertEquals(0, db.search(0, "قا'ل", true, 0, 20).size());
    }
}
