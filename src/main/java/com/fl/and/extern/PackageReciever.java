/*
 * Broadcast receiver that logs every incoming action. When a package is replaced, it tells the
 * application that an install was detected. Package-install broadcasts are only logged.
 */
package com.fl.and.extern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fl.android.MainApplication;
import com.fl.util.LogToFile;

public class PackageReciever extends BroadcastReceiver {
   private final static String TAG = "PackageReciever";

   @Override
   public void onReceive(Context context, Intent intent) {
      LogToFile.log(TAG,"onReceive: "+intent.getAction());

      // The null check guards both equals calls below. An intent without an action is only logged.
      if (intent.getAction()!= null) {
         if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            LogToFile.log(TAG,"ACTION_PACKAGE_REPLACED");

            // The cast requires the application context to be a MainApplication.
            MainApplication mainapp = (MainApplication) context.getApplicationContext();
            mainapp.install_detected();
         }
         if (intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
            LogToFile.log(TAG,"ACTION_PACKAGE_INSTALL");
         }
      }

   }
}
