/*
 * Shows one page of a tafseer book in a WebView and lets the reader cycle its text size. addPage
 * supplies book and page before the view exists; onCreateView adapts the hadith layout, hiding its
 * hadith-only controls, and starts GetTafseerInfoAsync, which fetches the page through ApiService
 * off the main thread and passes it to addDataToViews. hadithHTML tags the page's HTML with ids
 * and inline font sizes so a script can resize it without reloading. Zoom taps go out as a local
 * broadcast, so every resumed instance resizes together and the level is saved to preferences.
 */
package org.zalnerix.gameaelhadith.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.model.Tafseer;
import org.zalnerix.gameaelhadith.model.TafseerBooks;
import org.zalnerix.gameaelhadith.utilities.ApiService;

public class TafseerFragment extends Fragment {

    //Define Variables
    private Context context;
    private ProgressBar progressBar;
    private ImageView tafseerIv;
    private ImageView readIv;
    private ImageView last_read;
    private WebView webView;
    private TextView bookTitleTxt;
    private TextView hadithTitle;
    private TextView pagesCounterTxt;
    private ImageButton bookmarkBtn;
    private ImageButton shareBtn;
    /**
     * Zoom button owned outside this fragment's layout and supplied by addZoomBtn; when it is null
     * no zoom control is wired.
     */
    private ImageButton zoomBtn;
    /**
     * Text size as a percentage, 70 by default and 70, 74, 78 or 82 after a tap; it goes into the
     * inline styles and into zoom().
     */
    private int hadithTextSize;
    private View v;
    TafseerBooks tafseerBook;
    int pageId;
    /**
     * The current fetch: onStop cancels it while it runs, and onStart starts a new one if it was
     * cancelled.
     */
    private AsyncTask<Void, Void, Tafseer> myTask;
    /**
     * Zoom step from 0 to 3; at 3, the largest, the button shows the normal icon because the next
     * tap goes back to 70.
     */
    private int zoomLevel;

    /**
     * Must run before the view is created, since setupViews reads the book title and the fetch
     * reads the book id and page. These fields are not kept in the arguments, so they are lost if
     * the system recreates the fragment.
     */
    public void addPage(TafseerBooks book, int pageId) {
        this.tafseerBook = book;
        this.pageId = pageId;
    }

    /**
     * Must run before onCreateView for the button to get its icon and click handler; the layout's
     * own zoom button is hidden instead.
     */
    public void addZoomBtn(ImageButton btn) {
        zoomBtn = btn;
    }

    public TafseerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        //Inflate the required layout
        v = inflater.inflate(R.layout.fragment_hadith, container, false);

        setupViews();
        // A fetch starts every time a view is created.
        getTafseerData();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch that onStop cancelled starts again when the page is shown again.
        if (myTask != null && myTask.isCancelled())
            getTafseerData();
    }

    @Override
    public void onStop() {
        // Only a running task is cancelled. A cancelled AsyncTask skips onPostExecute, so a page
        // left while loading stays empty until onStart fetches it again.
        if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
            myTask.cancel(true);
        }
        super.onStop();
    }

    private void setupViews() {
        progressBar = v.findViewById(R.id.progress);
        readIv = v.findViewById(R.id.iv_read);
        readIv.setVisibility(View.GONE);
        tafseerIv = v.findViewById(R.id.iv_tafseer);
        tafseerIv.setVisibility(View.GONE);
        last_read = v.findViewById(R.id.iv_last_read);
        last_read.setVisibility(View.GONE);

        shareBtn = v.findViewById(R.id.ib_share_hadith);
        shareBtn.setVisibility(View.GONE);

        bookmarkBtn = v.findViewById(R.id.ib_bookmark_hadith);
        bookmarkBtn.setVisibility(View.GONE);

        ImageButton ZoomImBtn = v.findViewById(R.id.ib_zoom);
        ZoomImBtn.setVisibility(View.GONE);
        // Zoom level and text size are read from default shared preferences, where the receiver
        // saves them, so a newly created page opens at the last chosen size.
        zoomLevel = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("tafseerzoom", 0);

        if (zoomBtn != null) {
            zoomBtn.setImageResource(zoomLevel == 3 ? R.mipmap.ic_zoom_normal : R.mipmap.ic_zoom_plus);
            zoomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zoomButtonClick();
                }
            });
        }


        bookTitleTxt = v.findViewById(R.id.tv_hadith_info);
        bookTitleTxt.setText(tafseerBook.getTafseerbooktitle());
        bookTitleTxt.setVisibility(View.GONE);
        bookTitleTxt.offsetLeftAndRight(10);

        pagesCounterTxt = v.findViewById(R.id.tv_hadith_number);
        pagesCounterTxt.setBackgroundResource(R.drawable.counter_background);
        pagesCounterTxt.setTextColor(Color.WHITE);
        pagesCounterTxt.setPadding(10, 5, 10, 5);

        hadithTitle = v.findViewById(R.id.tv_book_title);
        hadithTitle.setVisibility(View.GONE);

        webView = v.findViewById(R.id.webview_hadith);
        // After each load the spinner is hidden and the page scrolls to the first element with id
        // redirect, the first bracketed passage. If there is none, the script finds nothing and
        // the page stays at its top.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                webView.loadUrl("javascript:document.getElementById('redirect').scrollIntoView();");
            }
        });
        hadithTextSize = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("tafseertextsize", 70);

        // File access lets the page load its stylesheet from the assets base URL, JavaScript is
        // needed for the scroll and zoom calls, and colour 0 is transparent so the layout's
        // background shows through.
        webView.getSettings().setAllowFileAccess(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);
    }

    /***
     * put data from tafseer object into views
     *
     * @param tafseerData Tafseer Object
     */
    private void addDataToViews(Tafseer tafseerData) {

        // Tablets, as flagged by the is_tablet resource, get 2.2 line spacing instead of 1.5.
        float lineHeight = 1.5f;

        if (getResources().getBoolean(R.bool.is_tablet)) {
            lineHeight = 2.2f;
        }

        String webtext = hadithHTML(lineHeight, tafseerData.getPage());
        // The assets folder as base URL is what lets the relative style/tafseer_style.css link
        // resolve.
        webView.loadDataWithBaseURL("file:///android_asset/", webtext, "text/html", "utf-8", null);
        // The counter shows the part number and then the page number from the fetched data.
        pagesCounterTxt.setText("جزء " + tafseerData.getPartnumber() + " / صفحة " + tafseerData.getPagenumber());
    }

    /**
     * Only bare tags are rewritten: "<p>" becomes a justified right-to-left paragraph with id text
     * at hadithTextSize percent, and "<h1>" to "<h6>" get ids title1 to title6 at 1.5, 1.4, 1.3,
     * 1.2, 1.1 and 1.1 times that size, so size 70 gives an h1 "font-size:105.0%". Tags that
     * already carry attributes keep their own styling and zoom() does not reach them. A null body
     * yields an empty string, which loads as a blank page.
     */
    private String hadithHTML(float lineHeight, String body) {
        if (body == null) {
            return "";
        }
        //Wrap bracketed text in an anchor that the page scrolls to after loading
        body = body.replace("[", "<a id='redirect'>[");
        // Each bracket pair becomes its own anchor with the same id, and getElementById in
        // onPageFinished picks the first one.
        body = body.replace("]", "]</a>");

        body = body.replace("<p>", "<p id='text' align='justify' " + "dir='rtl' style='font-size:" + hadithTextSize + "%; line-height:" +
                lineHeight + ";'> ");
        body = body.replace("<h1>", "<h1 id='title1' dir='rtl' style='font-size:" + (hadithTextSize * 1.5) + "%; line-height:" +
                lineHeight + ";'> " + " ");
        body = body.replace("<h2>", "<h2 id='title2' dir='rtl' style='font-size:" + (hadithTextSize * 1.4) + "%; line-height:" +
                lineHeight + ";'> " + " ");
        body = body.replace("<h3>", "<h3 id='title3' dir='rtl' style='font-size:" + (hadithTextSize * 1.3) + "%; line-height:" +
                lineHeight + ";'> " + " ");
        body = body.replace("<h4>", "<h4 id='title4' dir='rtl' style='font-size:" + (hadithTextSize * 1.2) + "%; line-height:" +
                lineHeight + ";'> " + " ");
        body = body.replace("<h5>", "<h5 id='title5' dir='rtl' style='font-size:" + (hadithTextSize * 1.1) + "%; line-height:" +
                lineHeight + ";'> " + " ");
        body = body.replace("<h6>", "<h6 id='title6' dir='rtl' style='font-size:" + (hadithTextSize * 1.1) + "%; line-height:" +
                lineHeight + ";'> " + " ");

        // Logs the whole rewritten body at info level on every page load.
        Log.i("HADITH_TAG_CHECK","body : " + body);

        // The percentage sizes are relative to the body's xx-large font. zoom() multiplies the new
        // level by the same factors hadithHTML uses, so resizing in place and a fresh load give
        // the same sizes.
        String webText = "   <!DOCTYPE html>\n" +
                "   <html>\n" +
                "    <head>" +
                "      <meta http-equiv=\"content-type\" content=\"text/html;\" charset=\"UTF-8\">\n" +
                "      <LINK href=\"style/tafseer_style.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                // zoom('74%') sizes every paragraph and heading that hadithHTML marked, as it does.
                "      <script> function size(id, scale, level){var all = document.querySelectorAll('[id=' + id + ']');" +
                " for (var i = 0; i < all.length; i++) all[i].style.fontSize = (parseFloat(level)*scale) + '%';}" +
                " function zoom(level){size('text', 1, level); " +
                " size('title1', 1.5, level); size('title2', 1.4, level);" +
                " size('title3', 1.3, level); size('title4', 1.2, level);" +
                " size('title5', 1.1, level); size('title6', 1.1, level);} </script>" +
                "    </head>\n" +
                "      <body dir='rtl' style='font-size:xx-large' >\n" +
                body +
                "\t   </body>\n" +
                "   </html>\n";


        return webText;
    }


    /***
     * Call GetTafseerInfoAsync Class
     */
    private void getTafseerData() {

        // From API 11 on, the task runs on the thread pool so it does not wait behind other
        // AsyncTasks queued on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myTask = new GetTafseerInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            myTask = new GetTafseerInfoAsync().execute();
        }
    }

    /**
     * Broadreciver for updating zoom
     */
    private BroadcastReceiver zoomTafseerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Missing extras fall back to level 1 and size 70.
            zoomLevel = intent.getIntExtra("tafseerzoom", 1);
            hadithTextSize = intent.getIntExtra("tafseertextsize", 70);


            // Local broadcasts are delivered on the main thread, so the runnable runs there at
            // once. It updates the icon, resizes the loaded page in place and saves both values
            // for pages created later.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (zoomBtn != null)
                        zoomBtn.setImageResource(zoomLevel == 3 ? R.mipmap.ic_zoom_normal : R.mipmap.ic_zoom_plus);
                    // For example, size 78 runs zoom('78%'), and parseFloat in the script reads
                    // 78.
                    webView.loadUrl("javascript:zoom('" + hadithTextSize + "%');");
                    SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    preferences.putInt("tafseerzoom", zoomLevel);
                    preferences.putInt("tafseertextsize", hadithTextSize);
                    preferences.apply();
                }
            });
        }
    };

    /**
     * Cycles the level 0, 1, 2, 3 and back to 0 with sizes 70, 74, 78 and 82, so a tap at level 3
     * (82) returns to level 0 (70). It only updates the fields and broadcasts; the receiver, which
     * this fragment also gets while resumed, updates the view and saves the values.
     */
    private void zoomButtonClick() {
        zoomLevel = (zoomLevel + 1) % 4;

        switch (zoomLevel) {
            case 0:
                hadithTextSize = 70;
                break;
            case 1:
                hadithTextSize = 74;
                break;
            case 2:
                hadithTextSize = 78;
                break;
            case 3:
                hadithTextSize = 82;
                break;
        }

        Intent intent = new Intent("changefontfortafseer");
        intent.putExtra("tafseerzoom", zoomLevel);
        intent.putExtra("tafseertextsize", hadithTextSize);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only fragments that are resumed when the broadcast is sent react to it; others pick up
        // the saved size only when their view is next created.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(zoomTafseerReceiver, new IntentFilter("changefontfortafseer"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so every resume/pause pair registers and
        // unregisters once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(zoomTafseerReceiver);
    }

    /***
     * A Class To Get The Tafseer Page Async To Update the UI
     */
    public class GetTafseerInfoAsync extends AsyncTask<Void, Void, Tafseer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows before each fetch; onPostExecute or onPageFinished hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Tafseer doInBackground(Void... voids) {
            // Runs on a worker thread and reads tafseerBook and pageId as set by addPage.
            return ApiService.getTafseerInfo(tafseerBook.getTafseerbookid(), pageId);

        }

        @Override
        protected void onPostExecute(Tafseer tafseerData) {
            super.onPostExecute(tafseerData);

            progressBar.setVisibility(View.GONE);
            // A null result leaves the web view as it was, with the spinner hidden.
            if (tafseerData != null) {
                addDataToViews(tafseerData);
            }
        }
    }

}
