/*
 * Resolves an "fl" folder under external storage and appends text lines to a file, either as given
 * or prefixed with a timestamp and thread details. Each write reopens the file and closes it
 * through try-with-resources, so no handle is kept between calls. Both writing methods return at
 * once while file is null. Failures are swallowed and go to the Android log only when android_log
 * is set.
 */
package com.fl.gpsutil;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple to use write class
 * <p/>
 * To write to file:<br>
 * <code>
 * logfile.log("gps", "new gps entry" + (new Date()).getTime());<br>
 * </code>
 */
public class DataIO {

    /**
     * SimpleDateFormat is not thread-safe, so log formats inside a lock on this shared instance.
     */
    public static final DateFormat formatter = new SimpleDateFormat("dd-MM-yy HH:mm:ss SSS");
    public static String testdir = "/home/devuser/Skrivebord/temp/gpstracker";
    private static final String FILE_PATH = "fl";
    private String logfile;
    private File file;
    private boolean android_log;

    public static String getExternalPathToFL() {
        // Called for its side effect of creating the folder. The same path is then rebuilt and
        // returned.
        initExternalPathToFL();
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FILE_PATH;

    }

    public static String initExternalPathToFL() {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        File p = new File(external + File.separator + FILE_PATH);
        // The result of mkdirs is ignored, so a folder that already exists, or one that fails to
        // be created, both pass silently.
        p.mkdirs();
        return external + File.separator + FILE_PATH;
    }

    public void initLogging(String name, STORAGE_TYPE type) {
    }

    public enum STORAGE_TYPE {ANDROID_SD, ANDROID_LOCAL,TEST}


    public void logData(String data_entry) {
        if (file == null) return;

        // The append flag is file.exists(): a missing file is created, and an existing one is
        // added to. The writer uses a 2048-character buffer that is flushed on close.
        try (BufferedWriter bufWriter = new BufferedWriter(new FileWriter(file.getAbsolutePath(), file.exists()), 2048)) {
            bufWriter.write(data_entry + "\n");
        } catch (IOException ex) {
            if (android_log) {
                Log.e("LogToFile", "Exception appending data to file", ex);
            }
        }

    }

    public void log(String app_id, String msg_data) {
        if (file == null) return;

        Thread t = Thread.currentThread();
        String thread_info = t.getName() + ", " + t.getId();
        String time;
        synchronized (formatter) {
            time = formatter.format(new Date());
        }
        try (BufferedWriter bufWriter = new BufferedWriter(new FileWriter(file.getAbsolutePath(), file.exists()), 2048)) {
            // Each line has the form "dd-MM-yy HH:mm:ss SSS [threadName, threadId] app_id - msg".
            bufWriter.write(time + " [" + thread_info + "] " + app_id +  " - " + msg_data  + "\n");
        } catch (Exception ex) {
            if (android_log) {
                Log.e("LogToFile", "Exception appending log to file", ex);
            }
        }

    }


    public String getLogfile() {
        return logfile;
    }


}
