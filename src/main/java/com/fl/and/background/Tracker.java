/*
 * When constructed with the application, registers a GPS listener that turns each fix into a
 * GpsDataModel, adds it to the application's GPS module and triggers processing. close removes
 * that listener. savePosition separately records a "GPS" Tms_data entry with an empty JSON object,
 * but only when logged in, and keeps the static running flag set for the duration of the call.
 * Though it extends Activity, it is created directly through its package-private constructor.
 */
package com.fl.and.background;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.fl.and.data.Tms_data;
import com.fl.android.MainApplication;
import com.fl.gpsutil.GpsDataModel;

import org.json.JSONObject;

public class Tracker extends Activity {
    private static final String TAG = "Tracker";
    /**
     * Static, so it is shared by every instance; it is true only while a savePosition call is in
     * progress.
     */
    public static boolean running = false;
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;
    private final static float NMEA_PRECISION = 10;

    Tracker(final MainApplication mainApp) {
        Log.d(TAG, "Initializing");
        try{

            initializeLocationManager(mainApp.getApplicationContext());

            // Both fine and coarse location must be granted; otherwise the SecurityException is
            // caught below and the tracker is created without listening.
            if (ActivityCompat.checkSelfPermission(mainApp, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mainApp, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Missing permissions");
            }

            // Asks the GPS provider for updates at most once per 1000 ms with a 0 m minimum
            // distance, so fixes arrive even while standing still. The listener is stored in the
            // field inside the argument so that close can remove it later.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.d(TAG, "onLocationChanged");

                    // The timestamp is the device clock when the fix is delivered, not the time
                    // stored in the Location.
                    GpsDataModel gps = new GpsDataModel(System.currentTimeMillis(), location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy(),false, location.getSpeed());

                    mainApp.getGpsModule().add(gps);
                    // Called after add, so the new fix is already in the module when processing
                    // runs.
                    mainApp.getGpsModule().execute();
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Log.d(TAG, "onProviderDisabled: " + provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Log.d(TAG, "onProviderEnabled: " + provider);
                }
            });

        }catch (IllegalArgumentException | SecurityException e) {
            // Thrown when the device has no GPS provider or the permissions are missing; the
            // tracker is then created without listening.
            Log.d(TAG, "gps provider does not exist: " + e.getMessage());
        }
    }

    public void savePosition(MainApplication mainApp){
        running = true;

        Log.d(TAG, "Saving position");

        if (mainApp.isLogged_in()) {
            //gps data
            JSONObject data = new JSONObject();

            String type = "GPS";

            // The object is not kept, so any effect comes from its constructor.
            new Tms_data(mainApp.getApplicationContext(), type, data, null, null);
        } else {
            Log.d(TAG, "Not logged in!");
        }
        running = false;
    }

    public void close() {
        Log.d(TAG, "onDestroy, stopping Tracker");
        // If the permission check failed, the listener field is still null; any exception from
        // removeUpdates is caught and only logged.
        if (locationManager != null) {
            //remove the location listener
            try {
                locationManager.removeUpdates(locationListener);
            }
            catch (Exception e) {
                Log.d(TAG, "failed to remove location listener");
            }
        }
    }

    private void initializeLocationManager(Context context) {
        Log.d(TAG, "initializeLocationManager");
        // The manager is looked up only once per Tracker.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
