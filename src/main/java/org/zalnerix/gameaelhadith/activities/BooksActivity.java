/*
 * Shows the grid of books and a floating menu, and on first launch sets up notification defaults.
 * The books are read from the database on a background thread, and the adapter is built on the UI
 * thread. The menu's three items each open another app or a web page. A local broadcast named
 * change_data, which the charts screen sends after clearing read data, makes the screen reload the
 * books into the same list the adapter holds. A donation dialog turns a spinner choice or a typed
 * number into an amount and opens the payment screen.
 */
package org.zalnerix.gameaelhadith.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.BooksInfoAdapter;
import org.zalnerix.gameaelhadith.adapters.SpinnerAdapter;
import org.zalnerix.gameaelhadith.custom.CompanyAds;
import org.zalnerix.gameaelhadith.model.BookInfo;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.utilities.AlarmHandler;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class BooksActivity extends MainActivity {
    /**
     * Filled by the background load in onCreate. The adapter and the change_data receiver share
     * this one list, so the receiver refills it in place instead of replacing it, and the adapter
     * sees the new rows.
     */
    private List<BookInfo> books;
    private BooksInfoAdapter booksInfoAdapter;
    private CompanyAds companyAds;
    /**
     * Spins until the background load has built the adapter, then is hidden.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        changeActionBarHomeImage(this);
        // The background drawable is chosen by the current device orientation.
        findViewById(R.id.books_layout).setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));
        progressBar=findViewById(R.id.progress);
        // Tints the indeterminate spinner with the toolbar color; SRC_IN keeps the drawable's
        // shape and replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this,R.color.toolbar_color), PorterDuff.Mode.SRC_IN);

        final GridView booksGridView = findViewById(R.id.grid_books_titles);
        // The database read runs off the UI thread. Only the adapter setup and hiding the progress
        // bar are posted back with runOnUiThread, because views may only be changed on that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                books = DatabaseAccess.getInstance(BooksActivity.this).getBooks();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        booksInfoAdapter = new BooksInfoAdapter(BooksActivity.this, books);
                        booksGridView.setAdapter(booksInfoAdapter);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }) .start();

        // A pixel size picked from screen density; the sub-items use it plus 10 and the main
        // button uses it plus 25.
        int iconSize = getIconSize(this);

        FrameLayout.LayoutParams starParams = new FrameLayout.LayoutParams(iconSize + 10, iconSize + 10);
        final ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.floaticon);
        FloatingActionButton.LayoutParams layoutParams = new FloatingActionButton.LayoutParams(iconSize + 25, iconSize + 25);
        FloatingActionButton.Builder builder = new FloatingActionButton.Builder(this);
        FloatingActionButton actionButton = builder.setContentView(image, layoutParams).build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        itemBuilder.setLayoutParams(starParams);

        ImageView mobileAppIcon = new ImageView(this);
        mobileAppIcon.setImageResource(R.drawable.mobileapp);
        final ImageView websiteIcon = new ImageView(this);
        websiteIcon.setImageResource(R.drawable.website);
        ImageView ayamyIcon = new ImageView(this);
        ayamyIcon.setImageResource(R.drawable.ayamy);
        // One builder makes all three items, so each shares starParams; each build wraps the icon
        // set just before it.
        SubActionButton ayamyItem = itemBuilder.setContentView(ayamyIcon).build();
        SubActionButton websiteItem = itemBuilder.setContentView(websiteIcon).build();
        SubActionButton mobileAppItem = itemBuilder.setContentView(mobileAppIcon).build();

        final FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(ayamyItem)
                .addSubActionView(websiteItem)
                .addSubActionView(mobileAppItem)
                .attachTo(actionButton)
                .build();
        // Swaps the main button's icon to show whether the menu is open or closed.
        actionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu floatingActionMenu) {
                image.setImageResource(R.drawable.float_icon_pressed);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu floatingActionMenu) {
                image.setImageResource(R.drawable.floaticon);
            }
        });

        websiteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item click first closes the menu with animation, then starts its target.
                actionMenu.toggle(true);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.org-site.example/ar/qa/"));
                startActivity(intent);
            }
        });

        mobileAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu.toggle(true);
                // Launches the other app when the package manager has a launch intent for it.
                // Otherwise it opens the app's store page through an ACTION_VIEW intent.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.qcandroidfull");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.qcandroidfull"));
                    startActivity(intent);
                }
            }
        });

        ayamyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.toggle(true);
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.IRamadan");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.IRamadan"));
                    startActivity(intent);
                }
            }
        });
        // default notification options on first launch
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alarm_enable", false)) {
            // Guarded by the alarm_enable flag, so this block runs only while that flag is unset
            // or false. The three entries are saved as given, and entry 2 (value 1) is also passed
            // to setNotificationsAlarm.
            ArrayList<Integer> alarmDetails = new ArrayList<>(3);
            alarmDetails.add(0, 1);
            alarmDetails.add(1, 0);
            alarmDetails.add(2, 1);
            AlarmHandler.saveNotificationsOptions(getApplicationContext(), alarmDetails);
            AlarmHandler.setNotificationsAlarm(getApplicationContext(), alarmDetails.get(2));
            // receive_notification is turned on together with alarm_enable, so the block does not
            // run again.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("receive_notification", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("alarm_enable", true).apply();
        }
    }

    /**
     * Builds a dialog whose spinner lists R.array.donate_amount. Position 0 counts as no choice,
     * and the last position lets the user type an amount.
     */
    private void showDonationDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.donation_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        final Spinner donationAmountSpinner = dialogView.findViewById(R.id.spinner_amount);
        final EditText donationAmountNumber = dialogView.findViewById(R.id.edittext_amount);
        // The typed field starts disabled and is enabled only once the last spinner entry is
        // picked.
        donationAmountNumber.setEnabled(false);
        final List<String> amounts = Arrays.asList(getResources().getStringArray(R.array.donate_amount));
        donationAmountSpinner.setAdapter(new SpinnerAdapter(this, amounts));
        donationAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the last entry shows and enables the field. Other picks only hide it, so
                // once enabled it stays enabled.
                if (i == amounts.size() - 1) {
                    donationAmountNumber.setVisibility(View.VISIBLE);
                    donationAmountNumber.setEnabled(true);
                } else {
                    donationAmountNumber.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        TextView agreeTextView = dialogView.findViewById(R.id.tv_agree);
        TextView cancelTextView = dialogView.findViewById(R.id.tv_cancel);
        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field counts as 0, so choosing the custom entry with nothing typed
                // fails the check below and shows the amount error.
                int amount = donationAmountNumber.getText().toString().equals("") ? 0 : Integer.valueOf(donationAmountNumber.getText().toString());
                if (donationAmountSpinner.getSelectedItemPosition() == 0 || (donationAmountSpinner.getSelectedItemPosition() == amounts.size() - 1 && amount == 0)) {
                    Utilities.showToastMessage(BooksActivity.this, R.string.donation_amount_error);
                } else {
                    // The network is checked only after the choice is valid; without a connection
                    // the dialog stays open.
                    if (!Utilities.isNetworkConnected(BooksActivity.this)) {
                        Utilities.showToastMessage(BooksActivity.this, R.string.no_internet);
                        return;
                    }

                    // Fixed entries map by position: 1→10, 2→20, 3→50, 4→100, and any later
                    // position other than the last →200. For example, picking position 3 sends 50.
                    if (donationAmountSpinner.getSelectedItemPosition() != amounts.size() - 1) {
                        if (donationAmountSpinner.getSelectedItemPosition() == 1) {
                            amount = 10;
                        } else if (donationAmountSpinner.getSelectedItemPosition() == 2) {
                            amount = 20;
                        } else if (donationAmountSpinner.getSelectedItemPosition() == 3) {
                            amount = 50;
                        } else if (donationAmountSpinner.getSelectedItemPosition() == 4) {
                            amount = 100;
                        } else {
                            amount = 200;
                        }

                    } else {
                        // Parses the typed text again. If parsing fails, a toast is shown and
                        // amount keeps the value computed at the top of the handler.
                        try {
                            amount = Integer.parseInt(donationAmountNumber.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.showToastMessage(BooksActivity.this, R.string.wrong_amout);
                        }
                    }

                    // The dialog closes in every case past the checks. The payment screen opens
                    // only for a non-zero amount, sent with type 3.
                    alertDialog.dismiss();
                    if (amount != 0) {
                        startActivity(new Intent(BooksActivity.this, InfoAndPaymentActivity.class).putExtra("type", 3).putExtra("amount", amount));
                        Utilities.activityEnterAnimation(BooksActivity.this);
                    }

                }
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }


    /**
     * densityDpi divided by 160 and truncated to int picks the size. 480 dpi gives 3 and returns
     * 185; 240 dpi gives 1.5, truncated to 1, and returns 80; 320 dpi gives 2 and 125; 640 dpi
     * gives 4 and falls through to 205.
     */
    private static int getIconSize(Context context) {
        int mDPI = context.getResources().getDisplayMetrics().densityDpi;

        int mdpi = 80;
        int hdpi = 125;
        int xhdpi = 185;
        int sw320dp = 205;

        int mDensity = (int) (mDPI / 160f);
        if (mDensity <= 1.5) {
            return mdpi;
        } else if (mDensity == 2) {
            return hdpi;
        } else if (mDensity == 3) {
            return xhdpi;
        } else {
            return sw320dp;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on each resume and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeReceiver,new IntentFilter("change_data"));
        // Ad callbacks run only when companyAds has been set.
        if(companyAds!=null) companyAds.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(companyAds!=null) companyAds.activityPaused();
    }

    /**
     * Starts SubjectsActivity from the given context with type "subjects" and the book id. The
     * enter animation is applied to this activity, not to the context.
     */
    public void startSubjectsActivity(Context context, int bookID) {
        Intent subjectActivity = new Intent(context, SubjectsActivity.class);
        subjectActivity.putExtra("type", "subjects");
        subjectActivity.putExtra("book_id", bookID);
        context.startActivity(subjectActivity);
        Utilities.activityEnterAnimation(this);
    }

    public void openReadChartsActivity(int bookID, String bookTitle) {
        // ChartsActivity reads the "bookid" extra; "booktitle" goes along unread.
        startActivity(new Intent(this, ChartsActivity.class).putExtra("bookid", bookID).putExtra("booktitle", bookTitle));
    }

    /**
     * Reloads every book into the shared list and notifies the adapter. It uses books and
     * booksInfoAdapter, so it depends on the background load in onCreate having finished.
     */
    private BroadcastReceiver dataChangeReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            books.clear();
            books.addAll(DatabaseAccess.getInstance(context).getBooks());
            booksInfoAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangeReceiver);
    }
    /**
     * Sends no bookid extra, so ChartsActivity falls back to its default book id.
     */
    public void onChartItemClick(View view) {
        startActivity(new Intent(this, ChartsActivity.class));
        Utilities.activityEnterAnimation(this);
    }
}
