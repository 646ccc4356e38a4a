/*
 * Shows one list for a tab of the narrator pager, either people or jarh and adala entries, in a
 * vertical RecyclerView. The caller sets a list with setInfo or setInfoForJarh before the view is
 * built. initializeViews then picks the matching adapter from whichever list is set.
 */
package org.zalnerix.gameaelhadith.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.JarhListAdapter;
import org.zalnerix.gameaelhadith.adapters.PersonAdapter;
import org.zalnerix.gameaelhadith.model.NaretorInfo;

public class NarretorInfoPersonTabFragment extends Fragment {

    /**
     * Held only in memory, not in the arguments, so the view shows the list that was set before it
     * was created.
     */
    List<NaretorInfo.Person> array = null;
    List<NaretorInfo.JarhAndAdala> jarhAndAdalaList = null;

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;

    public void setInfo(List<NaretorInfo.Person> array) {
        this.array = array;
    }

    public void setInfoForJarh(List<NaretorInfo.JarhAndAdala> array) {
        this.jarhAndAdalaList = array;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_narretor_person, container, false);
        initializeViews();
        return rootView;
    }

    private void initializeViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows ready for reuse before they are recycled.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(layoutManager);
        // In an Arabic locale the rows run left to right. setLayoutDirection needs API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {

            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // The person list takes priority if both are set. With neither set, the list gets no
        // adapter and shows nothing.
        if (array != null) {
            PersonAdapter adapter = new PersonAdapter(context, array);
            recyclerView.setAdapter(adapter);
        } else if (jarhAndAdalaList != null) {
            JarhListAdapter listAdapter = new JarhListAdapter(context, jarhAndAdalaList);
            recyclerView.setAdapter(listAdapter);
        }
    }
}
