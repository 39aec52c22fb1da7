/*
 * Runs one upload of all sorted cached data, either as a plain Runnable on a thread or as
 * JobIntentService work when the intent has sync set to true. When it has an application, it also
 * posts or clears two alerts: "No internet connection" (ID 2) and "No GPS connection" (ID 3). All
 * instances share one static UploadDataSorted, which is built from the cache directory of the
 * first run. The wakelock, when one is given, is released only after both the upload call and the
 * notification checks.
 */
package com.fl.and.background;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fl.and.data.RequestCallback;
import com.fl.and.data.UploadDataSorted;
import com.fl.android.MainApplication;
import com.fl.android.R;
import com.fl.util.DataUtil;

import java.io.File;

public class UploadThread extends JobIntentService implements Runnable {
    private final PowerManager.WakeLock wakelock;
    private final MainApplication application;
    private final String TAG = "UploadThread";
    private final File cachedir;
    private final Context context;
    /**
     * Static and created once, so the cache directory of the first run is used by every later
     * upload, even if a later instance was given a different one.
     */
    private static UploadDataSorted uploadData;

    public UploadThread(MainApplication application, File cacheDir, PowerManager.WakeLock wakelock){
        this.wakelock = wakelock;
        this.application = application;
        // Null when created without an application; every use of context below is inside
        // the application null check.
        context = application;
        this.cachedir = cacheDir;
    }

    /**
     * Without an application, run posts no notifications and OnNewMessage does nothing.
     */
    public UploadThread(File cacheDir){
        this(null, cacheDir, null);
    }

    /**
     * For the system, which creates the service when work is enqueued; run then uses the service's
     * own cacheDir.
     */
    public UploadThread(){
        this(null, null, null);
    }

    @Override
    public void run() {
        // A null cachedir, which only the no-argument constructor gives, falls back to the
        // service's own cache directory.
        if(uploadData == null)
            uploadData = new UploadDataSorted(cachedir != null ? cachedir : getCacheDir());

        uploadData.upload_All(new RequestCallback() {
            @Override
            public void OnSuccess() {
            }

            @Override
            public void OnFailure(String message) {

            }

            @Override
            public void OnNewMessage() {
                // background uploads run without an application
                if (application != null) {
                    // A new message starts the application's message manager.
                    application.getBeskedsManager().start();
                }
            }
        });


        if (application != null) {
            Log.i(TAG, "run2!");

            final String channel = "TMSUploader";
            final String name = "TrackingErrors";
            final String description = "Notifications about tracking problems";

            // From Oreo on, the channel's low importance decides how the alerts behave, and
            // creating an existing channel again keeps the user's settings; PRIORITY_MAX matters
            // only on older versions.
            createNotificationChannel(channel,name,description,android.app.NotificationManager.IMPORTANCE_LOW);

            // With 11 items waiting and no network, the alert is posted; with 10 waiting, or with
            // the network up, ID 2 is cancelled.
            if (DataUtil.countOutboxWaiting() > 10 && !application.isNetworkAvailable()) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channel)
                        .setSmallIcon(R.drawable.logo64_tms)
                        .setContentTitle("FL-TMS")
                        .setContentText("No internet connection")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{0,200,100,200,100,200})
                        .setAutoCancel(true);
                int NOTIFICATION_ID = 2;
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
            } else {
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                // dismiss notification
                mNotifyMgr.cancel(2);
            }

            // if no gps
            if (!application.gpsStatus()) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channel)
                        .setSmallIcon(R.drawable.logo64_tms)
                        .setContentTitle("FL-TMS")
                        .setContentText("No GPS connection")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{0, 200, 100, 200, 100, 200})
                        .setAutoCancel(true);
                int NOTIFICATION_ID = 3;
                Log.i(TAG, "run: GPS Notification");
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
            } else {
                // dismiss gps notification
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(3);
            }
        }

        // If the lock has already timed out after 60 s, isHeld is false and the fact is only
        // logged.
        if(wakelock != null) {
            if(wakelock.isHeld()) {
                //release wakelock
                wakelock.release();
            } else {
                Log.d(TAG, "Wakelock wasn't held");
            }
        }

    }

    /**
     * Uses the context field, which is set only from the application; it is called only inside the
     * application check in run.
     */
    private void createNotificationChannel(String channelID, String channelName, String channelDescription, int channelImportance) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, channelImportance);
            notificationChannel.setDescription(channelDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // An intent without the extra defaults to false, so the work does nothing.
        boolean sync = intent.getBooleanExtra("sync", false);

        if(sync)
            run();//Sync upload data
    }
}
