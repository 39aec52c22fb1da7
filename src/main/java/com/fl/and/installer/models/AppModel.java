/*
 * Describes an app build by name, underscore-separated version, date and package. It converts
 * between that form, the dotted display form and file names such as name_x_y_z.apk. compare ranks
 * versions part by part, and isValid reports whether any field differs from the preference
 * defaults.
 */
package com.fl.and.installer.models;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppModel {
   public static final String FILE_EXT ="."+"apk";
   public static String PACKAGE_SUFFIX ="_app_package";
   public static String PACKAGE_ERROR = "package error";
   public static String DEFAULT_VERSION = "0_0_0";


   public final static DateFormat formatter = new SimpleDateFormat("dd-MM-yy");

   private String app;
   private String version;
   private Date date;

   private String app_package;

   public AppModel() {
   }

   public AppModel(String app, String version, Date date) {
      this.app = app;
      this.version = version;
      this.date = date;
   }

   /**
    * Needs at least four underscore-separated parts before the first dot. "FL-TMS_1_2_3.apk" gives
    * app "FL-TMS" and version "1_2_3"; any further parts are dropped. Package and date stay null.
    */
   public AppModel(String app_filename) {
      String name = app_filename.split("\\.")[0];
      String[] parts = name.split("_");

      app = parts[0];
      version = parts[1]+"_"+parts[2]+"_"+parts[3];
   }

   public int compare(AppModel otherApp) {
      // Positive when this version is the higher one, part by part as numbers, so "10_0_0" ranks
      // above "9_0_0"; a missing part counts as "0".
      String[] mine = getVersion().split("_");
      String[] other = otherApp.getVersion().split("_");
      for (int i = 0; i < Math.max(mine.length, other.length); i++) {
         String a = i < mine.length ? mine[i] : "0";
         String b = i < other.length ? other[i] : "0";
         // A longer part ranks higher; parts of equal length compare by characters. "1_3_0"
         // against "1_2_9" returns 1 at the second part, and "1_2" against "1_2_0" returns 0.
         int diff = a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
         if (diff != 0) return diff;
      }
      return 0;
   }

   public static boolean validateFilename(String filename) {
      // Counts parts, so "FL-TMS_1_2_3.apk" gives 4 and passes.
      return (filename.split("_").length >= 4);
   }

   public boolean isValid() {
      // This is true as soon as any one field differs from its default. A date of 0, package
      // PACKAGE_ERROR and version "0_0_0" together give false.
      return (getDate().getTime() > 0 || !getApp_package().equals(PACKAGE_ERROR) || !getVersion().equals(DEFAULT_VERSION) );
   }

   @Override
   public String toString() {
      return "AppModel [app=" + app + ", version=" + version + ", date=" + date + ", app_package=" + app_package + "]";
   }

   public String getApp_package() {
      return app_package;
   }

   public void setApp_package(String app_package) {
      this.app_package = app_package;
   }

   public String getApp() {
      return app;
   }

   public void setApp(String app) {
      this.app = app;
   }

   public String getFilename() {
      // For example, app "FL-TMS" with version "1_2_3" gives "FL-TMS_1_2_3.apk".
      return app+"_"+version+FILE_EXT;
   }

   public String getPrettyVersion() {
      return version.replace("_", ".");
   }

   public String getVersion() {
      return version;
   }

   // input is pretty format 0.0.0, converts to internal version 0_0_0
   public void setVersionFromPretty(String app_versionname) {
      // The dot is escaped because replaceAll takes a regular expression.
      version = app_versionname.replaceAll("\\.","_");
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public Date getDate() {
      return date;
   }

   public String getFormatedDate() {
      // Uses the shared dd-MM-yy formatter.
      return formatter.format(date);
   }

   public void setDate(Date date) {
      this.date = date;
   }
}
