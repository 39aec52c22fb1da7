/*
 * Finds and launches an update of the running app from an APK downloaded to external storage.
 * findUpdates reads the installer package's shared preferences, builds the candidate model from
 * them and stores it in updateModel. buildFullFilename and installUpdate depend on that model, so
 * findUpdates must run first. An update counts only when it ranks above the installed version, its
 * file exists and the model passes isValid. installUpdate also requires the archive's package name
 * and signature set to match the installed app before it opens the package installer.
 */
package com.fl.and.installer.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.fl.util.LogToFile;
import com.fl.util.PrefsUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppInstallModel {
   private static String TAG = "AppInstallModel";

   /**
    * This value becomes the app name of the local model, so it is also the file-name prefix and
    * the preference key prefix.
    */
   public static String UPDATE_FILE_PREFIX = "FL-TMS";
   public static String DOWNLOAD_PATH = "/fl/download/";

   private Context context;
   private PackageManager packageManager;
   private AppModel updateModel;

   public AppModel getUpdateModel() {
      return updateModel;
   }

   public AppInstallModel(Context context) {
      this.context = context;
      packageManager = context.getPackageManager();
   }

   private AppInstallModel() {
   }

   /**
    * The path comes from updateModel, so findUpdates must have set it first.
    */
   public void installUpdate() {
      String path = buildFullFilename();
      if (!isSignedAsInstalledApp(path)) {
         LogToFile.log(TAG, "update file does not match installed package or signature: " + path);
         return;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
      context.startActivity(intent);
   }

   /**
    * Returns null when the package lookup fails. A versionName such as "1.2.3" is stored as
    * "1_2_3".
    */
   public AppModel getExistingNameAndVersion() {
      String app_name = null;
      String app_version = null;
      AppModel app = null;
      try {
         app_name = context.getApplicationInfo().packageName;
         PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
         app_version = packageInfo.versionName;
         app = new AppModel();
         app.setApp(UPDATE_FILE_PREFIX);
         app.setApp_package(app_name);
         app.setVersionFromPretty(app_version);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      return app;
   }

   private boolean isSignedAsInstalledApp(String path) {
      // The archive is rejected if it cannot be parsed, carries no signatures, or declares a
      // package other than this app.
      PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
      if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
            || !context.getPackageName().equals(archiveInfo.packageName)) {
         return false;
      }
      try {
         PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
         if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
            return false;
         }
         // The signatures are compared as sets, so order does not matter, but every signature must
         // appear on both sides.
         return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
               .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
   }

   private String buildFullFilename() {
      return Environment.getExternalStorageDirectory() + DOWNLOAD_PATH + "/" + updateModel.getFilename();
   }

   public boolean findUpdates(Context context) {
      boolean hasUpdate = false;

      try {
         LogToFile.log(TAG, "Creating com.fl.and.installer Context");
         // A missing installer package throws NameNotFoundException, which the catch below turns
         // into a false result.
         Context apkContext = context.createPackageContext("com.fl.and.installer", 0);
         SharedPreferences sharedPreferences = apkContext.getSharedPreferences("installer", Context.MODE_WORLD_READABLE);
         PrefsUtil.logAllPrefs(sharedPreferences);

         AppModel localApp = getExistingNameAndVersion();
         LogToFile.log(TAG, "local app:"+localApp.toString());

         // The local file name, for example "FL-TMS_1_2_3.apk", supplies only the name "FL-TMS".
         // Version, date and package then come from the preferences under that name.
         updateModel = new AppModelPref(localApp.getFilename(), sharedPreferences);
         LogToFile.log(TAG, "remote app:"+updateModel.toString());

         // The file is looked for under the remote version's name, not the installed one.
         File file = new File(buildFullFilename());

         // compare ranks "x_y_z" part by part as numbers, so "10_0_0" ranks above "9_0_0".
         int newer = updateModel.compare(localApp);
         LogToFile.log(TAG, "compare updates: "+newer);
         if (newer > 0 && file.exists() && updateModel.isValid()) {
            hasUpdate = true;
         }

      } catch (PackageManager.NameNotFoundException e) {
         LogToFile.log(TAG, "com.fl.and.installer does not exists");
      }

      LogToFile.log(TAG, "find updates: "+hasUpdate);
      return hasUpdate;
   }
}
