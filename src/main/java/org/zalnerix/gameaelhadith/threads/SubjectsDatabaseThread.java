package org.zalnerix.gameaelhadith.threads;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.zalnerix.gameaelhadith.activities.SubjectsActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.SubjectInfo;

/**
 * Reads the subject list for a book and subject id on a background thread, then posts it to
 * SubjectsActivity.onLoadDataFinished on the main looper. The context is held weakly, and delivery
 * is skipped once it has been collected. The context must be a SubjectsActivity for the cast in
 * the posted callback to work.
 */
public class SubjectsDatabaseThread extends Thread {

    int bookID, subjectID;
    WeakReference<Context> context;

    public SubjectsDatabaseThread(Context context, int bookID, int subjectID) {
        this.context = new WeakReference<>(context);
        this.bookID = bookID;
        this.subjectID = subjectID;
    }

    @Override
    public void run() {
        DatabaseAccess access = DatabaseAccess.getInstance(context.get());
        LinkedList<SubjectInfo> result = access.getSubjects(bookID, subjectID);
        sendListData(result);
    }

    public void sendListData(final LinkedList<SubjectInfo> subjects) {
        final Context activity = context.get();
        if (activity != null) {
            // Posting to the activity's main looper makes onLoadDataFinished run on the UI thread,
            // where it can update views.
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((SubjectsActivity) activity).onLoadDataFinished(subjects);
                }
            });
        }
    }

}
