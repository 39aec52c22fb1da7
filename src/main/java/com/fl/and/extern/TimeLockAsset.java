/*
 * Loads a validity window from a bundled asset and answers whether a timestamp falls inside it.
 * The constructor reads the asset immediately. isInsideTimeFrame needs both bounds to be set,
 * either by that read or by setTest_Timeframe, which replaces them with a window around the
 * current time.
 */
package com.fl.and.extern;

import android.content.Context;
import android.content.res.AssetManager;

import com.fl.util.LogToFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class TimeLockAsset {
   private static final String TAG = "TimeLockAsset";

   private Context context;
   private Date start_datetime;
   private Date end_datetime;

   private TimeLockAsset() {}

   public TimeLockAsset(Context context) {
      this.context = context;
      readLockTimeframe();
   }

   private void readLockTimeframe() {
      String assetname = "land.data";
      AssetManager assetManager = context.getAssets();
      try {
         InputStream inputStream;
         inputStream = assetManager.open(assetname);
         if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader messageReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = messageReader.readLine()) != null) {
               sb.append(line + "\n");
            }
            // Only the first line is used. It must hold two epoch-millisecond values joined by a
            // hyphen, so "1000-5000" gives a start of 1000 and an end of 5000.
            String[] data = sb.toString().split("\n");
            String[] timeframe = data[0].split("-");
            long start = Long.parseLong(timeframe[0]);
            long end = Long.parseLong(timeframe[1]);

            start_datetime = new Date(start);
            end_datetime = new Date(end);
            LogToFile.log(TAG, "Asset timeframe " + start_datetime + " - " + end_datetime);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public boolean isInsideTimeFrame(long now) {
      // Both bounds are exclusive. With a 1000-5000 window, 1000 and 5000 return false and 1001
      // returns true.
      return (now > start_datetime.getTime() && now < end_datetime.getTime());
   }

   public void setTest_Timeframe(int minutes) {
      long now = System.currentTimeMillis();

      // The window opens one minute in the past and closes the given number of minutes ahead. For
      // example, minutes=10 gives now-60000 to now+600000 milliseconds.
      start_datetime = new Date(now - (1 * 60 * 1000));
      end_datetime = new Date(now + (minutes * 60 * 1000));
      LogToFile.log(TAG, "Test timeframe " + start_datetime + " - " + end_datetime);

   }
}
