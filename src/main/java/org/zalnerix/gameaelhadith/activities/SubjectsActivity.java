/*
 * Shows either the subjects of one book or the sub-subjects of one subject, depending on the
 * "type" intent extra read in onCreate. Setup sets the title, records bookID and starts a
 * SubjectsDatabaseThread, and the list arrives through the LoadSubjectsListener callback
 * onLoadDataFinished, which binds it to a SubjectsAdapter. On the "subjects" level, tapping a
 * subject opens another SubjectsActivity for its sub-subjects. On any other level, tapping one
 * opens HadithActivity at its first hadith. The click handlers read bookID, so they rely on setup
 * having run first.
 */
package org.zalnerix.gameaelhadith.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.SubjectsAdapter;
import org.zalnerix.gameaelhadith.listeners.LoadSubjectsListener;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.SubjectInfo;
import org.zalnerix.gameaelhadith.threads.SubjectsDatabaseThread;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class SubjectsActivity extends MainActivity implements LoadSubjectsListener {

    /**
     * Selects the level: "subjects" means top level, and every other value, such as "sub_subject",
     * is a sub-subject list. It must be non-null, because equals is called on it.
     */
    private String listType;
    /**
     * Set during setup from the "book_id" extra, with 1 when the extra is absent, and read later
     * by both click handlers.
     */
    private int bookID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        // Read before find_views_set_data, which branches on it.
        listType = getIntent().getStringExtra("type");
        find_views_set_data();
    }

    private void find_views_set_data() {
        TextView title = findViewById(R.id.tv_subject_title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"));
        findViewById(R.id.subject_layout).setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));
        changeActionBarHomeImage(this);
        if (listType.equals("subjects")) {
            bookID = getIntent().getIntExtra("book_id", 1);
            String bookTitle = DatabaseAccess.getInstance(this).getBookTitle(bookID);
            title.setText(bookTitle);
            // Passes 0 as the subject ID on this level, while the else branch passes the subject
            // chosen on the previous screen.
            startDatabaseThread(bookID, 0);
        } else {
            bookID = getIntent().getIntExtra("book_id", 1);
            // Both "subject_id" and "subject_title" come from the intent built in onSubjectClick
            // on the parent level.
            int subjectID = getIntent().getIntExtra("subject_id", 1);
            String subjectTitle = getIntent().getStringExtra("subject_title");
            title.setText(subjectTitle);
            startDatabaseThread(bookID, subjectID);
        }
    }

    public void onChartItemClick(View view) {
        // This extra key is "bookid", not "book_id" as used elsewhere in this file.
        startActivity(new Intent(this, ChartsActivity.class).putExtra("bookid", bookID));
        Utilities.activityEnterAnimation(this);
    }

    private void startDatabaseThread(int bookID, int subjectID) {
        new SubjectsDatabaseThread(this, bookID, subjectID).start();
    }

    /**
     * The tapped view must carry tag_subject_id as an Integer (and tag_subject_title as a String
     * on the top level), or the casts throw.
     */
    public void onSubjectClick(View view) {
        if (listType.equals("subjects")) {
            Intent intent = new Intent(this, SubjectsActivity.class);
            intent.putExtra("book_id", bookID);
            int id = (int) view.getTag(R.id.tag_subject_id);
            String title = (String) view.getTag(R.id.tag_subject_title);
            intent.putExtra("subject_id", id);
            intent.putExtra("subject_title", title);
            // Any type other than "subjects" makes the child activity take the else branch in both
            // setup and clicks.
            intent.putExtra("type", "sub_subject");

            startActivity(intent);

            Utilities.activityEnterAnimation(this);
        } else {
            Intent intent = new Intent(this, HadithActivity.class);
            int subjectID = (int) view.getTag(R.id.tag_subject_id);
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
            // HadithActivity is opened by position rather than by ID, so the subject's first
            // hadith ID is converted to its position within the book.
            int hadithID = databaseAccess.getFirstSubjectHadithID(bookID, subjectID);
            int hadithPosition = databaseAccess.getHadithPosition(bookID, hadithID);
            intent.putExtra("book_id", bookID);
            intent.putExtra("hadith_position", hadithPosition);
            // These extras tell HadithActivity it came from the subject list, not from search or
            // bookmarks.
            intent.putExtra("open_search_bookmark", false);
            intent.putExtra("sender", "subjects");
            startActivity(intent);
            Utilities.activityEnterAnimation(this);
        }
    }

    @Override
    public void onLoadDataFinished(List<SubjectInfo> data) {
        ListView subjectsListView = findViewById(R.id.list_subjects);
        SubjectsAdapter subjectsAdapter = new SubjectsAdapter(this, data);
        subjectsListView.setAdapter(subjectsAdapter);
    }
}
