/*
 * Decides whether the app must lock when an activity comes back, by combining a time-frame check
 * from the application with the device's automatic date and time setting. testLocked starts a new
 * static message buffer on each call, and showMessage shows whatever that buffer holds, so
 * showMessage only shows current text right after a testLocked call. isLocked_ToLogin logs a
 * signed-in user out and opens the login screen when locked. isLocked only reports the result and
 * shows the message.
 */
package com.fl.and.extern;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.fl.android.Activity_login;
import com.fl.android.MainApplication;
import com.fl.util.LogToFile;

public class LockOnResume {
   private static final String TAG = "LockOnResume";
   private static StringBuilder messages;
   private static boolean timeframe_lock;

   private static boolean testLocked(Activity activity) {
      messages = new StringBuilder();
      MainApplication mainApplication = (MainApplication)activity.getApplication();

      // The time-frame check runs only when both Lock switches are on; otherwise timeframe_lock
      // keeps whatever value the static field already had.
      if (Lock.isLockable() && Lock.isEkstern()) {
         timeframe_lock = mainApplication.checkTimeLock();

         if (timeframe_lock) {
            messages.append(mainApplication.getSprogText("LOGIN¤Main_Window¤Login¤TXT¤Timelock_popup", "<Låst, program skal fornys>"));
         }
      }

      boolean autotimeLock = false;
      try {
         // A value of zero means automatic time is switched off. If the setting is missing, the
         // exception is swallowed and autotimeLock stays false.
         if (Settings.System.getInt(activity.getApplicationContext().getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
            autotimeLock = true;
            // The newline separates the two messages only when a time-frame message came first.
            if (messages.length() > 0) {
               messages.append("\n");
            }
            messages.append(mainApplication.getSprogText("LOGIN¤Main_Window¤Login¤TXT¤Timesynclock_popup", "<Automatisk dato og tid skal aktiveres>"));
         }
      } catch (Settings.SettingNotFoundException e) {
      }
      LogToFile.log(TAG, "timeframe_locked:"+ timeframe_lock  + ", autotime_lock:"+autotimeLock + ", isLogged_in:"+mainApplication.isLogged_in());
      return timeframe_lock||autotimeLock;
   }

   public static void isLocked_ToLogin(Activity activity) {
      MainApplication mainApplication = (MainApplication)activity.getApplication();

      boolean was_logged_in = mainApplication.isLogged_in();
      // testLocked is evaluated before was_logged_in, so the messages are rebuilt before
      // showMessage reads them. This holds even though its result only matters for a signed-in
      // user.
      if (testLocked(activity) && was_logged_in) {
         // log out user
         mainApplication.sendStatus("TIMELOCK");
         // TIMELOCK is sent before LOGOUT, and the flag is cleared afterwards.
         mainApplication.sendStatus("LOGOUT");
         mainApplication.setLogged_in(false);
         // exit activity to show login screen
         activity.startActivity(new Intent(activity, Activity_login.class));
         showMessage(activity);
      } else if (!was_logged_in) {
         activity.startActivity(new Intent(activity, Activity_login.class));
      }
   }

   public static boolean isLocked(Activity activity) {
      boolean islocked = testLocked(activity);
      if (islocked)
         showMessage(activity);
      return islocked;
   }

   private static void showMessage(Activity activity) {
      Toast toast = Toast.makeText(activity, messages.toString(), Toast.LENGTH_LONG);
      toast.show();
   }
}
