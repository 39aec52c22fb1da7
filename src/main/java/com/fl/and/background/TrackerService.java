/*
 * Foreground service that, on each start while the user is logged in, schedules its own next start
 * with an exact alarm 120 s ahead and shows a persistent minimum-importance notification. It then
 * records a position and starts an upload thread and a download thread, each with its own 60 s
 * partial wakelock. When not logged in, it cancels the notification's tap intent and stops itself,
 * so the alarm chain ends. The Tracker is static, so one GPS listener survives across start
 * commands within the process.
 */
package com.fl.and.background;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fl.android.Activity_login;
import com.fl.android.Activity_status;
import com.fl.android.MainApplication;
import com.fl.android.R;

public class TrackerService extends Service {

    private static final String TAG = "TrackerService";

    /**
     * 120,000 ms is two minutes between alarm-driven starts.
     */
    private static final int frequency = 120000; //10min=600000, 2min=120000, 1min=60000
    private static Tracker tracker;
    private PendingIntent notificationPendingIntent;
    private PowerManager powerManager;

    /**
     * The intent is built with the given context but started through this service;
     * FLAG_ACTIVITY_NEW_TASK is needed because a service is not an activity.
     */
    public void askForPermission(String permission, Context context) {
        Log.d(TAG, "askForPermission");

        // The login screen is where the location permissions are asked for.
        Intent intent = new Intent(context, Activity_login.class);
        intent.putExtra("PERMISSION", permission);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void start(final Context context) {
        Log.d(TAG, "Starting service");

        // Only the fine location permission name is passed to the login screen, before the service
        // is started.
        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, context);

        //because Oreo
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(new Intent(context, TrackerService.class));
        else Log.d(TAG, "Android version < Oreo");
    }


    public int onStartCommand(Intent intent, int flags, int startId) {

        PowerManager.WakeLock wakelock;
        // Keeps the CPU awake while the steps below are set up; the lock also expires by itself
        // after 60 s.
        wakelock = getWakeLock("FL.TMS TrackerService");

        Log.d(TAG, "onStartCommand");

        MainApplication app = (MainApplication) TrackerService.this.getApplication();
        Context c = getApplicationContext();

        // The alarm is set first, so the next cycle is scheduled even if a later step fails.
        if(app.isLogged_in()) {
            setAlarm(c);
            deployNotification(c);
            startSavingPosition(app);
            startUploadData(app);
            startDownloadData();
        } else {
            Log.d(TAG, "Not logged in, stopping service...");
                stopNotification();
                stopSelf();
        }

        Log.d(TAG, "Sleeping");

        // Released here if still held; if the 60 s timeout has already ended it, nothing is done.
        if(wakelock.isHeld()) {
            wakelock.release();
        }

        //must be START_STICKY because of setForegroundService
        return START_STICKY;
    }

    private void startSavingPosition(MainApplication app) {
        //start service if not already running
        if (tracker == null) tracker = new Tracker(app);

        //save position if not already saving
        if(!tracker.running) {
            tracker.savePosition(app);
        }
    }

    private void setAlarm(Context context) {

        //use alarmManager to run the service every X seconds
        AlarmManager aMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent i = new Intent(context, TrackerService.class);
        // The same intent and request code 0 give an equal PendingIntent on each call, so a new
        // alarm replaces the pending one instead of adding a second.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        Log.d(TAG, "Time: " + SystemClock.elapsedRealtime());

        if(aMgr != null) {
            // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device, and the
            // exact-while-idle variant also fires in Doze; at an elapsed time of 1,000,000 ms the
            // next start is set for 1,120,000 ms.
            aMgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + frequency, pi);
        }
    }

    private void deployNotification(Context context) {
        //deploy notification
        final String NotifyChannel = "FL.TMS TRACKER";
        final String NotifyTitle = "FL-TMS";
        final String NotifyContent = "FL-TMS is running";
        final int NotifyID = 1;

        // IMPORTANCE_MIN matches PRIORITY_MIN on older versions.
        createNotificationChannel(NotifyChannel, NotifyTitle, NotifyContent, NotificationManager.IMPORTANCE_MIN);

        Intent statusResultIntent = new Intent(context, Activity_status.class);

        //launcher intent for the login activity
        Intent resultIntent = new Intent(context, Activity_login.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tapping the notification opens the status activity.
        notificationPendingIntent = PendingIntent.getActivity(context, 0, statusResultIntent, 0);

        Notification n = new NotificationCompat.Builder(this, NotifyChannel)
                .setContentTitle(NotifyTitle)
                .setContentText(NotifyContent)
                .setSmallIcon(R.drawable.logo64_tms)
                .setContentIntent(notificationPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        // Assigning the flag makes the notification impossible to clear by swiping or clearing
        // all.
        n.flags = Notification.FLAG_NO_CLEAR;
        // Every call uses ID 1, so repeated starts update the same notification instead of adding
        // new ones.
        startForeground(NotifyID, n);
    }

    private void stopNotification() {
        // Cancels only the tap intent; the foreground notification goes when the service stops.
        if(notificationPendingIntent != null) notificationPendingIntent.cancel();
        else Log.d(TAG, "Notification was already cancelled");
    }

    private void startDownloadData() {
        //get wakelock so the downloader wont fall asleep while downloading data
        PowerManager.WakeLock wakeLock = getWakeLock("FL.TMS Downloader");
        //download data
        new Thread(new DownloadThread(wakeLock, getCacheDir())).start();
    }

    private PowerManager.WakeLock getWakeLock() {
      return getWakeLock("FL.TMS");
    }

    private PowerManager.WakeLock getWakeLock(String name) {
        // The PowerManager is looked up only once and reused for every lock.
        if (powerManager == null) powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);

        // The argument is a timeout in milliseconds, so the lock ends by itself after 60 s even
        // if release is never called.
        wakeLock.acquire(60 * 1000); //simpel måde at holde CPU'en "vågen" er ved at tage et wakelock.

        return wakeLock;
    }

    private void startUploadData(MainApplication app) {
        Log.d(TAG, "Uploading files");
        //upload data to server in background
        new Thread(new UploadThread(app, getCacheDir(), getWakeLock("FL.TMS Uploader"))).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        //dont bind
        Log.d(TAG, "onBind");
        return null;
    }

    private void createNotificationChannel(String channelID, String channelName, String description, int importance){
        // Channels exist only from Oreo on; older versions rely on the builder's PRIORITY_MIN
        // instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
            notificationChannel.setDescription(description);
            notificationChannel.setShowBadge(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if(notificationManager != null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
