package com.fl.util;

import com.fl.android.MainApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class DataUtil {

    private static final String TAG = "DataUtil";

    // Written to a hidden file and renamed when complete, as the outbox's upload skips hidden files.
    public void SaveString(String file, String text) {
        File target = new File(file);
        // Same directory with a leading dot, e.g. "out/a.json" is written as "out/.a.json". The
        // rename then stays within one directory.
        File hidden = new File(target.getParentFile(), "." + target.getName());
        try {
            FileUtils.writeStringToFile(hidden, text, StandardCharsets.UTF_8);
            // The target name appears only after the whole text is written.
            hidden.renameTo(target);
        } catch (IOException e) {
            LogToFile.log(TAG, "SaveString " + file + ": " + e);
        }
    }

    // A missing or unreadable file gives "", so the callers' JSON parsing fails into their catch.
    public String LoadToString(File file) {
        if (!file.exists()) return "";
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogToFile.log(TAG, "LoadToString " + file + ": " + e);
            return "";
        }
    }

    /**
     * A failure is only logged, and the caller gets no signal.
     */
    public static void copyFile(String from, String to) {
        try {
            FileUtils.copyFile(new File(from), new File(to));
        } catch (IOException e) {
            LogToFile.log(TAG, "copyFile " + from + " -> " + to + ": " + e);
        }
    }

    // Number of files in the outbox waiting for upload
    public static int countOutboxWaiting() {
        // A missing path or a non-directory gives null here and counts as 0. Subdirectories are
        // not counted.
        File[] files = new File(MainApplication.getOUTBOX_PATH()).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) count++;
            }
        }
        return count;
    }
}
