/*
 * Gathers static Android helpers used across activities. They choose background drawables by
 * orientation and splash screen, show toasts, and build dialogs the caller must still show. They
 * also open store pages for rating or sharing, report network and running-service state, and time
 * code with a shared start stamp. getReadAHadith serializes, per book, the read hadith IDs from
 * DatabaseAccess into one JSON string.
 */
package org.zalnerix.gameaelhadith.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.SplashActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;

public class Utilities {
    /**
     * Shared by all callers of measureExecutionTime; nested or concurrent timings overwrite one
     * another.
     */
    static long startExecutionTime;

    /**
     * A SplashActivity gets the splash drawable for its orientation, and every other activity gets
     * the general background.
     */
    public static int getBackgroundByDeviceOrientation(Activity activity) {
        if (Utilities.isDevicePortrait(activity))
            return (activity instanceof SplashActivity) ? R.drawable.splash_port : R.drawable.background_port;
        else
            return (activity instanceof SplashActivity) ? R.drawable.splash_land : R.drawable.background_land;
    }

    public static void showToastMessage(Context context, int messageResourceID) {
        Toast.makeText(context, messageResourceID, Toast.LENGTH_SHORT).show();
    }

    public static boolean canWriteInSdCard() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * Matches on the fully qualified class name against each running service reported by the
     * ActivityManager.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is only created, so the caller must show it. Its agree button finishes the
     * context, which must therefore be an AppCompatActivity, or the cast fails on click.
     */
    public static AlertDialog showInfoDialog(final Context context, int messageID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageID);
        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((AppCompatActivity) context).finish();
            }
        });
        return builder.create();
    }

    /**
     * Returns an indeterminate spinner that the user cannot cancel, so the caller must dismiss it
     * when loading ends.
     */
    public static ProgressDialog buildProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading_data));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return progressDialog;
    }

    public static void activityEnterAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.alpha);
    }

    public static void activityCloseAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.alpha1, R.anim.slide_out_left);

    }

    /**
     * Not cancelable, so the user can only leave through the button, which kills the process and
     * exits the VM.
     */
    public static AlertDialog databaseNotFoundDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.database_not_found);
        builder.setNeutralButton(R.string.close_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        return builder.create();
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, ActivityNotFoundException
     * triggers the store web page instead.
     */
    public static void rateApp(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Sends the store web link as plain text with the app's shared name as subject; any failure to
     * start the chooser target is only printed.
     */
    public static void shareApp(Context context) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/*");
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_shared_name));
            i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isDevicePortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Codes 1 to 9 map to the listed drawables in order, code 0 returns 0, and any other code
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int getBookImage(int bookCode) {
        int[] bookImages = {0,
                R.drawable.ic_mm,
                R.drawable.ic_ma,
                R.drawable.ic_sd,
                R.drawable.ic_sb,
                R.drawable.ic_sm,
                R.drawable.ic_sim,
                R.drawable.ic_sad,
                R.drawable.ic_st,
                R.drawable.ic_sn
        };
        return bookImages[bookCode];
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts as connected only when an active network is reported and connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Call with 1 before the measured code and with another value after it, or the elapsed time is
     * measured from the previous start or from 0.
     */
    public static void measureExecutionTime(int state) {
        // 1 starts the timer, any other value logs the elapsed time
        if (state == 1) {
            startExecutionTime = System.currentTimeMillis();
        } else {
            // Integer division truncates to whole seconds, so 2500 ms logs as 2.
            Log.d("LOG", "execution time = " + ((System.currentTimeMillis() - startExecutionTime) / 1000) + " second");
        }
    }

    /**
     * Book IDs come back as strings and are parsed with Integer.parseInt, which throws
     * NumberFormatException for non-numeric IDs. The result maps each book ID to an array of its
     * read hadith IDs, such as {"3":[5,12]}, and "{}" when there are no books.
     */
    public static String getReadAHadith(Context context) throws JSONException {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        List<String> books = databaseAccess.getBooksIDs();
        JSONObject mainObj = new JSONObject();
        for (String book : books) {
            List<Integer> hadiths = databaseAccess.getReadHadithIDs(Integer.parseInt(book));
            JSONArray jsonArr = new JSONArray();
            for (Integer hadith : hadiths) {
                jsonArr.put(hadith.intValue());
            }
            mainObj.put(book, jsonArr);
        }
        return mainObj.toString();
    }

    /**
     * Input of 71 characters or fewer after trimming is returned unchanged, including any
     * surrounding whitespace.
     */
    public static String getShortText(String str) {
        String trimmed = str.trim();
        // Length is tested on the trimmed string, and the cut is taken from it. An 80-character
        // input yields 71 characters plus " ...", 75 in all.
        return trimmed.length() > 71 ? trimmed.substring(0, Math.min(71, trimmed.length())).concat(" ...") : str;
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
