/*
 * Shows how many hadiths of a book are marked read, as counts, a percent and a progress bar, all
 * computed from the database by showReadPercent. A resource integer picks the mode: 0 lists every
 * book title in a spinner that follows the selection, and any other value fixes the screen to the
 * book at that position. Clearing read data deletes the book's read marks and redraws the numbers.
 * It also resets related preferences and broadcasts change_data so the books screen reloads.
 */
package org.zalnerix.gameaelhadith.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class ChartsActivity extends MainActivity {
    /**
     * The book being shown and cleared. It comes from the intent or the resource position, and in
     * list mode it is replaced on every spinner pick.
     */
    private int bookID;
    private TextView notReadTextView, readTextView, readPercent;
    private ProgressBar readProgress;
    private String operationType;
    private ProgressDialog progressDialog;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chart_activity);
        queue = Volley.newRequestQueue(getApplicationContext());
        changeActionBarHomeImage(this);
        String[] booksTitles;
        Spinner spinner = findViewById(R.id.sp_books);
        // 0 means list all books; any other value is a 1-based book position that is resolved to
        // an id.
        int position = getResources().getInteger(R.integer.book_position);
        if (position == 0) {
            // Without a bookid extra, book id 19 is used.
            bookID = getIntent().getIntExtra("bookid", 19);
            booksTitles = getResources().getStringArray(R.array.books_titles);
        } else {
            bookID = DatabaseAccess.getInstance(this).getbookID(position);
            booksTitles = new String[]{getString(R.string.app_name)};
            spinner.setEnabled(false);
        }

        spinner.setAdapter(new BooksAdapter(this, booksTitles));
        // getBookPosition returns a 1-based position while spinner indexes start at 0, hence the
        // -1.
        if (position == 0)
            spinner.setSelection(DatabaseAccess.getInstance(this).getBookPosition(bookID) - 1);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // With all titles listed, every selection replaces bookID, so clearing data
                // afterwards applies to the selected book. The fixed screen keeps its own book.
                if (position == 0)
                    bookID = DatabaseAccess.getInstance(ChartsActivity.this).getbookID(i + 1);
                showReadPercent(bookID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        readTextView = findViewById(R.id.tv_read);
        notReadTextView = findViewById(R.id.tv_not_read);
        readProgress = findViewById(R.id.read_progress);
        readPercent = findViewById(R.id.tv_read_percent);
        // The same bold asset font styles all three labels.
        Typeface tfType = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        readTextView.setTypeface(tfType);
        notReadTextView.setTypeface(tfType);
        readPercent.setTypeface(tfType);
        showReadPercent(bookID);
    }

    @Override
    protected void onDestroy() {
        // The request queue's worker threads end with the screen.
        queue.stop();
        super.onDestroy();
    }

    /**
     * The percent is read over total, truncated: 37 of 200 is 18.5 and is shown as 18. Some reads
     * below 1% show 1; for example, 2 of 500 gives 0.4, which is raised to 1. This way a non-zero
     * read count never shows 0%.
     */
    private void showReadPercent(int bookID) {
        int readHadiths = DatabaseAccess.getInstance(this).readHadithCount(bookID);
        int allHadithsCount = DatabaseAccess.getInstance(this).getBookHadithCount(bookID);
        int percent = (int) (((float) readHadiths / allHadithsCount) * 100);
        if (percent < 1 && readHadiths > 0) percent = 1;
        readPercent.setText(String.format("%d %%", percent));
        readTextView.setText(String.format("%s %d", getString(R.string.readed), readHadiths));
        // The not-read figure is the total minus the read count.
        notReadTextView.setText(String.format("%s %d", getString(R.string.not_readed), (allHadithsCount - readHadiths)));
        readProgress.setProgress(percent);
    }

    /**
     * Reopens the charts screen without a book id, so the default applies.
     */
    public void onChartItemClick(View view) {
        startActivity(new Intent(this, ChartsActivity.class));
        Utilities.activityEnterAnimation(this);
    }

    /**
     * Asks for confirmation first; only the positive button changes anything.
     */
    public void clearReadData(View view) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.delete_all_read_hadith)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the read marks of the current bookID, then redraws the figures
                        // from the database.
                        DatabaseAccess.getInstance(view.getContext()).deleteAllReadHadith(bookID);
                        showReadPercent(bookID);
                        // change_data makes the books screen reload its list.
                        LocalBroadcastManager.getInstance(ChartsActivity.this).sendBroadcast(new Intent("change_data"));
                        dialog.dismiss();
                        // Resets the global read-all flag, the stored read hadith id, and the
                        // per-book flag keyed "read_all" plus the book id.
                        PreferenceManager.getDefaultSharedPreferences(ChartsActivity.this).edit().putBoolean("read_all_ahadith", false).apply();
                        PreferenceManager.getDefaultSharedPreferences(ChartsActivity.this).edit().putInt("read_hadith_id", 0).apply();
                        PreferenceManager.getDefaultSharedPreferences(ChartsActivity.this).edit().putBoolean("read_all"+bookID, false).apply();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Spinner adapter that shows the titles in the bundled bold font, loaded once per adapter.
     */
    private class BooksAdapter extends ArrayAdapter<String> {

        Typeface font;
        String[] books;

        BooksAdapter(Context context, String[] books) {
            super(context, R.layout.books_spinner, books);
            this.books = books;
            font = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Inflates and styles a new view only when there is no old one to reuse.
            if (convertView == null) {
                textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.books_spinner, parent, false);
                textView.setTypeface(font);
            } else
                textView = (TextView) convertView;

            textView.setText(books[position]);
            return textView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows come from ArrayAdapter's own view handling, so only the font is set
            // here.
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            textView.setTypeface(font);
            return textView;
        }
    }
}
