/*
 * Shows one narrator's info as a vertical RecyclerView list, loaded in the background by id.
 * onCreateView reads the id from the arguments, prepares the list and starts an AsyncTask. On the
 * main thread, its result goes to setupAdapter, and the names it holds are written to the log. The
 * progress bar stays visible from the start of the request until the result comes back.
 */
package org.zalnerix.gameaelhadith.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.NarretorInfoAdapter;
import org.zalnerix.gameaelhadith.model.NaretorInfo;
import org.zalnerix.gameaelhadith.utilities.ApiService;

public class NarretorInfoFragment extends Fragment {

    /**
     * Must match in both newInstance and initializeVariables, or the id reads back as 0.
     */
    private static String ID_KEY = "id";
    private Context context;
    private View rootView;
    private int narretorId;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private NarretorInfoAdapter infoAdapter;
    /**
     * Latest loaded info. setupAdapter sets it, and the logging in onPostExecute reads it back.
     */
    private NaretorInfo naretorInfo;

    public static NarretorInfoFragment newInstance(int id) {
        NarretorInfoFragment fragment = new NarretorInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_narretor_person, container, false);
        context = getActivity();
        initializeVariables(getArguments());
        initializeViews();
        getNaretorData();
        return rootView;
    }

    private void initializeViews() {
        Log.i("FRAGMENT_CHECKER", "i am in the fragment");
        progressBar = rootView.findViewById(R.id.progress);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // A new list, as when the view comes back from the back stack, gets its own adapter.
        infoAdapter = null;

        // A plain top-to-bottom list that is not reversed.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Tells the list that its own size does not depend on the adapter's contents, so item
        // changes skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(mLayoutManager);
        // In an Arabic locale the list is forced to run left to right instead of inheriting a
        // right-to-left direction. setLayoutDirection needs API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {

            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

    }

    private void initializeVariables(Bundle bundle) {
        // Defaults to 0 when the argument is missing, and that value is sent to the API as is.
        narretorId = bundle.getInt(ID_KEY, 0);
    }

    private void getNaretorData() {
        // From API 11 the task runs on the thread pool instead of the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new GetNarretorInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new GetNarretorInfoAsync().execute();
    }

    /**
     * The adapter is created once for each list view, with the first info object. Later calls
     * only update the field and call notifyDataSetChanged.
     */
    private void setupAdapter(NaretorInfo info) {
        naretorInfo = info;
        if (infoAdapter == null) {
            infoAdapter = new NarretorInfoAdapter(context, naretorInfo);
            recyclerView.setAdapter(infoAdapter);
        } else
            infoAdapter.notifyDataSetChanged();
    }

    private class GetNarretorInfoAsync extends AsyncTask<Void, Void, NaretorInfo> {

        /**
         * Log tag shared by the three kinds of name lines below.
         */
        private String INFO_TAG = "info_narretor_tag";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected NaretorInfo doInBackground(Void... voids) {
            // Runs on a worker thread. Only the result is handed back to the main thread.
            return ApiService.getNarretorInfo(narretorId);
        }

        @Override
        protected void onPostExecute(NaretorInfo naretorInfo) {
            super.onPostExecute(naretorInfo);
            progressBar.setVisibility(View.GONE);
            // The logging below requires getDetails() to be non-null, or it throws. A null list
            // logs no names, as the adapter counts it as none.
            if (naretorInfo != null) {
                setupAdapter(naretorInfo);
                // Reads the field, which setupAdapter has just set to this same result.
                Log.i(INFO_TAG, "narretor name : " + NarretorInfoFragment.this.naretorInfo.getDetails().getName());
                // The teacher and student lists may be absent, so each is null-checked before its
                // names are logged.
                if (NarretorInfoFragment.this.naretorInfo.getTeachers() != null)
                    for (NaretorInfo.Person teacher : NarretorInfoFragment.this.naretorInfo.getTeachers())
                        Log.i(INFO_TAG, "teacher name : " + teacher.getName());
                if (NarretorInfoFragment.this.naretorInfo.getStudents() != null)
                    for (NaretorInfo.Person student : NarretorInfoFragment.this.naretorInfo.getStudents())
                        Log.i(INFO_TAG, "student name : " + student.getName());
            }
        }
    }
}
