package org.zalnerix.gameaelhadith.utilities;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends a time-stamped line to a log file on external storage, for events that happen while no
 * screen is open (such as boot).
 */
public class FileLogger {
    private static final String FILE_NAME = "gameaelhadith_log.txt";

    public static void write(String message) {
        File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new Date() + " : " + message + "\n");
        } catch (IOException e) {
            Log.e("FileLogger", "cannot write the log file", e);
        }
    }
}
