/*
 * Search form with a text field that offers suggestions, an exact-word checkbox and a book
 * spinner, whose values are sent as extras to HadithListActivity on submit. Submitting works from
 * the button or the keyboard search action and rejects an empty field. Suggestions come from
 * FilterAdapter: on each text change its filter picks the word under the cursor and looks it up in
 * the search history and in the database word list. It then rewrites each word-list hit into the
 * typed sentence with that word replaced, and fills resultList on the UI thread. publishResults
 * then refreshes or invalidates the dropdown.
 */
package org.zalnerix.gameaelhadith.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.SpinnerAdapter;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.SearchDatabase;
import org.zalnerix.gameaelhadith.model.SearchWord;
import org.zalnerix.gameaelhadith.utilities.AppConstants;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class SearchActivity extends MainActivity{

    private AutoCompleteTextView searchEditText;
    /**
     * Starts true to match the checkbox, which is checked at startup, and is sent as the
     * "same_word" extra.
     */
    private boolean searchSameWord = true;
    /**
     * Book to search, sent as "book_id". It is first read from the book_position integer resource,
     * then replaced by spinner selections.
     */
    private int bookID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Leaving this screen with back opens the books screen in a cleared task.
        clearStackHistory = true;

        changeActionBarHomeImage(SearchActivity.this);

        findViewById(R.id.layout_search).setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));

        TextView searchTitle = findViewById(R.id.tv_search_title);
        searchTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"));
        CheckBox sameWordCheckBox = findViewById(R.id.cb_same_word);
        sameWordCheckBox.setChecked(true);
        sameWordCheckBox.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/simple.otf"));
        sameWordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSameWord = ((CheckBox) v).isChecked();
            }
        });
        searchEditText = findViewById(R.id.et_search_input);
        searchEditText.requestFocus();
        FilterAdapter filterAdapter = new FilterAdapter(this);
        searchEditText.setAdapter(filterAdapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Filtering is also started by hand on every change. The catch keeps any
                    // exception thrown while starting it out of the text watcher.
                    filterAdapter.getFilter().filter(charSequence);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search key submits like the search button. Returning true
                // consumes the action, and other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    validateUserInput();
                    return true;
                }
                return false;
            }
        });

        Spinner booksSpinner = findViewById(R.id.sp_books);

        bookID = getResources().getInteger(R.integer.book_position);
        List<String> titleList;
        // A resource value of 0 means the spinner lists every book title after an all-books entry
        // at position 0. Any other value shows a single app-name entry and disables the spinner.
        if(bookID == 0){
            titleList = DatabaseAccess.getInstance(this).getBooksTitles();
            // The list from getBooksTitles must accept add, since the all-books entry shifts every
            // title down by one position.
            titleList.add(0, getString(R.string.all_books));

        } else {
            titleList = new ArrayList<>(1);
            titleList.add(getString(R.string.app_name));

            booksSpinner.setEnabled(false);
        }
        SpinnerAdapter booksAdapter = new SpinnerAdapter(this, titleList);
        booksSpinner.setAdapter(booksAdapter);

        booksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position itself is passed to getbookID, so in the all-books layout
                // position 0 is the all-books entry and each title sits one place later than in
                // getBooksTitles.
                bookID = DatabaseAccess.getInstance(SearchActivity.this).getbookID(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void onChartItemClick(View view) {
        Intent chartsIntent = new Intent(this, ChartsActivity.class);
        startActivity(chartsIntent);
        Utilities.activityEnterAnimation(SearchActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onSearchButtonClick(View view) {
        validateUserInput();
    }

    /**
     * Only an exactly empty field is rejected. The raw text is sent without cleaning, and
     * HadithListActivity cleans it.
     */
    private void validateUserInput() {
        String word = searchEditText.getText().toString();
        if (word.equals("")) {
            searchEditText.setError(getString(R.string.invalid_search_word));
            return;
        }

        // These extras match the keys HadithListActivity reads: sender, same_word, book_id and
        // search_word.
        Intent searchIntent = new Intent(this, HadithListActivity.class);
        searchIntent.putExtra("sender", AppConstants.SEARCH_ACTIVITY);
        searchIntent.putExtra("same_word", searchSameWord);
        searchIntent.putExtra("book_id", bookID);
        searchIntent.putExtra("search_word", word);
        InputMethodManager manager
                = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is closed through the focused view's window token before the list screen
        // starts.
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        startActivity(searchIntent);
        Utilities.activityEnterAnimation(SearchActivity.this);

    }

    /**
     * Keeps its own resultList instead of the ArrayAdapter storage, so getCount, getItem and
     * getView all read that list. getItem returns the full suggestion text.
     */
    private class FilterAdapter extends ArrayAdapter<String> implements Filterable {

        /**
         * Read by the filter's worker thread and changed only inside runOnUiThread. It also stands
         * as the previous suggestions when a filter run finds nothing.
         */
        private ArrayList<SearchWord> resultList = new ArrayList<SearchWord>();
        /**
         * The word under the cursor from the last filter run, whose occurrences getView marks.
         */
        private String word;
        /**
         * Index of the word under the cursor, kept between filter runs and used by
         * buildSearchResults to pick the slot to replace.
         */
        int autoPosition = 0;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/simple.otf");

        FilterAdapter(Context context) {
            super(context, R.layout.search_item_layout);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index).searchWord;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.search_item_layout, parent, false);
                ((TextView) row).setTypeface(font);
            }
            row.setTag(R.id.posiotion, position);
            SearchWord search = resultList.get(position);
            // type 1 marks a word from the search history
            if(search.type == 1){
                ((TextView) row).setTextColor(getResources().getColor(R.color.old_words_color));
            } else {
                ((TextView) row).setTextColor(getResources().getColor(android.R.color.black));
            }
            ((TextView) row).setText(highlightSearchText(search.searchWord, word));
            return row;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    synchronized (charSequence) {
                        if (charSequence != null) {
                            List<Integer> words = new ArrayList<>();
                            int i = 0;
                            // The cursor is read from the field itself, and its offset is compared
                            // with offsets in the space-collapsed, trimmed text.
                            int cursorPosition = searchEditText.getSelectionEnd();

                            // Runs of whitespace become one space and the ends are trimmed, so "ab
                            // cde " splits into "ab" and "cde".
                            String sentence = charSequence.toString().replaceAll("\\s+", " ");
                            sentence = sentence.trim();

                            String[] wordsArray = sentence.split(" ");

                            // end offset of each word, used to find the word under the cursor
                            int counter = 0;
                            for (String word : wordsArray) {
                                // Each word adds its length plus one for the following space,
                                // except the last. For "ab cde fg", words gets 3, 7, 9.
                                counter += word.length() + (++i >= wordsArray.length ? 0 : 1);
                                words.add(counter);
                            }

                            // The first end offset at or past the cursor selects the word. In that
                            // example, a cursor at 5 selects index 1, "cde". If no offset matches,
                            // autoPosition keeps its previous value, within the words there are now.
                            for (int wordEndPosition : words) {
                                if (wordEndPosition >= cursorPosition) {
                                    // Words are non-empty here, so offsets strictly increase and
                                    // indexOf finds the matching index.
                                    autoPosition = words.indexOf(wordEndPosition);
                                    break;
                                }
                            }
                            // Clamps an index kept from longer earlier text: with 2 words now, an
                            // old index of 3 becomes 1.
                            if (autoPosition >= wordsArray.length)
                                autoPosition = wordsArray.length - 1;

                            word = wordsArray[autoPosition];

                            // Words shorter than 2 characters skip both lookups and return the
                            // current suggestions unchanged.
                            if (word.length() < 2) {
                                filterResults.values = resultList;
                                filterResults.count = resultList.size();
                                return filterResults;
                            }

                            // search in previous search words
                            SearchDatabase historyDatabase = new SearchDatabase(getContext());
                            // Both lookups run on the filter's worker thread; only the list update
                            // is posted to the UI thread.
                            final List<SearchWord> oldSearchWords = historyDatabase.searchFilterWords(word);

                            // search and expand search words
                            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
                            final List<SearchWord> tableWords = databaseAccess.searchFilterWords(word);

                            // Rewrites the word-list hits in place before they are posted. History
                            // hits keep their stored text.
                            buildSearchResults(wordsArray, tableWords);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The old list is cleared only when some lookup found
                                    // something, so a miss keeps the earlier suggestions. History
                                    // hits go first, then word-list hits.
                                    if(oldSearchWords.size() > 0 || tableWords.size() > 0){
                                        resultList.clear();
                                    }

                                    if(oldSearchWords.size() > 0){
                                        resultList.addAll(0, oldSearchWords);
                                    }

                                    if(tableWords.size() > 0){
                                        resultList.addAll(tableWords);
                                    }
                                }
                            });

                            filterResults.values = resultList;
                            filterResults.count = resultList.size();
                        }

                        return filterResults;
                    }
                }


                private void buildSearchResults(String[] wordsArray, List<SearchWord> words) {
                    for (SearchWord search : words) {
                        // Only slot autoPosition is overwritten, and it is overwritten on every
                        // pass, so each hit gets the other words as typed. For "ab cde" with the
                        // cursor in "cde", a hit "cdef" becomes "ab cdef".
                        wordsArray[autoPosition] = search.searchWord;
                        StringBuilder builder = new StringBuilder();
                        for (String x : wordsArray) {
                            builder.append(x).append(" ");
                        }
                        // trim drops the space appended after the last word.
                        search.searchWord = builder.toString().trim();
                    }
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The list is filled on the UI thread after performFiltering returns, so its
                    // size is counted here. A non-empty result refreshes the dropdown. An empty one
                    // invalidates it.
                    if (results != null)
                        results.count = resultList.size();
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        /**
         * Colors each non-overlapping match red, restarting the search after the end of the
         * previous match, so "abcab" with "ab" gets spans 0 to 2 and 3 to 5. Searching stops once
         * start reaches the last character.
         */
        private Spannable highlightSearchText(String writable, String partToHilighted) {
            Spannable WritableSpan = new SpannableString(writable);
            int start = 0;
            int index = 0;
            while (start < writable.length() - 1 &&
                    (index = writable.indexOf(partToHilighted, start)) != -1) {
                start = index + partToHilighted.length();
                WritableSpan.setSpan(new ForegroundColorSpan(Color.RED), index, start
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return WritableSpan;
        }
    }
}
