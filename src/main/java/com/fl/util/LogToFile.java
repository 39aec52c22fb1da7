package com.fl.util;

import android.util.Log;

import com.fl.android.MainApplication;
import com.fl.gpsutil.DataIO;

/**
 * Static face of one DataIO: every line goes to the Android log and to DataIO's log file.
 * File logging is off in this version (MainApplication.logging = false).
 */
public class LogToFile {

    /**
     * One DataIO is shared by every caller.
     */
    private static final DataIO dataIO = new DataIO();

    public static void initLogging() {
        // Log file "tms.log" on SD storage.
        dataIO.initLogging("tms.log", DataIO.STORAGE_TYPE.ANDROID_SD);
    }

    public static boolean isLogging() {
        return MainApplication.logging;
    }

    public static void log(String tag, String msg) {
        // Every line goes to the Android log at debug level, whatever DataIO does with it.
        Log.d(tag, msg);
        dataIO.log(tag, msg);
    }
}
