/*
 * Shows one hadith of a book, chosen by its position, and lets the reader mark it read, bookmark
 * it, change the text size, share it as an image, and open narrator and tafseer dialogs.
 * newInstance puts the position, count and book id into the arguments, and onCreate turns them
 * into a hadith id and loads titles, body and narrators synchronously, while the tafseer books
 * load on an AsyncTask. onViewCreated wires the controls and renders the body as HTML in a WebView
 * whose scripts call back through JSInterface. Zoom changes and reading-timer resets travel as
 * local broadcasts so that each resumed instance reacts, and generated share images are deleted in
 * onDestroy.
 */
package org.zalnerix.gameaelhadith.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yarolegovich.lovelydialog.LovelyChoiceDialog;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.HadithActivity;
import org.zalnerix.gameaelhadith.dialogs.DialogContainer;
import org.zalnerix.gameaelhadith.model.BookmarksAccess;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.HadithInfo;
import org.zalnerix.gameaelhadith.model.Naretor;
import org.zalnerix.gameaelhadith.model.SubjectInfo;
import org.zalnerix.gameaelhadith.model.TafseerBooks;
import org.zalnerix.gameaelhadith.utilities.HadithUtility;
import org.zalnerix.gameaelhadith.utilities.TextHelper;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class HadithFragment extends Fragment implements View.OnClickListener {
    private ImageView readImageView, readTafseerImageView;
    private TextView bookTitleTextView, hadithInfoTextView;
    private Context context;
    /**
     * hadithPosition is zero-based within the book (the header shows it plus one), and hadithID is
     * the database id that onCreate resolves from it; every later database call uses bookID with
     * hadithID.
     */
    private int hadithPosition, hadithCount, bookID, hadithID;
    private String hadithSubjectTitle, bookTitle, hadithSubSubjectTitle, body;
    private WebView hadithWebView;
    /**
     * Percentage written into the CSS font-size of the body paragraph; zoomButtonClick sets it to
     * 70, 74, 78 or 82 for zoom levels 0 to 3.
     */
    private int hadithTextSize;
    /**
     * Cycles through 0 to 3; level 3 switches the zoom button to its no-zoom icon.
     */
    private int zoomLevel;
    /**
     * Size in pixels for the book title and subject views, applied with COMPLEX_UNIT_PX.
     */
    private float hadithInfoTextSize;
    /**
     * Mirrors the database read flag; set by checkReadingHadith, by the timer's onFinish and by
     * the read button.
     */
    private boolean isReadHadith;
    /**
     * Paths of the PNG files written by shareImage, kept so that onDestroy can delete them.
     */
    private ArrayList<String> sharedImageFiles = new ArrayList<>();
    private ProgressBar progressBar;
    private ImageButton bookmarkImageButton, shareImageButton, zoomImageButton;
    private boolean isHadithBookmarked;
    private List<TafseerBooks> tafseerBookses;
    /**
     * Replaced in onCreate by the narrators of this hadith; JSInterface searches it by id when the
     * page reports a tap.
     */
    private List<Naretor> naretors = new LinkedList<>();
    /**
     * Non-null while a reading timer may still fire; onFinish and the manual mark-as-read both set
     * it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final int READ = 1;
    /**
     * Holds the narrator dialog returned by show(), so that its more button can dismiss it before
     * opening the detailed dialog.
     */
    Dialog dialog;

    /**
     * Values go through the argument bundle, so a fragment recreated by the system gets the same
     * keys back in onCreate.
     */
    public static Fragment newInstance(int hadithPosition, int hadithCount, int bookId) {
        Bundle bundle = new Bundle();
        bundle.putInt("hadith_position", hadithPosition);
        bundle.putInt("hadith_count", hadithCount);
        bundle.putInt("book_id", bookId);
        HadithFragment hadithFragment = new HadithFragment();
        hadithFragment.setArguments(bundle);
        return hadithFragment;
    }

    public int getBookID() {
        return bookID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here and used later for the dialogs, network checks and toasts.
        context = getActivity();

        Bundle bundle = getArguments();
        hadithPosition = bundle.getInt("hadith_position");
        hadithCount = bundle.getInt("hadith_count");
        bookID = bundle.getInt("book_id");
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext().getApplicationContext());
        // The position is mapped to a hadith id first, because the title, body, subject and
        // narrator lookups below are all keyed by the id.
        hadithID = databaseAccess.getHadithIDAt(bookID, hadithPosition);
        bookTitle = databaseAccess.getBookTitle(bookID);
        HadithInfo hadith = databaseAccess.getHadith(bookID, hadithID, false);
        SubjectInfo subject = databaseAccess.getSubject(bookID, hadith.subjectID);
        // With no subject both titles stay null, which later hides the info view and leaves the
        // share title without subjects; otherwise the subject supplies the sub-title and its
        // parent supplies the main title.
        if (subject!=null) {
            SubjectInfo parentSubject = databaseAccess.getSubject(bookID, subject.parentId);
            hadithSubSubjectTitle = subject.title;
            hadithSubjectTitle = parentSubject.title;
        }
        body=hadith.body;
        // Narrators load synchronously, before any view exists, so the list is filled by the time
        // the page scripts can call JSInterface.
        getNaretors();
        // Tafseer books load in the background; the tafseer button stays disabled until
        // onPostExecute delivers a non-empty list.
        getTafseerBooks();

    }

    private void getTafseerBooks(){
        // From Honeycomb on, executeOnExecutor with the thread pool lets this task run alongside
        // other AsyncTasks instead of waiting in the serial queue; older releases only offer
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new GetAuothersAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new GetAuothersAsync().execute();
    }

    /**
     * This is the only place that enables the tafseer button, and only for a non-null, non-empty
     * list, so null or empty results leave the disabled state set in onViewCreated.
     */
    private void setupTafseerButtonAndViews() {
        if (tafseerBookses != null) {
            if (tafseerBookses.size() > 0) {
                readTafseerImageView.setEnabled(true);
            }
        }
    }

    /**
     * Overwrites the initial empty LinkedList with whatever list DatabaseAccess returns for this
     * book and hadith.
     */
    private void getNaretors(){
        DatabaseAccess access = DatabaseAccess.getInstance(getContext().getApplicationContext());
        naretors = access.getNaretors(bookID, hadithID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hadith, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Jumps to the hadith that getNotReadHadithID returns: only an id above zero is turned
        // into a position and passed to the host, which has to be a HadithActivity for the cast to
        // succeed.
        ImageView lastRead = view.findViewById(R.id.iv_last_read);
        lastRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hadithID = DatabaseAccess.getInstance(getActivity()).getNotReadHadithID(bookID);
                if(hadithID > 0) {
                    int pos = DatabaseAccess.getInstance(getActivity()).getHadithPosition(bookID, hadithID);
                    ((HadithActivity) getActivity()).scrollToPosition(pos);
                }
            }
        });

        readImageView = view.findViewById(R.id.iv_read);
        readImageView.setOnClickListener(this);
        readTafseerImageView = view.findViewById(R.id.iv_tafseer);
        readTafseerImageView.setEnabled(false);
        readTafseerImageView.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.toolbar_color ), PorterDuff.Mode.SRC_IN);

        TextView hadithNumber = view.findViewById(R.id.tv_hadith_number);
        // Position is shown one-based next to the total count, so index 0 of 250 reads as 1 and
        // 250.
        hadithNumber.setText(String.format("%s  %s من %s", getString(R.string.hadith_number_title), hadithPosition + 1, hadithCount));

        bookTitleTextView = view.findViewById(R.id.tv_book_title);
        hadithInfoTextView = view.findViewById(R.id.tv_hadith_info);
        Typeface tfp = Typeface.createFromAsset(getContext().getAssets(), "fonts/simple.otf");
        bookTitleTextView.setTypeface(tfp);
        hadithInfoTextView.setTypeface(tfp);
        // The stored size is in pixels; on first run the default is the title view's current pixel
        // size, so the layout size is kept until the user zooms.
        float fontInfo = PreferenceManager.getDefaultSharedPreferences(getContext()).
                getFloat("hadithinfotextsize", bookTitleTextView.getTextSize());
        hadithInfoTextSize = fontInfo;
        bookTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontInfo);
        hadithInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontInfo);
        // Book title followed by the hadith id, not by the position.
        bookTitleTextView.setText(String.format(" %s, %s", bookTitle, hadithID));


        // Both titles are needed; if the subject lookup in onCreate failed the whole line is
        // hidden instead of showing partial text.
        if (hadithSubjectTitle != null && hadithSubSubjectTitle != null)
            hadithInfoTextView.setText(String.format("%s , %s", hadithSubjectTitle, hadithSubSubjectTitle));
        else
            hadithInfoTextView.setVisibility(View.GONE);

        zoomImageButton = view.findViewById(R.id.ib_zoom);
        zoomImageButton.setOnClickListener(this);

        // Zoom level persisted by zoomReceiver, defaulting to 0 so the zoom-in icon shows.
        zoomLevel = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("zoom", 0);
        zoomImageButton.setImageResource(zoomLevel == 3 ? R.drawable.ic_no_zoom : R.drawable.ic_zoom);

        bookmarkImageButton = view.findViewById(R.id.ib_bookmark_hadith);
        bookmarkImageButton.setOnClickListener(this);
        shareImageButton = view.findViewById(R.id.ib_share_hadith);
        shareImageButton.setOnClickListener(this);

        // Bookmark state is read once here; after that isHadithBookmarked and the icon change only
        // through bookmarkButtonClick.
        BookmarksAccess bma = new BookmarksAccess(getActivity());
        isHadithBookmarked = bma.isHadithInBookmarked(bookID, hadithID);
        if (isHadithBookmarked)
            bookmarkImageButton.setImageResource(R.drawable.bookmarked);
        else
            bookmarkImageButton.setImageResource(R.drawable.not_bookmarked);

        hadithWebView = view.findViewById(R.id.webview_hadith);
        // Only the fragment whose position equals HadithActivity.pos starts the read check and
        // timer when its page loads; the others wait for a timerReceiver broadcast naming their
        // position.
        hadithWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                if (progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setVisibility(View.GONE);
                //check if not read
                if (hadithPosition == HadithActivity.pos)
                    checkReadingHadith();
            }
        });

        // Default 70 percent matches zoom level 0 in zoomButtonClick.
        hadithTextSize = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("hadithtextsize", 70);

        // Tablets, detected through the is_tablet resource flag, get a taller line height than
        // phones.
        float lineHeight = 1.5f;
        if (getResources().getBoolean(R.bool.is_tablet)) {
            lineHeight = 2.2f;
        }
        String html = hadithHTML(lineHeight, body);
        hadithWebView.getSettings().setAllowFileAccess(true);
        hadithWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        hadithWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JSInterface under the name onClickInterface; JavaScript must be on
        // for both that bridge and the zoom() function called by zoomReceiver.
        hadithWebView.addJavascriptInterface(new JSInterface(),"onClickInterface");
        hadithWebView.setBackgroundColor(Color.TRANSPARENT);
        hadithWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * Bridge for the page scripts. WebView calls these methods on its own background thread, not
     * the UI thread, so the dialog is shown through runOnUiThread. Integer.valueOf throws
     * NumberFormatException on a non-numeric id.
     */
    public class JSInterface {
        /**
         * Linear search over naretors; the first narrator whose id matches gets the dialog, with
         * the page-supplied name shown as the laqab, and a missing id does nothing.
         */
        @JavascriptInterface
        public void setOnClick(final String name,String id) {
            Log.i("HADITH_TEST","id : "+id);
            for (final Naretor naretor : naretors) {
                if(naretor.getId()==Integer.valueOf(id)){
                    Log.i("HADITH_TEST","name : "+naretor.getName() +"\n"+"rotba : "+naretor.getRotba());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playDialog(naretor,name);
                        }
                    });
                    break;
                }
            }
        }

        /**
         * Returns the rotba of the first narrator with a matching id, or an empty string when no
         * narrator matches.
         */
        @JavascriptInterface
        public String getRawyRotba(String id) {
            for (Naretor naretor : naretors) {
                if(naretor.getId()==Integer.valueOf(id))
                    return naretor.getRotba();
            }
            return "";
        }
    }

    /**
     * Builds a LovelyCustomDialog from dialog_naretor_view showing the narrator's name, the tapped
     * name and the rotba, each replaced by " --- " when null or empty.
     */
    private void playDialog(final Naretor naretor, final String name) {
        LovelyCustomDialog.ViewConfigurator viewConfigurator = new LovelyCustomDialog.ViewConfigurator() {
            @Override
            public void configureView(View v) {
                TextView name_txt = v.findViewById(R.id.narretor_name);
                TextView laqab_txt = v.findViewById(R.id.narretor_laqab);
                TextView rotba_txt = v.findViewById(R.id.narretor_rotba);
                if (naretor.getName() != null && !TextUtils.isEmpty(naretor.getName()))
                    name_txt.setText(naretor.getName());
                else
                    name_txt.setText(" --- ");
                if (name != null && !TextUtils.isEmpty(name))
                    laqab_txt.setText(name);
                else
                    laqab_txt.setText(" --- ");
                if (naretor.getRotba() != null && !TextUtils.isEmpty(naretor.getRotba()))
                    rotba_txt.setText(naretor.getRotba());
                else
                    rotba_txt.setText(" --- ");
                //  Must override it to set your own width
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                // Rotba text colour comes from HadithUtility.getColor, keyed by the rotba string
                // itself.
                rotba_txt.setTextColor(HadithUtility.getColor(naretor.getRotba()));
            }
        };

        LovelyCustomDialog customDialog = new LovelyCustomDialog(context)
                .setTopColor(context.getResources().getColor(R.color.toolbar_color))
                .setTopTitle(R.string.narretor_info)
                .setTopTitleColor(Color.WHITE)
                .setCancelable(true);
        // The more-button listener runs only on a later click, after show() has returned and this
        // field has been set.
        dialog =customDialog
                .setView(R.layout.dialog_naretor_view)
                .configureView(viewConfigurator)
                .setListener(R.id.more_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detailed narrator dialog needs a connection; without one a toast is
                        // shown and the small dialog stays open.
                        if (Utilities.isNetworkConnected(context)) {
                            if (dialog != null)
                                dialog.dismiss();
                            DialogContainer.NaretorDialogInstance(getChildFragmentManager(), DialogContainer.DialogType.NarretorInfoDialog, naretor.getId(), name);
                        } else
                            Utilities.showToastMessage(context,R.string.internet_not_avaliable);
                    }
                })
                .show();
    }

    /**
     * Called when the page finishes loading for the current position and when timerReceiver names
     * this position; an unread hadith starts a timer scaled to its word count.
     */
    private void checkReadingHadith() {
        isReadHadith = DatabaseAccess.getInstance(getContext()).isReadHadith(bookID, hadithID);
        if (isReadHadith)
            readImageView.setImageResource(R.drawable.read);
        else {
            readImageView.setImageResource(R.drawable.unread);
            int wordsCount = getWordsCount();
            startReadingTimer(wordsCount);
        }
    }

    private int getWordsCount() {
        return DatabaseAccess.getInstance(getContext()).hadithMatnWordsCount(bookID, hadithID);
    }

    private void startReadingTimer(int wordsCount) {
        // Each word gets 150 ms, and the result is clamped to 5–60 seconds. For example, 200 words
        // give 30000 ms; 20 words give 3000, raised to 5000; 500 words give 75000, cut to 60000.
        int milliseconds = wordsCount * 150;
        if (milliseconds > 60000)
            milliseconds = 60000;
        else if (milliseconds < 5000)
            milliseconds = 5000;
        // The tick interval is unused because onTick is empty; only onFinish matters, once the
        // clamped duration has passed.
        countDownTimer = new CountDownTimer(milliseconds,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                readImageView.setImageResource(R.drawable.read);
                // Flag 1 marks the hadith read in the database; 0 is written when the reader
                // unmarks it.
                DatabaseAccess.getInstance(getContext()).saveReadHadith(bookID, hadithID, 1);
                isReadHadith = true;
                countDownTimer = null;
            }
        }.start();
    }

    /**
     * Both receivers are live only between onResume and onPause, so a paused fragment misses
     * broadcasts and picks up zoom changes from preferences in its next onViewCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(zoomReceiver, new IntentFilter("changefont"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(timerReceiver, new IntentFilter("change_progress"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(zoomReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(timerReceiver);
    }

    /**
     * Dispatches the clicks of the share, bookmark, zoom, tafseer and read controls by view id.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.ib_share_hadith) {
            // The worker thread only posts back to the main looper, so the bitmap drawing and file
            // writing in onShareButtonClicked run on the main thread; the progress bar shows and
            // the button stays unclickable until shareImage or the permission callback restores
            // them.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler(getActivity().getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            v.setClickable(false);
                            onShareButtonClicked();
                        }
                    });
                }
            });
            thread.start();
        } else if (id == R.id.ib_bookmark_hadith) {
            bookmarkButtonClick();
        } else if (id == R.id.ib_zoom) {
            zoomButtonClick();
        } else if (id == R.id.iv_tafseer) {
            if (Utilities.isNetworkConnected(context))
                showTafseerDialog();
            else
                Utilities.showToastMessage(context,R.string.internet_not_avaliable);
        } else if (id == R.id.iv_read) {
            // Unmarking writes flag 0 and restarts the reading timer, so the hadith is marked read
            // again once that time passes while the page stays shown.
            if (isReadHadith) {
                readImageView.setImageResource(R.drawable.unread);
                isReadHadith = false;
                DatabaseAccess.getInstance(getContext()).saveReadHadith(bookID, hadithID, 0);
                int wordsCount = getWordsCount();
                startReadingTimer(wordsCount);
            } else {
                // Marking read by hand cancels a pending timer first so that onFinish does not
                // write the flag a second time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                isReadHadith = true;
                readImageView.setImageResource(R.drawable.read);
                DatabaseAccess.getInstance(getContext()).saveReadHadith(bookID, hadithID, 1);
            }
        }
    }

    /**
     * With more than one book the reader picks a title; the list is built in the same order as
     * tafseerBookses, so the picked index maps straight back to its book. With exactly one book it
     * opens directly.
     */
    private void showTafseerDialog() {
        if (tafseerBookses.size() > 1) {
            List<String> auothers = new LinkedList<>();
            for (TafseerBooks authar : tafseerBookses)
                auothers.add(authar.getTafseerbooktitle());

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.item_book_title, auothers);
            LovelyChoiceDialog choiceDialog = new LovelyChoiceDialog(context)
                    .setTopColor(context.getResources().getColor(R.color.toolbar_color))
                    .setTopTitle(R.string.choose_tafseer)
                    .setTopTitleColor(Color.WHITE);
            choiceDialog.setItems(arrayAdapter, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(int i, String item) {
                    DialogContainer.TafseerDialogInstance(getChildFragmentManager(), DialogContainer.DialogType.TafseerDialog, tafseerBookses.get(i));
                }
            })
                    .show();

        } else
            DialogContainer.TafseerDialogInstance(getChildFragmentManager(), DialogContainer.DialogType.TafseerDialog, tafseerBookses.get(0));
    }

    /**
     * Renders the header, body and footer onto a tiled background bitmap and hands it to
     * shareImage; on Android M and later it first needs the storage write permission.
     */
    private void onShareButtonClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // onRequestPermissionsResult checks for READ.
                // Returning here leaves the progress bar showing; the result callback either
                // re-runs this method or hides it.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        READ);
                return;
            }
        }


        Resources res = getResources();
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(res, R.mipmap.backgroundtile);

        Bitmap.Config config = backgroundBitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        int width = 600;
        // Width grows 50 px for each full 512 characters of body; a 1100-character body gives 1100
        // / 512 = 2, so 600 + 100 = 700 px.
        int imageWidth = width + 50 * ((body.length() / 512));

        //configure icon
        Bitmap iconBitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
        // Icon is scaled to 128 by 128 and copied to the background's bitmap config, which is also
        // used for the final image.
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, 128, 128, false);
        iconBitmap = iconBitmap.copy(config, false);

        TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(28);
        titlePaint.setColor(Color.rgb(64, 0, 0));
        Typeface fontTitle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/simple.otf");
        titlePaint.setTypeface(fontTitle);

        String titleText = getString(R.string.app_shared_name) + ", " + bookTitle + ", " + hadithID + '\n' +
                hadithSubjectTitle + ", " + hadithSubSubjectTitle;
        // Title wraps in the width left after the icon and margins; at 600 px that is 600 - 45 -
        // 128 = 427 px.
        StaticLayout textLayoutTitle = new StaticLayout(titleText, titlePaint, imageWidth - 45 - iconBitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.4f, 0.1f, false);

        TextPaint hadithBodyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        hadithBodyPaint.setStyle(Paint.Style.FILL);
        hadithBodyPaint.setTextSize(30);
        hadithBodyPaint.setColor(Color.BLACK);
        Typeface fontBody = Typeface.createFromAsset(getActivity().getAssets(), "fonts/simple.otf");
        hadithBodyPaint.setTypeface(fontBody);

        String bodyText = TextHelper.cleanText(body);
        // Body and footer use the image width minus 30, leaving the 15 px margins set by the later
        // translate on each side.
        StaticLayout textLayoutBody = new StaticLayout(bodyText, hadithBodyPaint, imageWidth - 30, Layout.Alignment.ALIGN_CENTER, 1.4f, 0.1f, false);

        String footerText = getString(R.string.app_one_of_qc_apps);
        StaticLayout textLayoutFooter = new StaticLayout(footerText, titlePaint, imageWidth - 30, Layout.Alignment.ALIGN_CENTER, 1.4f, 0.1f, false);

        // Top band is the taller of title and icon, then margins, body and footer; a 90 px title,
        // the 128 px icon, a 1000 px body and a 40 px footer give 128 + 30 + 1000 + 15 + 40 + 15 =
        // 1228 px.
        int height = Math.max(textLayoutTitle.getHeight(), iconBitmap.getHeight()) + 15 + 15 + textLayoutBody.getHeight() + 15 + textLayoutFooter.getHeight() + 15;
        // Copy and scale only produce a mutable bitmap of the target size; tileBitmap then
        // repaints it with the tile at its natural size.
        Bitmap sharedBitmap = backgroundBitmap.copy(config, true);
        sharedBitmap = Bitmap.createScaledBitmap(sharedBitmap, imageWidth, height, false);
        Canvas canvas = new Canvas(sharedBitmap);
        canvas.save();
        tileBitmap(canvas, backgroundBitmap);
        // Icon sits in the top-right corner with 15 px margins from the top and right edges.
        canvas.drawBitmap(iconBitmap, imageWidth - 15 - iconBitmap.getWidth(), 15, null);
        // Translations accumulate: the title starts at (15, 30), and the body starts at 30 + 128 +
        // 15 = 173 px from the top, using the icon height rather than the title height.
        canvas.translate(15, 30);
        textLayoutTitle.draw(canvas);

        canvas.translate(0, iconBitmap.getHeight() + 15);
        textLayoutBody.draw(canvas);

        // Footer begins 15 px below the body's laid-out height.
        canvas.translate(0, textLayoutBody.getHeight() + 15);
        textLayoutFooter.draw(canvas);
        canvas.restore();
        shareImage(sharedBitmap);
    }

    /**
     * Draws the tile from the top-left corner in steps of its own size until the canvas is
     * covered; a 256 px tile on a 700 px width lands at x = 0, 256 and 512, and the canvas bounds
     * clip the last column and row.
     */
    private void tileBitmap(Canvas canvas, Bitmap bitmap) {
        int bWidth = bitmap.getWidth();
        int cWidth = canvas.getWidth();
        int bHeight = bitmap.getHeight();
        int cHeight = canvas.getHeight();

        for (int y = 0; y < cHeight; y += bHeight) {
            for (int x = 0; x < cWidth; x += bWidth) {
                canvas.drawBitmap(bitmap, x, y, null);
            }
        }
    }

    /**
     * Flag and icon flip only when BookmarksAccess reports success, so a failed add or delete
     * leaves both as they were.
     */
    private void bookmarkButtonClick() {
        if (isHadithBookmarked) {
            BookmarksAccess bma = new BookmarksAccess(getActivity());
            if (bma.deleteHadith(bookID, hadithID)) {
                bookmarkImageButton.setImageResource(R.drawable.not_bookmarked);
                isHadithBookmarked = false;
            }
        } else {
            BookmarksAccess bma = new BookmarksAccess(getActivity());
            if (bma.addToBookmarks(bookID, hadithID)) {
                bookmarkImageButton.setImageResource(R.drawable.bookmarked);
                isHadithBookmarked = true;
            }
        }
    }

    /**
     * Steps the level 0, 1, 2, 3 and back to 0; the info size gains 2 px on each step up and loses
     * 6 on the wrap, so 30 becomes 32, 34, 36 and then 30 again.
     */
    private void zoomButtonClick() {
        zoomLevel = (zoomLevel + 1) % 4;
        switch (zoomLevel) {
            case 0:
                hadithInfoTextSize -= 3*2;
                hadithTextSize = 70;
                break;
            case 1:
                hadithInfoTextSize += 2;
                hadithTextSize = 74;
                break;
            case 2:
                hadithInfoTextSize += 2;
                hadithTextSize = 78;
                break;
            case 3:
                hadithInfoTextSize += 2;
                hadithTextSize = 82;
                break;
        }
        //send intent to change font
        Intent fontIntent = new Intent("changefont");
        fontIntent.putExtra("zoom", zoomLevel);
        fontIntent.putExtra("hadithinfotextsize", hadithInfoTextSize);
        fontIntent.putExtra("hadithtextsize", hadithTextSize);
        // This fragment changes nothing itself; its own zoomReceiver, like that of every other
        // resumed instance, receives the broadcast, applies the sizes and saves them.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fontIntent);
    }


    /**
     * Writes the PNG under the package-named folder in the public Pictures directory and then
     * offers it through a share chooser; an IOException shows a toast instead, and both paths make
     * the share button clickable again and hide the progress bar.
     */
    private void shareImage(final Bitmap bitmap) {
        try {
            final File file;
            File outputDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getActivity().getPackageName());
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            // createTempFile adds a unique part to the name, so repeated shares never overwrite
            // one another, and each path is recorded for removal in onDestroy.
            file = File.createTempFile("sharedimage", ".png", outputDir);
            sharedImageFiles.add(file.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // The chooser and the UI reset are posted to the main looper, so they run after the
            // current message finishes.
            Handler handler = new Handler(getActivity().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_shared_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=org.zalnerix.gameaelhadith");
                    startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
                    progressBar.setVisibility(View.GONE);
                    shareImageButton.setClickable(true);
                }
            });

        } catch (IOException e) {
            // Failure to create the folder or the file surfaces here as an IOException from
            // createTempFile or the stream.
            e.printStackTrace();
            Handler handler = new Handler(getActivity().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utilities.showToastMessage(getContext(),R.string.cannot_share);
                    progressBar.setVisibility(View.GONE);
                    shareImageButton.setClickable(true);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Deletes only the images this instance wrote; files left from earlier instances are not
        // listed here.
        for (String path : sharedImageFiles) {
            File file = new File(path);
            file.delete();
        }
        super.onDestroy();
    }

    /**
     * Builds the page for the WebView: the body paragraph's font size is hadithTextSize percent of
     * the xx-large body size, and the inline zoom() function lets zoomReceiver resize the text
     * without reloading the page.
     */
    private String hadithHTML(float lineHeight, String matn) {
        Log.i("HADITH_TAG_CHECK", "body : "+matn);
        // Each <m> marker in the body becomes an anchor with class matn, giving the stylesheet and
        // scripts a handle on those spans.
        matn=matn.replace("<m>","<a class='matn'>");
        matn=matn.replace("</m>","</a>");
        return "   <!DOCTYPE html>\n" +
                "   <html>\n" +
                "    <head>" +
                "      <meta http-equiv=\"content-type\" content=\"text/html;\" charset=\"UTF-8\">\n" +
                "      <LINK href=\"style/style.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                "      <script> function zoom(level){document.getElementById('body').style.fontSize = level;" +
                "document.getElementById('matn').style.fontSize = level;} </script>" +
                "    </head>\n" +
                "      <body align='justify' dir='rtl' style='font-size:xx-large'>\n" +
                "\t" +
                "        <p id='body' style='font-size:" + hadithTextSize + "%; line-height:" + lineHeight + ";'> " + matn + " </p>\n" +
                "\t   </body>\n" +
                "      <script src='scripts/jquery.min.js'></script>" +
                "      <script src='scripts/script-rawy.js'></script>" +
                "   </html>\n";
    }


    /**
     * Text longer than 71 characters after trimming becomes its first 71 trimmed characters plus "
     * ...", 75 characters in all; shorter text is returned untrimmed.
     */
    private String getShortText(String srcText) {
        if (srcText.trim().length() > 71) {
            srcText = srcText.trim().substring(0, 71);
            srcText = srcText.concat(" ...");
        }
        return srcText;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request made in onShareButtonClicked is handled.
        if (requestCode == READ) {
            Log.i("ContentValues", "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, onShareButtonClicked runs again and now passes the permission check.
                onShareButtonClicked();
            } else {

                // A denial, or an empty result when the request is interrupted, restores the share
                // controls and explains that the permission is needed.
                progressBar.setVisibility(View.GONE);
                shareImageButton.setClickable(true);
                Utilities.showToastMessage(getActivity(),R.string.app_need_permission);
            }
        }
    }
    /**
     * Applies zoom settings from a changefont broadcast to the title views and the page, then
     * saves them to preferences so that fragments created later start at the same size.
     */
    private BroadcastReceiver zoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Defaults apply only when an extra is missing; zoomButtonClick always sends all
            // three.
            zoomLevel = intent.getIntExtra("zoom", 1);
            hadithInfoTextSize = intent.getFloatExtra("hadithinfotextsize", 30f);
            hadithTextSize = intent.getIntExtra("hadithtextsize", 70);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    zoomImageButton.setImageResource(zoomLevel == 3 ? R.drawable.ic_no_zoom : R.drawable.ic_zoom);
                    bookTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hadithInfoTextSize);
                    hadithInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hadithInfoTextSize);
                    // Runs zoom() inside the loaded page with a value such as '74%', resizing the
                    // text in place.
                    hadithWebView.loadUrl("javascript:zoom('" + hadithTextSize + "%');");
                    // Each resumed instance writes the same three values, so the saved settings
                    // end up the same whichever runs last.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("zoom", zoomLevel);
                    editor.putFloat("hadithinfotextsize", hadithInfoTextSize);
                    editor.putInt("hadithtextsize", hadithTextSize);
                    editor.apply();
                }
            });

        }
    };
    /**
     * A change_progress broadcast cancels any running timer in every resumed instance; only the
     * instance at the broadcast position checks its read state again and, if still unread, starts
     * a new timer.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A missing position extra reads as 0, which matches the first hadith.
            int position = intent.getIntExtra("position",0);
            if(position==hadithPosition){
                if (countDownTimer!=null)
                    countDownTimer.cancel();
                checkReadingHadith();
            }else {
                if (countDownTimer!=null)
                    countDownTimer.cancel();
            }
        }
    };

    /**
     * Loads the tafseer books for this hadith off the main thread and applies them on the main
     * thread in onPostExecute.
     */
    private class GetAuothersAsync extends AsyncTask<Void, Void, List<TafseerBooks>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<TafseerBooks> doInBackground(Void... voids) {

            // Uses the application context from getContext(), so the fragment still has to be
            // attached when the task starts.
            DatabaseAccess access = DatabaseAccess.getInstance(getContext().getApplicationContext());
            return access.getTafseerBooks(bookID, hadithID);
        }

        @Override
        protected void onPostExecute(List<TafseerBooks> result) {
            super.onPostExecute(result);
            // A null result leaves tafseerBookses null, and the tafseer button then stays
            // disabled.
            if (result != null) {
                tafseerBookses = result;
                setupTafseerButtonAndViews();

            }
        }
    }
}
