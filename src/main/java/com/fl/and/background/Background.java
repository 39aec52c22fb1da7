/*
 * Service that, on each start command, starts a background upload, then starts a download if about
 * ten minutes have passed and touches the tracker if about two minutes have passed. While the user
 * is logged in it then asks the application to schedule the next cycle. The interval timestamps
 * are static, so they outlive a single service instance within the process. Uploads and downloads
 * run on their own threads and get no wakelock from here.
 */
package com.fl.and.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fl.and.data.DownloadData;
import com.fl.android.MainApplication;
import com.fl.util.LogToFile;

public class Background extends Service {

    private static final String TAG = "Background";
    private static final int gps_IntervalSec = 120;
    private static final int mgmt_IntervalSec = 120;
    private static final int data_IntervalSec = 600;
    /**
     * Added to the elapsed time so a check that arrives up to 5 s early still counts; for the 600
     * s download interval, a gap of 595,001 ms already passes (595,001 + 5,000 > 600,000).
     */
    private static final int intervalTolleranceMilis = 5000;
    /**
     * Zero, or any value far in the past, makes the next managementInterval check pass.
     */
    public static long mgmt_Last;
    private static long data_Last;


    /**
     * Passing the application lets the upload thread post or clear its network and GPS
     * notifications; no wakelock is handed over.
     */
    public static void launch_uploadThread(MainApplication mapp) {
        Log.d(TAG, "launch_uploadThread");
        new Thread(new UploadThread(mapp, mapp.getCacheDir(), null)).start();
    }

    /**
     * With zero, the elapsed time far exceeds 600 s, so the next onStartCommand starts a download.
     */
    public static void resetDataInterval() {
        data_Last = 0;
    }


    private void dataUploadInterval() {
        LogToFile.log(TAG, "dataUploadInterval");

        //upload data to server in background
        new Thread(new UploadThread(getCacheDir())).start();
    }

    private void dataDownloadInterval() {
        if (System.currentTimeMillis()-data_Last+intervalTolleranceMilis > data_IntervalSec*1000) {
            Log.i(TAG, "dataDownloadInterval");
            //download new data from the server
            if(!DownloadData.running) {
                // If a download is already running, data_Last is left as it was, so the next start
                // command tries again instead of waiting another interval.
                new Thread(new DownloadThread(null, getCacheDir())).start();
                data_Last = System.currentTimeMillis();
            }
        }
    }

    private void managementInterval() {
        if (System.currentTimeMillis()-mgmt_Last+intervalTolleranceMilis > mgmt_IntervalSec*1000) {
            Log.d(TAG, "managementInterval");
            MainApplication mapp = (MainApplication) getApplication();
            //touch tracker to make sure its running
            mapp.touchTracker();
            mgmt_Last = System.currentTimeMillis();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogToFile.log(TAG, "onStart");

        dataUploadInterval();

        dataDownloadInterval();

        managementInterval();

        // Only a logged-in user gets the next cycle scheduled; otherwise this run is the last
        // until something starts the service again.
        if (((MainApplication) getApplication()).isLogged_in()) {
            //start timer here to make the app cycle further
            ((MainApplication) getApplication()).startBackGroundWorker_2(4);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogToFile.log(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogToFile.log(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
