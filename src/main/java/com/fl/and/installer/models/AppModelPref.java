/*
 * Builds an update model by taking the app name from a file name, then overriding version, date
 * and package from shared preferences keyed by that name.
 */
package com.fl.and.installer.models;

import android.content.SharedPreferences;

import com.fl.util.LogToFile;

import java.util.Date;

public class AppModelPref extends AppModel {
   public static String DATE_SUFFIX = "_date";
   private static String TAG = "AppModelPref";

   public AppModelPref(String filename, SharedPreferences sharedPreferences) {
      super(filename);
      String prefix = getApp();

      // With prefix "FL-TMS", the keys read are "FL-TMS", "FL-TMS_date" and "FL-TMS_app_package".
      // Missing keys fall back to the defaults that isValid treats as absent.
      setVersionFromPretty(sharedPreferences.getString(prefix,"0.0.0"));
      long dateInMillis = sharedPreferences.getLong(prefix + DATE_SUFFIX, 0);
      setDate(new Date(dateInMillis));
      setApp_package(sharedPreferences.getString(prefix + PACKAGE_SUFFIX, PACKAGE_ERROR));

      if (LogToFile.isLogging()) LogToFile.log(TAG, "retrieved from pref: "+toString());
   }
}
