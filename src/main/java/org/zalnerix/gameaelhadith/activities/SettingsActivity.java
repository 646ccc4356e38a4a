/*
 * Builds the settings screen, whose text rows open other screens, rate or share the app, and raise
 * two dialogs. The donation dialog turns a spinner choice, or a typed amount when the last entry
 * is picked, into a whole number and passes it to InfoAndPaymentActivity with type 3; types 1 and
 * 2 come from the info and about rows. The notification dialog loads the stored show type, book
 * and repeat time into a three-slot list. Spinner listeners keep that list current, and confirming
 * while the checkbox is ticked hands it to AlarmHandler and sets the preference flags.
 */
package org.zalnerix.gameaelhadith.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.SpinnerAdapter;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.utilities.AlarmHandler;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class SettingsActivity extends MainActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        clearStackHistory=true;

        findViewById(R.id.layout_setting).setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));

        changeActionBarHomeImage(this);

        TextView tv_title=findViewById(R.id.tv_title);
        tv_title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/bold.ttf"));
        // One Typeface built from the simple font is shared by every row label below, so the asset
        // is read once rather than once per view.
        Typeface simple_typeface=Typeface.createFromAsset(getAssets(),"fonts/simple.otf");
        TextView tv_report=findViewById(R.id.tv_report);
        tv_report.setTypeface(simple_typeface);

        TextView tv_rate=findViewById(R.id.tv_rate);
        tv_rate.setTypeface(simple_typeface);

        TextView tv_share=findViewById(R.id.tv_share);
        tv_share.setTypeface(simple_typeface);

        TextView tv_quter_web=findViewById(R.id.tv_quter_web);
        tv_quter_web.setTypeface(simple_typeface);

        TextView tv_donate=findViewById(R.id.tv_donate);
        tv_donate.setTypeface(simple_typeface);

        TextView tv_quter_about=findViewById(R.id.tv_quter_about);
        tv_quter_about.setTypeface(simple_typeface);

        TextView tv_info=findViewById(R.id.tv_info);
        tv_info.setTypeface(simple_typeface);

        TextView tv_notifiy=findViewById(R.id.tv_notification);
        tv_notifiy.setTypeface(simple_typeface);
        // Only the notification row gets its listener in code; the other rows reach the public
        // handlers below.
        tv_notifiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showNotificationDialog();
            }
        });

    }

    //handle buttons action

    public void onChartItemClick (View view)
    {
        startActivity(new Intent(this,ChartsActivity.class));
        // The enter animation is applied after startActivity so it governs the transition to the
        // screen just started.
        Utilities.activityEnterAnimation(this);
    }
    public void contactReportMessage (View view)
    {
        startActivity(new Intent(SettingsActivity.this,ReportActivity.class));
        Utilities.activityEnterAnimation(this);
    }

    public void rateApp (View view)
    {
        Utilities.rateApp(this);
    }

    public void shareApp (View view)
    {
        Utilities.shareApp(this);
    }

    public void onCompanyInfoClick (View view)
    {
        // Extra "type" 1 selects the info variant of InfoAndPaymentActivity; the about row sends 2
        // and a confirmed donation sends 3.
        startActivity(new Intent(this,InfoAndPaymentActivity.class)
                .putExtra("type",1));
        Utilities.activityEnterAnimation(this);
    }

    public void onCompanyAboutClick (View view)
    {
        startActivity(new Intent(this,InfoAndPaymentActivity.class)
                .putExtra("type",2));
        Utilities.activityEnterAnimation(this);
    }
    public void onCompanyDonateClick (View view)
    {
        showDonationDialog();
    }


    /**
     * Builds a dialog from the donation layout, validates the choice on agree and, when online and
     * the amount is non-zero, dismisses and opens the payment screen.
     */
    private void showDonationDialog ()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.donation_dialog_layout, null);
        AlertDialog.Builder donateDialog = new AlertDialog.Builder(this);
        donateDialog.setView(dialogView);

        final AlertDialog alertDialog = donateDialog.create();
        final Spinner amounts_spinner=dialogView.findViewById(R.id.spinner_amount);
        final EditText donation_amount_number=dialogView.findViewById(R.id.edittext_amount);

        // The custom amount field starts disabled and is only enabled when the last spinner entry
        // is selected.
        donation_amount_number.setEnabled(false);

        // The last entry of the donate_amount array acts as the custom-amount choice; its index is
        // values_array.size()-1 in every check below.
        final List<String> values_array =  Arrays.asList(getResources().getStringArray(R.array.donate_amount));
        amounts_spinner.setAdapter(new SpinnerAdapter(this, values_array));
        amounts_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
            {
                // With, say, seven entries, picking position 6 shows and enables the field; any
                // other position only hides it, so a field enabled once stays enabled while
                // hidden.
                if(position==values_array.size()-1)
                {
                    donation_amount_number.setVisibility(View.VISIBLE);
                    donation_amount_number.setEnabled(true);
                }else
                {
                    donation_amount_number.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        final TextView agree = dialogView.findViewById(R.id.tv_agree);
        TextView cancel = dialogView.findViewById(R.id.tv_cancel);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // An empty field counts as 0, so a custom choice with nothing typed fails the
                // check below instead of reaching the parse.
                int donate_amount_en=donation_amount_number.getText().toString().equals("")?0
                        :Integer.valueOf(donation_amount_number.getText().toString());

                // Position 0 is never a valid amount, and the custom entry needs a non-zero typed
                // number; either case shows a toast and leaves the dialog open.
                if(amounts_spinner.getSelectedItemPosition()==0 || (amounts_spinner.getSelectedItemPosition()==values_array.size()-1 &&
                        donate_amount_en==0)) {
                    Utilities.showToastMessage(SettingsActivity.this, R.string.donation_amount_error);
                    return;
                }

                // The network check comes after validation, so with no connection the dialog stays
                // open with the user's choice intact.
                if(Utilities.isNetworkConnected(SettingsActivity.this))
                {
                    int donation_amount=0;
                    // Fixed positions map to fixed amounts whatever the array's text says: 1 is
                    // 10, 2 is 20, 3 is 50, 4 is 100, and any other non-custom position gives 200.
                    // For example, position 3 sends 50.
                    if(amounts_spinner.getSelectedItemPosition()!=values_array.size()-1)
                    {
                        if(amounts_spinner.getSelectedItemPosition()==1)
                        {
                            donation_amount=10;
                        }else if(amounts_spinner.getSelectedItemPosition()==2)
                        {
                            donation_amount=20;
                        }else if(amounts_spinner.getSelectedItemPosition()==3)
                        {
                            donation_amount=50;
                        }else if(amounts_spinner.getSelectedItemPosition()==4)
                        {
                            donation_amount=100;
                        }else
                        {
                            donation_amount=200;
                        }
                    }else {

                        // A typed "25" gives 25. If parsing fails, a toast is shown and
                        // donation_amount stays 0, so the dialog closes below without opening the
                        // payment screen.
                        try {
                            donation_amount = Integer.parseInt(donation_amount_number.getText().toString());

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            Utilities.showToastMessage(SettingsActivity.this,R.string.wrong_amout);
                        }
                    }

                    // Once online, the dialog is dismissed before launching, even when no amount
                    // reaches the payment screen.
                    alertDialog.dismiss();
                    if (donation_amount != 0){
                        startActivity(new Intent(SettingsActivity.this,InfoAndPaymentActivity.class)
                                .putExtra("type", 3)
                                .putExtra("amount", donation_amount));
                        Utilities.activityEnterAnimation(SettingsActivity.this);
                    }
                }else
                {
                    Utilities.showToastMessage(SettingsActivity.this,R.string.no_internet);
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void onCompanyWebClick (View view)
    {
        // Opens the site through ACTION_VIEW, so any installed app that handles the link may show
        // it.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.donations.example/ar/qa/")));
    }

    /**
     * Shows the notification options and writes them only on agree. Cancel or dismissal leaves
     * AlarmHandler and the preferences untouched.
     */
    private void showNotificationDialog()
    {
        // A non-zero book_position resource means a single-book build: the book spinner then holds
        // only the app name and stays disabled.
        final int book_position=getResources().getInteger(R.integer.book_position);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialog_view = inflater.inflate(R.layout
                .notifications_options_layout, null);
        final TextView agree_tv = dialog_view.findViewById(R.id.tv_agree);
        final TextView cancel_tv = dialog_view.findViewById(R.id.tv_cancel);

        final AppCompatCheckBox show_notification_checkBox = dialog_view.findViewById(R.id.cb_notification_options);

        final Spinner show_types = dialog_view.findViewById(R.id.sp_show_type);
        final Spinner books_names = dialog_view.findViewById(R.id.sp_books);
        final Spinner notification_time = dialog_view.findViewById(R.id.sp_time);

        // The stored flag defaults to false, so on first use the checkbox starts unticked and all
        // three spinners disabled.
        boolean enable_notification= PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean("receive_notification" , false);
        int showType=AlarmHandler.getShowNotificationsType(this);
        int timePosition=AlarmHandler.getRepeatTimePosition(this);
        final int selectedBook= AlarmHandler.selectedBookPosition(this);

        // Slot 0 is the show type, slot 1 the book index and slot 2 the repeat-time index.
        // Starting from the stored values means agreeing without changes saves the same choices
        // back.
        final List<Integer> selectedData=new ArrayList<>();
        selectedData.add(0,showType);
        selectedData.add(1,selectedBook);
        selectedData.add(2,timePosition);

        // Initial enabled states come from the stored values. When enabled, show type and time
        // stay enabled, and the book spinner is disabled for random mode or a single-book build.
        if(!enable_notification)
        {
            show_notification_checkBox.setChecked(false);
            show_types.setEnabled(false);
            books_names.setEnabled(false);
            notification_time.setEnabled(false);

        }else
        {
            show_notification_checkBox.setChecked(true);
            if(showType==AlarmHandler.SHOW_RANDOM)
            {
                books_names.setEnabled(false);
            }

            if(book_position!=0)
                books_names.setEnabled(false);
        }

       AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog_view);


        // The dialog is created before the listeners because the agree and cancel handlers capture
        // it to dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // Ticking re-enables show type and time. The book spinner is enabled only in a multi-book
        // build with a show type other than position 0; unticking disables all three.
        show_notification_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agree_tv.setClickable(true);
                boolean checked = ((AppCompatCheckBox) view).isChecked();
                if(!checked) {
                    show_types.setEnabled(false);
                    books_names.setEnabled(false);
                    notification_time.setEnabled(false);
                }
                else {
                    show_types.setEnabled(true);
                    notification_time.setEnabled(true);
                    if(book_position==0){
                        books_names.setEnabled(show_types.getSelectedItemPosition()!=0);
                    }else{
                        books_names.setEnabled(false);
                    }

                }
            }
        });

        SpinnerAdapter showTypesAdapter=new SpinnerAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.show_types)));

        show_types.setAdapter(showTypesAdapter);
        // The stored show type index is also the spinner position, so the array order must match
        // AlarmHandler's show-type values.
        show_types.setSelection(showType);
        show_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection writes its slot in selectedData, which is what agree saves.
                selectedData.set(0,position);
                agree_tv.setClickable(true);
                // Position 0 of show_types never needs a book, so the book spinner is disabled.
                // Other positions enable it only in a multi-book build.
                if(position==0)
                    books_names.setEnabled(false);
                else {
                    if(book_position==0)
                        books_names.setEnabled(true);
                    else
                        books_names.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        List<String> book_titles=new ArrayList<>();

        // In a multi-book build, index 0 is the "all books" entry and the database titles follow,
        // so a stored book index of 0 means all books.
        if(book_position==0) {
            book_titles.add(0, getString(R.string.all_books));
            book_titles.addAll(DatabaseAccess.getInstance(this).getBooksTitles());
        }
        else {
            book_titles.add(getString(R.string.app_name));
        }

        SpinnerAdapter booksAdapter=new SpinnerAdapter(this,book_titles);
        books_names.setAdapter(booksAdapter);
        // The stored book index is restored only in a multi-book build; the single-entry list
        // keeps its only item.
        if(book_position==0)
            books_names.setSelection(selectedBook);

        books_names.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedData.set(1,position);
                agree_tv.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpinnerAdapter timesAdapter=new SpinnerAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.change_time)));

        // Restoring the stored time position keeps slot 2 and the visible choice the same until
        // the user changes it.
        notification_time.setAdapter(timesAdapter);
        notification_time.setSelection(timePosition);
        notification_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedData.set(2,position);
                agree_tv.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // When ticked, the options are saved, the alarm is scheduled from the time index
                // in slot 2, and receive_notification and alarm_enable are both set true.
                if(show_notification_checkBox.isChecked()) {
                    AlarmHandler.saveNotificationsOptions(getApplicationContext(), selectedData);
                    AlarmHandler.setNotificationsAlarm(getApplicationContext(),selectedData.get(2));

                    PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).
                            edit().
                            putBoolean("receive_notification" , true).
                            apply();

                    PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).
                            edit().
                            putBoolean("alarm_enable" , true).
                            apply();
                }
                else
                {
                    // When unticked, only receive_notification is set false; no AlarmHandler call
                    // is made on this path.
                    PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).
                            edit().
                            putBoolean("receive_notification" , false).
                            apply();
                }
                dialog.dismiss();
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // This second setCancelable call overrides the earlier false, so the dialog is shown
        // cancelable.
        dialog.setCancelable(true);
        dialog.show();
    }


}
