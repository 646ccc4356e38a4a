/*
 * Hosts a ViewPager for the dialog and fills it after one background load, chosen by the dialog
 * type: narrator info or a tafseer page range. onCreateView reads the arguments and starts an
 * AsyncTask. Its onPostExecute stores the result in a field and calls setupPager. setupPager
 * builds the page list in pagerPages, reverses it, attaches the adapter and the tab strip, and
 * then selects the starting page. The zoom button must be passed in with addZoomBtn before the
 * tafseer pages are built.
 */
package org.zalnerix.gameaelhadith.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.InfoPagerAdapter;
import org.zalnerix.gameaelhadith.dialogs.DialogContainer;
import org.zalnerix.gameaelhadith.model.FragmentInfoApp;
import org.zalnerix.gameaelhadith.model.NaretorInfo;
import org.zalnerix.gameaelhadith.model.Tafseer;
import org.zalnerix.gameaelhadith.model.TafseerBooks;
import org.zalnerix.gameaelhadith.utilities.ApiService;
import org.zalnerix.gameaelhadith.utilities.Utilities;
import org.zalnerix.gameaelhadith.utilities.ViewPagerAnimator;

public class InfoPagerFragment extends Fragment {

    /**
     * Keys for this fragment's own arguments. They are independent of the keys DialogContainer
     * uses in its own Bundle.
     */
    private static String ID_KEY = "id";
    private static String DIALOG_TYPE_KEY = "dialog_typ";
    private static String BOOK_TAFSEER = "book_tafseer";
    ViewPager pager;
    SmartTabLayout tabLayout;
    private Context context;
    private View rootView;
    private int narretorId;
    private DialogContainer.DialogType dialogType;
    private ProgressBar progressBar;
    private InfoPagerAdapter adapter;
    private TafseerBooks tafseerBook;
    private Tafseer tafseer;
    private ImageButton zoomBtn;
    /**
     * Page list the adapter is built on. It is appended to and then reversed in place, so each
     * call to setupPager adds a fresh set of pages to whatever is already there.
     */
    private List<FragmentInfoApp> pagerPages = new LinkedList<>();
    private int offLimit = 0;
    private NaretorInfo naretorInfo = new NaretorInfo();

    public static InfoPagerFragment newInstance(int id, DialogContainer.DialogType dialogType) {
        InfoPagerFragment fragment = new InfoPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        args.putSerializable(DIALOG_TYPE_KEY, dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    public static InfoPagerFragment newInstanceTafseer(TafseerBooks tafseerBook, DialogContainer.DialogType dialogType) {
        InfoPagerFragment fragment = new InfoPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable(BOOK_TAFSEER, tafseerBook);
        args.putSerializable(DIALOG_TYPE_KEY, dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        context = getActivity();
        initializeVariables(getArguments());
        initializeViews();
        // Only the two known types start a load. Any other type returns the layout with no request
        // made.
        if (dialogType == DialogContainer.DialogType.NarretorInfoDialog)
            getNaretorData();
        else if (dialogType == DialogContainer.DialogType.TafseerDialog)
            getTafseerData();
        return rootView;
    }

    private void initializeVariables(Bundle bundle) {
        narretorId = bundle.getInt(ID_KEY, 0);
        tafseerBook = (TafseerBooks) bundle.get(BOOK_TAFSEER);
        dialogType = (DialogContainer.DialogType) bundle.getSerializable(DIALOG_TYPE_KEY);
    }

    private void initializeViews() {
        progressBar = rootView.findViewById(R.id.progress);
    }

    /**
     * Called from onPostExecute, which already runs on the main thread. There, runOnUiThread runs
     * the Runnable straight away.
     */
    private void setupPager() {
        pager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.viewpagertab);
        if (dialogType == DialogContainer.DialogType.NarretorInfoDialog)
            setupTabsForNarretors();
        else if (dialogType == DialogContainer.DialogType.TafseerDialog) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupTabsForTafseerAuthores();
                }
            });
        }
    }

    private void setupTabsForTafseerAuthores() {
        // Tafseer pages hide the tab strip, so the page number appears only in each page's title.
        tabLayout.setVisibility(View.GONE);
        // One TafseerFragment per page, from first to last inclusive. For example, pages 10 to 14
        // give five pages titled #10 to #14.
        for (int i = tafseer.getFirstpagenumber(); i <= tafseer.getLastpagenumber(); i++) {
            TafseerFragment tafseerFragment = new TafseerFragment();
            tafseerFragment.addPage(tafseerBook, i);
            tafseerFragment.addZoomBtn(zoomBtn);
            pagerPages.add(new FragmentInfoApp("#" + i, tafseerFragment));
        }
        // After the reverse, position 0 holds the last page. With pages 10 to 14, #14 sits at 0,
        // and a pageid of 12 maps to 14 - 12 = 2, which holds #12.
        Collections.reverse(pagerPages);
        addAdapter();

        // Keeps three pages on each side of the current one alive while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(false, new ViewPagerAnimator(ViewPagerAnimator.TransformType.ZOOM));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // pages are reversed, so the requested page sits at (last - pageid)
        pager.setCurrentItem(tafseer.getLastpagenumber() - tafseer.getPageid());
    }

    /**
     * naretorInfo starts as an empty object and is replaced only by a non-null result. A failed
     * request also gives an empty object, without details, and then no tabs are shown.
     */
    private void setupTabsForNarretors() {
        // Both the info tab and the Kamal check below read getDetails, so they depend on this
        // guard.
        if (naretorInfo == null || naretorInfo.getDetails() == null)
            return;
        NarretorInfoTabFragmnet naretorInfoTabFragmnet = new NarretorInfoTabFragmnet();
        naretorInfoTabFragmnet.setInfo(naretorInfo);
        // Tabs are added in reading order: info, teachers, students, jarh and adala, then Kamal if
        // present.
        pagerPages.add(new FragmentInfoApp(R.string.narretor_info, naretorInfoTabFragmnet));

        NarretorInfoPersonTabFragment teacherFragment = new NarretorInfoPersonTabFragment();
        teacherFragment.setInfo(naretorInfo.getTeachers());
        pagerPages.add(new FragmentInfoApp(R.string.narretor_teacher, teacherFragment));

        NarretorInfoPersonTabFragment studentFragment = new NarretorInfoPersonTabFragment();
        studentFragment.setInfo(naretorInfo.getStudents());
        pagerPages.add(new FragmentInfoApp(R.string.narretor_students, studentFragment));

        NarretorInfoPersonTabFragment jarhAndAdalaFragment = new NarretorInfoPersonTabFragment();
        jarhAndAdalaFragment.setInfoForJarh(naretorInfo.getJarhandadala());
        pagerPages.add(new FragmentInfoApp(R.string.narretor_jarh_and_adala, jarhAndAdalaFragment));

        // Only a narrator with non-empty tahzeebelkamal text gets the fifth tab.
        if (naretorInfo.getDetails().getTahzeebelkamal() != null && !TextUtils.isEmpty(naretorInfo.getDetails().getTahzeebelkamal())) {
            NarretorInfoKamalTabFragment narretorDetailsKamalTabFragment = new NarretorInfoKamalTabFragment();
            narretorDetailsKamalTabFragment.setInfo(naretorInfo);
            pagerPages.add(new FragmentInfoApp(R.string.narretor_kamal, narretorDetailsKamalTabFragment));
        }

        tabLayout.setVisibility(View.VISIBLE);
        // Reversing puts the info tab at position size - 1, which setCurrentItem then selects.
        // That is position 3 with four tabs and position 4 with five.
        Collections.reverse(pagerPages);
        addAdapter();

        // Every tab stays loaded, so swiping between them does not recreate the lists.
        pager.setOffscreenPageLimit(pagerPages.size());
        pager.setCurrentItem(pagerPages.size() - 1);
        if (pagerPages.size() > 3) {
            // Tabs then take widths that fit their titles, instead of sharing the strip width
            // equally.
            tabLayout.setDistributeEvenly(false);
        }
    }

    private void addAdapter() {
        // The background depends on the current orientation. context is the activity captured in
        // onCreateView, so the cast holds while the fragment is attached.
        pager.setBackgroundResource(Utilities.getBackgroundByDeviceOrientation((Activity) context));
        // Uses the child fragment manager, so the pages belong to this fragment and go away with
        // it.
        adapter = new InfoPagerAdapter(getChildFragmentManager(), context, pagerPages);
        pager.setAdapter(adapter);
        // The tab strip is bound even when it is hidden for tafseer.
        tabLayout.setViewPager(pager);
    }

    private void getNaretorData() {
        // From API 11, executeOnExecutor runs the task on the thread pool, so it does not queue
        // behind other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new GetNarretorInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new GetNarretorInfoAsync().execute();
    }

    private void getTafseerData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new GetTafseerInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new GetTafseerInfoAsync().execute();
    }

    /**
     * DialogContainer calls this right after newInstanceTafseer and before its transaction
     * commits, so the field is set before any tafseer page is built.
     */
    public void addZoomBtn(ImageButton zoomBtn) {
        this.zoomBtn = zoomBtn;
    }

    public class GetNarretorInfoAsync extends AsyncTask<Void, Void, NaretorInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected NaretorInfo doInBackground(Void... voids) {
            // Runs on a worker thread and reads narretorId, which was set in onCreateView.
            return ApiService.getNarretorInfo(narretorId);
        }

        @Override
        protected void onPostExecute(NaretorInfo naretorInfo) {
            super.onPostExecute(naretorInfo);
            progressBar.setVisibility(View.GONE);
            // A null result leaves the progress bar hidden and the pager empty. A result that
            // arrives after the dialog has closed is dropped.
            if (naretorInfo != null && isAdded()) {
                // Qualified with InfoPagerFragment.this because the parameter shadows the field of
                // the same name.
                InfoPagerFragment.this.naretorInfo = naretorInfo;
                setupPager();
            }
        }
    }

    public class GetTafseerInfoAsync extends AsyncTask<Void, Void, Tafseer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Tafseer doInBackground(Void... voids) {
            // The book supplies both ids. The reply's first, last and pageid values then shape the
            // pager.
            return ApiService.getTafseerInfo(tafseerBook.getTafseerbookid(), tafseerBook.getTafseerpageid());
        }

        @Override
        protected void onPostExecute(Tafseer tafseer) {
            super.onPostExecute(tafseer);
            progressBar.setVisibility(View.GONE);
            // isAdded matters because setupPager uses getActivity() and the child fragment
            // manager, which a detached fragment no longer has.
            if (tafseer != null && isAdded()) {
                InfoPagerFragment.this.tafseer = tafseer;
                setupPager();
            }
        }
    }
}
