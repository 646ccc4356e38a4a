package org.zalnerix.gameaelhadith.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.StatFs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.zalnerix.gameaelhadith.utilities.AppConstants;
import org.zalnerix.gameaelhadith.utilities.Utilities;

/**
 * Opens the prebuilt hadith database copied from the app assets. The file lives either in internal
 * files storage or on external storage.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * The Database version (Current: Fifth).
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * The Database name (Full: "Hadith.sqlite").
     */
    private static final String DATABASE_NAME = "Hadith.sqlite";
    /**
     * The needed memory to store the Database (Current: "200").
     */
    private static final int NEEDED_MEGABYTE_MEMORY = 200;
    /**
     * The Database Helper instance (Singleton).
     */
    private static DataBaseHelper helper;

    /**
     * Empty because the schema and data come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    private DataBaseHelper(Context context, String databasePath) {
        // An absolute path makes the helper open the file at that location instead of the default
        // databases folder.
        super(context, databasePath + "/" + DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * @param context The current context
     * @return the database helper instance.
     */
    public static DataBaseHelper newInstance(Context context) {
        // The helper is created only once. If no database directory exists, the dialog is shown
        // and null is returned, and the next call tries again. In that case the context must be an
        // Activity for the cast.
        if (helper == null) {
            String path = databasePath(context);
            if (path == null) {
                Utilities.databaseNotFoundDialog((Activity) context);
            } else {
                helper = new DataBaseHelper(context, path);
            }
        }
        return helper;
    }

    /**
     * @param context
     * @return true if the applicationDatabase is exist either at the internal memory or at the external storage, else, otherwise.
     */
    public static boolean isDatabaseExists(Context context) {
        // Requires both the directory and the database file. Internal storage is checked first.
        File f = new File(internalDatabasePath(context));
        File file = new File(f.toString(), DATABASE_NAME);

        if (f.exists() && file.exists()) {
            return true;
        } else {
            f = new File(externalDatabasePath(context));
            file = new File(f.toString(), DATABASE_NAME);
            return ((f.exists()) && (file.exists()));
        }
    }

    /**
     * @param context
     * @return the path of the Database, if it exist; either internally or externally, else, "null" otherwise.
     */
    public static String databasePath(Context context) {
        // Checks only that the directory exists, not the file itself. The internal location wins
        // over the external one.
        File f = new File(internalDatabasePath(context));
        if (f.exists()) {
            return f.toString();
        } else {
            f = new File(externalDatabasePath(context));
            return f.exists() ? f.toString() : null;
        }
    }

    private static String internalDatabasePath(Context context) {
        return context.getFilesDir().getPath() + "/databases";
    }

    private static String externalDatabasePath(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/files";
    }

    /**
     * Copies your database from your application bundle to the local System.
     *
     * @param context      the current context
     * @param databasePath location
     * @throws IOException
     */
    public static void copyDataBase(Context context, String databasePath) throws IOException {
        File dir = new File(databasePath);
        // Creates missing directories so FileOutputStream can create the file.
        if (!dir.exists())
            dir.mkdirs();
        String destinationFile = databasePath + "/" + DATABASE_NAME;
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(destinationFile));
        InputStream is = context.getAssets().open(DATABASE_NAME);
        int bufferSize = 3072;
        byte[] buffer = new byte[bufferSize];
        int availableSize = is.available();
        // This is the number of 3072-byte chunks per one percent. E.g. 30,720,000 bytes / 100 =
        // 307,200, and 307,200 / 3072 = 100 chunks. Below 307,200 bytes it is 0, and i never
        // equals 0 after incrementing, so only the final 100 is sent.
        int percentageSize = Math.round(availableSize / 100) / bufferSize;
        int i = 0;
        int percentage = 0;
        int read;
        while ((read = is.read(buffer)) > 0) {
            os.write(buffer, 0, read);
            i++;
            if (i == percentageSize) {
                percentage++;
                // once 100 is reached the chunk counter is no longer reset, so no further progress is sent
                if (percentage != 100) {
                    Intent intent = new Intent("copy_database");
                    intent.putExtra("progress_length", percentage);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    i = 0;
                }
            }
        }
        os.close();
        is.close();
        // The final 100 broadcast goes out only after both streams are closed and the database has
        // been opened.
        DatabaseAccess.getInstance(context).openDB();
        Intent intent = new Intent("copy_database");
        intent.putExtra("progress_length", 100);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * @return the available application memory, in MegaBytes.
     */
    private static long getAvaliableStorageInternal() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        int availableBlocks = stat.getFreeBlocks();
        int blockSize = stat.getBlockSize();
        // Both values are widened to long before multiplying, so large volumes don't overflow int.
        // The result is whole megabytes.
        return (long) availableBlocks * blockSize / AppConstants.ONE_MEGABYTE;
    }

    private static long getAvaliableStorageExternal() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        int availableBlocks = stat.getFreeBlocks();
        int blockSize = stat.getBlockSize();
        return (long) availableBlocks * blockSize / AppConstants.ONE_MEGABYTE;
    }

    /**
     * @param context
     * @return the location to store the database, internally or externally.
     */
    public static String initializeDBLocation(Context context) {
        long internalMemory = DataBaseHelper.getAvaliableStorageInternal();
        long externalStorage = DataBaseHelper.getAvaliableStorageExternal();
        // Internal storage is used when it has at least 200 MB free. Otherwise external storage is
        // used, but only with strictly more than 200 MB free and writable. If neither qualifies,
        // the result is null.
        if (internalMemory < NEEDED_MEGABYTE_MEMORY) {
            if ((externalStorage > NEEDED_MEGABYTE_MEMORY) && Utilities.canWriteInSdCard()) {
                return DataBaseHelper.externalDatabasePath(context);
            } else {
                return null;
            }
        } else {
            return DataBaseHelper.internalDatabasePath(context);
        }
    }
}
