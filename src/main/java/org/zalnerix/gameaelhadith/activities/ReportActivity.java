/*
 * Builds a problem report from a typed message and a problem type picked from a spinner filled
 * with the problems_type string array, then hands it to an email app through a mailto intent.
 * Sending checks the message first, then the spinner, and only builds the intent when both pass.
 */
package org.zalnerix.gameaelhadith.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.adapters.SpinnerAdapter;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class ReportActivity extends MainActivity {

    private EditText messageInput;
    private Spinner problemsSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        changeActionBarHomeImage(ReportActivity.this);

        findViewById(R.id.report_layout).setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));
        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"));

        Button sendButton = findViewById(R.id.b_send);
        sendButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/simple.otf"));

        messageInput = findViewById(R.id.et_message);

        problemsSpinner = findViewById(R.id.sp_problems);
        // Position 0 of this array counts as no choice, and sendReportMessage rejects it.
        List<String> problemsList = Arrays.asList(getResources().getStringArray(R.array.problems_type));
        SpinnerAdapter problemsAdapter = new SpinnerAdapter(this, problemsList);
        problemsSpinner.setAdapter(problemsAdapter);
    }

    public void onChartItemClick(View view) {
        Intent chartsIntent = new Intent(this, ChartsActivity.class);
        startActivity(chartsIntent);
        Utilities.activityEnterAnimation(ReportActivity.this);
    }

    public void sendReportMessage(View view) {
        String message = messageInput.getText().toString();
        // Only an exactly empty message is rejected; text made only of spaces passes.
        if (message.equals("")) {
            messageInput.setError(getString(R.string.empty_field));
        }
        else if(problemsSpinner.getSelectedItemPosition() == 0){
            Utilities.showToastMessage(ReportActivity.this, R.string.missing_problem_type);
        } else {
            // The selected spinner text becomes the email subject.
            String problemType =
                    (String) problemsSpinner.getAdapter().getItem(problemsSpinner.getSelectedItemPosition());

            // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps. The recipient,
            // subject and body go in the extras.
            Intent messageIntent = new Intent(Intent.ACTION_SENDTO);
            messageIntent.setData(Uri.parse("mailto:"));
            messageIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@mail.example"});
            messageIntent.putExtra(Intent.EXTRA_SUBJECT, problemType);
            messageIntent.putExtra(Intent.EXTRA_TEXT, message);

            // resolveActivity returns null when no installed app handles the intent, so a toast is
            // shown instead of calling startActivity, which would throw ActivityNotFoundException.
            if (messageIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(messageIntent);
            } else {
                Utilities.showToastMessage(ReportActivity.this, R.string.cannot_send_problem);
            }
        }
    }

}
