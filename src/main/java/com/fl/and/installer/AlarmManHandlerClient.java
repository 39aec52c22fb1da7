/*
 * Schedules and cancels a repeating wake-up alarm that starts a service named by its action
 * string. It first fires two minutes from now and then every half hour.
 */
package com.fl.and.installer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmManHandlerClient {
   private Context context;

   private AlarmManager alarmmanager;
   private PendingIntent schedulled_pendingIntent;
   private Calendar calendar;

   public AlarmManHandlerClient(Context context) {
      this.context = context;
   }

   /**
    * Both start and stop call init, so each builds an equivalent PendingIntent. Because the intent
    * and request code are the same, stop cancels the alarm that start registered.
    */
   private void init() {
      Intent schedulled_alarm = new Intent("com.fl.and.installer.BackgroundDownloadService");
      schedulled_pendingIntent = PendingIntent.getService(context, 0, schedulled_alarm, 0);
      alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

      calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());
      // The first trigger time is taken when start is called, not when the object is created.
      calendar.add(Calendar.MINUTE, 2);
   }

   public void start() {
      init();

      // Cancelling first clears any earlier schedule before the new one is set.
      alarmmanager.cancel(schedulled_pendingIntent);
      // Set the alarm to start at 2 minute from now
      // Setting intervals to 30 min
      alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, schedulled_pendingIntent);
   }

   public void stop() {
      init();
      alarmmanager.cancel(schedulled_pendingIntent);
   }
}
