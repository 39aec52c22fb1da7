/*
 * Downloads the data tables into the given cache directory on its own thread, then releases the
 * wakelock if one was given and is still held; a null lock is allowed.
 */
package com.fl.and.background;

import android.os.PowerManager;

import com.fl.and.data.DownloadData;

import java.io.File;

public class DownloadThread implements Runnable{
    private final PowerManager.WakeLock wakelock;
    private final File cacheDir;

    public DownloadThread(PowerManager.WakeLock wakelock, File cacheDir){
        this.wakelock = wakelock;
        this.cacheDir = cacheDir;
    }

    @Override
    public void run() {
        //download new data
        DownloadData.GetDataTables(cacheDir);

        if(wakelock != null && wakelock.isHeld()) {
            //release wakelock
            wakelock.release();
        }
    }
}
