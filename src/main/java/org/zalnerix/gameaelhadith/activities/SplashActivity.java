/*
 * Shows the splash screen. If the bundled database is missing or older than version 5, it copies
 * it through CopyDatabaseService, asking for storage permission first when the target lies on
 * external storage. onResume either shows copy progress from the "copy_database" local broadcast
 * or posts a 3 s jump to BooksActivity, and onPause undoes whichever it chose. As a OneSignal
 * subscription observer, on a fresh subscription it hashes the current minute and fetches an app
 * token on a worker thread. Back on the UI thread it derives headers from that token and posts
 * this device's details on another thread.
 */
package org.zalnerix.gameaelhadith.activities;

import Helpers.AESCryptoHash;
import Helpers.Utility;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.model.DataBaseHelper;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.services.CopyDatabaseService;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class SplashActivity extends AppCompatActivity  implements OSSubscriptionObserver {
    /**
     * client and request are shared by both network calls. The registration call reassigns them
     * only after the app-info response has been read, because its runnable is posted once that
     * read finishes.
     */
    OkHttpClient client;
    Request request;
    /**
     * Written by the app-info worker thread before it posts the registration runnable, which reads
     * it on the UI thread.
     */
    String encyrptedTokenFinal;
    /**
     * Stays 0 when the package lookup fails, and that 0 is then sent as the version.
     */
    int CurrentAppVersion;
    // Loads the native 'kvutil' library on class load.
    static {
        System.loadLibrary("kvutil");
    }
    private ProgressBar progress;
    private TextView copyLengthTextView;
    private String databasePath;
    /**
     * Records which path onResume took so that onPause unregisters the receiver or removes the
     * timed callback, never both.
     */
    private boolean isServiceRunning;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Progress runs from 0 to 100. A missing extra counts as 0, and exactly 100 ends the
            // splash.
            int currentLength=intent.getIntExtra("progress_length",0);

            progress.setProgress(currentLength);
            if(currentLength!=100)
            {
                // At 42 the label shows the coping_database text followed by "% 42" and two
                // trailing spaces added by the format.
                copyLengthTextView.setText(String.format("%s  ", getString(R.string.coping_database)+"% "+currentLength));
            }else{
                Intent booksIntent = new Intent(SplashActivity.this, BooksActivity.class);
                startActivity(booksIntent);
                Utilities.activityEnterAnimation(SplashActivity.this);
                finish();
            }
        }
    };
    private LinearLayout progressLayout;
    private Runnable runnable;
    private Handler handler;
    String Url;
private Application application;
    private Context mContext;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registering before the database checks means a subscription change can start the network
        // calls while the copy is still running.
        OneSignal.addSubscriptionObserver(this);

        handler=new Handler();
        // Shared with onResume, which posts it after 3000 ms, and with onPause, which removes it.
        runnable=new Runnable()
        {
            @Override
            public void run()
            {
                Intent booksIntent = new Intent(SplashActivity.this, BooksActivity.class);
                startActivity(booksIntent);
                Utilities.activityEnterAnimation(SplashActivity.this);
                finish();
            }
        };

        findViewById(R.id.splash_layout)
                .setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));

        progressLayout=findViewById(R.id.layout_loading);
        copyLengthTextView=findViewById(R.id.tv_loading_length);
        copyLengthTextView.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/simple.otf"));
        progress=findViewById(R.id.pr_copy);
        progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color));

        // An existing database is also replaced when its version is below 5, which sends an older
        // install through the same copy path as a fresh one.
        if (!DataBaseHelper.isDatabaseExists(this))
        {
            copyDataBase();
        }else
        {
            if(DataBaseHelper.isDatabaseExists(this) && DatabaseAccess.getInstance
                    (SplashActivity.this).databaseVersion()<5)
            {
                copyDataBase();
            }

        }

    }

    /**
     * Returns the SHA-256 of the string's default-charset bytes as lowercase hex, 64 characters
     * for the 32-byte digest. Any exception inside makes it return null.
     */
    private static String getSha256Hash(String source)
    {
        try
        {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
            digest.reset();
            return bin2hex(digest.digest(source.getBytes()));
        }
        catch (Exception ex)
        {
            return null;
        }
    };

    /**
     * Each byte is masked with 0xFF so negatives print as two hex digits: byte -1 becomes 255,
     * written "ff".
     */
    private static String bin2hex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data)
            hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges)
    {
        // Runs only on the transition from not subscribed to subscribed, not on every state
        // change.
        if (!stateChanges.getFrom().getSubscribed() &&
                stateChanges.getTo().getSubscribed())
        {
            Log.i("UserOnesignalF","subcribed");
            Log.i("UserOneSignalID", stateChanges.getTo().getUserId());

            // ANDROID_ID is sent as UniqID in the registration body below.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.i("android_id",android_id);


            try {
                CurrentAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            }catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            Log.i("CurrentAppVersion",String.valueOf(CurrentAppVersion));


            Date dt = new Date();
            // Milliseconds are turned into whole minutes since the epoch, so both sides can agree
            // on the value within a minute. For example, 120000 ms gives 120 s, then 2, hashed as
            // "t=2".
            long currentTimeStamp=dt.getTime()/1000/60;
            Long absoluteValue= Math.abs(currentTimeStamp);
            String currentTString=getSha256Hash("t="+String.valueOf(absoluteValue));

            // Registers the device token once the app info token has arrived
            Runnable runnable = new Runnable(){
                public void run() {
                    Log.i("tag","This'll run 300 milliseconds later");
                    String[] hashedInfoArray = new String[2];
                    // A fresh random string per registration: its hash goes in the KTH header and
                    // the string itself is appended to the Auth header.
                    String iv = Utility.createRandomString();
                    String ktt = "";
                    try {
                        // Slot 0 of the decoded token becomes the Key header and slot 1, followed
                        // by iv, becomes Auth.
                        hashedInfoArray = AESCryptoHash._getHashedInfo(encyrptedTokenFinal);
                        ktt = AESCryptoHash.getSha256Hash(iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If decoding fails (the array is then null), registration is skipped with
                    // no retry.
                    if (hashedInfoArray == null || hashedInfoArray[0] == null || hashedInfoArray[1] == null) {
                        return;
                    }

                        client = new OkHttpClient();
                        // Numeric-looking flags such as LanguageID, IsIOS and IsActive are sent as
                        // strings, while DeviceID is sent as the number 0.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("AppID", "YOUR_APP_ID");
                            jsonObject.put("DonorID", "");
                            jsonObject.put("DeviceID", 0);
                            jsonObject.put("UniqID", android_id);
                            jsonObject.put("LanguageID", "1");
                            jsonObject.put("CurrentAppVersion", String.valueOf(CurrentAppVersion));
                            jsonObject.put("PlayerID", stateChanges.getTo().getUserId());
                            jsonObject.put("IsIOS", "0");
                            jsonObject.put("IsActive", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        request = new Request.Builder()
                                .url("https://mobileservices.example/api/moneybox/RevisedUpdateDeviceToken")
                                .header("Auth", hashedInfoArray[1] + iv)
                                .header("Key", hashedInfoArray[0])
                                .header("KTH", ktt)
                                .post(body)
                                .build();

                        // The blocking execute runs off the UI thread. A failure is logged and
                        // shown as an "error" toast posted back to the UI thread.
                        Thread thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d( "response" , client.newCall(request).execute().body().string() );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d( "response" , "errorn" ,e);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext() , "error" , Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();

                }
            };

            // The request runs on a background thread, fills encyrptedTokenFinal and then hands
            // the runnable above to the UI thread, however long the answer takes.
            fetchGetAppInfo(currentTString, runnable);


        }
    }

/**
 * Posts an empty JSON object with the minute hash in the Auth header, stores the response's "Data"
 * string, and only then runs onToken on the UI thread.
 */
private void fetchGetAppInfo(String currentTString, final Runnable onToken)
{
    client = new OkHttpClient();
    JSONObject jsonObject = new JSONObject();

    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    request = new Request.Builder()
            .url("https://mobileservices.example/api/mobiledevice/Getappinfo?appId=YOUR_APP_ID")
            .header("Auth", currentTString)
            .post(body)
            .build();

    Thread thread=new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception here, whether network, an unparsable body or a missing "Data" key,
                // skips onToken, so registration never runs for that subscription event.
                String responsee = client.newCall(request).execute().body().string();

                JSONObject jsonObj = new JSONObject(responsee);
                encyrptedTokenFinal = jsonObj.getString("Data");
                runOnUiThread(onToken);


            } catch (Exception e) {
                e.printStackTrace();
                Log.d( "response" , "errorn" ,e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext() , "error" , Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    });
    thread.start();


}
    @Override
    protected void onResume() {
        super.onResume();
        // Chooses between waiting for the copy service's progress broadcasts and the timed jump to
        // BooksActivity.
        if(Utilities.isMyServiceRunning(this, CopyDatabaseService.class))
        {
            isServiceRunning=true;
            progressLayout.setVisibility(View.VISIBLE);
            // A maximum of 100 matches the broadcast scale, where 100 triggers the move to
            // BooksActivity.
            progress.setMax(100);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(
                    "copy_database"));
        }else
        {
            handler.postDelayed(runnable, 3000);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes whichever path onResume took. Removing the callback keeps a splash that was left
        // or covered, as by the storage permission prompt, before 3 s from opening BooksActivity
        // later; onResume posts it again.
        if(isServiceRunning)
        {
            isServiceRunning=false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            progressLayout.setVisibility(View.INVISIBLE);
        }else {
            handler.removeCallbacks(runnable);
        }
    }

    //database copy region
    private void copyDataBase()
    {
        // A null path from initializeDBLocation is treated as lack of disk space and shows the
        // info dialog instead of copying.
        databasePath=DataBaseHelper.initializeDBLocation(this);
        if(databasePath!=null)
        {
            File externalStorage= Environment.getExternalStorageDirectory();
            // Runtime permission is only needed when the path lies under external storage on API
            // 23 or later; every other case starts the copy at once.
            if(databasePath.startsWith(externalStorage.toString()))
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    if(ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
                    {
                        // Request code 1 is the one onRequestPermissionsResult checks before
                        // starting the copy.
                        requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }else
                    {
                        startCopyDatabase(databasePath);
                    }

                }else
                {
                    startCopyDatabase(databasePath);
                }
            }else {
                startCopyDatabase(databasePath);
            }
        }
        else {
            Utilities.showInfoDialog(this, R.string.no_disk_space).show();
        }
    }

    /**
     * The target path travels to CopyDatabaseService in the "path" extra; progress comes back only
     * through the broadcast registered in onResume.
     */
    private void startCopyDatabase(String databasePath) {
        Intent copyDataBase=new Intent(this,CopyDatabaseService.class);
        copyDataBase.putExtra("path",databasePath);
        startService(copyDataBase);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the databasePath stored by copyDataBase before the permission prompt. A
                    // denial leaves no database copy and only shows a toast.
                    startCopyDatabase(databasePath);
                }
                else
                    Utilities.showToastMessage(this,R.string.app_cannot_write_external);
            }
        }
    }
    //end database copy region
}
