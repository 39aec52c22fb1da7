package com.fl.util;

import java.io.File;

public class FileUtil {

    private static final String TAG = "FileUtil";

    // Deletes the files in dir whose extension is ext, in any case ("PDF" also takes "x.pdf").
    public static void deleteByExtension(File dir, String ext) {
        File[] files = dir.listFiles();
        // A missing dir or a non-directory lists nothing, so nothing is deleted.
        if (files == null) return;
        for (File f : files) {
            // Subdirectories are skipped even when their name matches.
            if (f.isFile() && f.getName().toLowerCase().endsWith("." + ext.toLowerCase())) {
                LogToFile.log(TAG, "delete " + f + ": " + f.delete());
            }
        }
    }
}
