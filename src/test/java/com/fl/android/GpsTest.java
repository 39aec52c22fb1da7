/*
 * Tests TrackerService and its Tracker with Robolectric's shadow LocationManager. Simulated GPS
 * fixes move the odometer, slow fixes mark the driver as stopped, and Pause statuses carry the
 * driven kilometres. The GPS record a later start command sends carries the last fix. Tests that
 * build a new tracker first clear the static tracker field by reflection and set
 * DownloadData.running, and the After method clears that flag again. Without location permission
 * no listener is registered, and when logged out the service stops itself.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fl.and.background.Tracker;
import com.fl.and.background.TrackerService;
import com.fl.and.data.DownloadData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class GpsTest extends TmsTest {

    /**
     * The fix time in milliseconds, raised by 1000 for each fix, so fixes are one second apart.
     */
    private long time = 1000;

    private void fix(LocationManager lm, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(9.7);
        l.setTime(time += 1000);
        // Elapsed realtime in nanoseconds equals the fix time times 1,000,000, so both clocks show
        // the same one-second gaps.
        l.setElapsedRealtimeNanos(time * 1000000);
        shadowOf(lm).simulateLocation(l);
        // Runs the main looper so listeners posted there receive the fix before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private double pause(Activity_status screen, int n) throws Exception {
        screen.findViewById(R.id.status_Default_Activity).performClick();
        // Item 6 of the activity list is the one sent as Pause.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        // n is the total number of statuses so far, and the n-th one is checked.
        waitFor(() -> received("STATUS").size() == n);
        JSONObject status = received("STATUS").get(n - 1).getJSONObject("STATUS");
        assertEquals("Pause", status.getString("STATUS"));
        return status.getDouble("KORTE_KM");
    }

    @After
    public void downloadsBack() {
        DownloadData.running = false;
    }

    @Test
    public void trackerFixesDriveTheOdometerDetectAStopAndGoUpInGpsAndStatus() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.setLogged_in(true);
        ReflectionHelpers.setStaticField(TrackerService.class, "tracker", null);
        DownloadData.running = true; // the service's table download is not this job's
        ServiceController<TrackerService> service = Robolectric.buildService(TrackerService.class).create().startCommand(0, 1);
        // Starting the service sends one GPS record at once; the end of the test checks that its
        // DANNET_KL is 0.
        waitFor(() -> received("GPS").size() == 1);
        LocationManager lm = app.getSystemService(LocationManager.class);
        Activity_status screen = Robolectric.buildActivity(Activity_status.class).setup().get();

        // Nine fixes 0.002 degrees of latitude apart, about 222 m each, running from 56.0 to
        // 56.016.
        for (int i = 0; i < 9; i++) fix(lm, 56.0 + i * 0.002);
        float[] driven = new float[1];
        // All fixes lie on one meridian, so the expected distance is the straight line from the
        // first fix to the last.
        Location.distanceBetween(56.0, 9.7, 56.016, 9.7, driven);
        assertFalse(app.getGpsModule().isStopped());
        assertEquals(driven[0] / 1000, pause(screen, 1), 0.001);

        // Ten fixes 0.00002 degrees apart, about 2 m per second. Together they span about 20 m,
        // more than the 0.001 km tolerance, so the second pause shows this creep is not added.
        for (int i = 0; i < 10; i++) fix(lm, 56.016 + i * 0.00002);
        assertTrue(app.getGpsModule().isStopped());
        assertEquals(driven[0] / 1000, pause(screen, 2), 0.001);
        // The odometer holds the same distance in whole metres.
        assertEquals((int) driven[0], app.getOdometer());

        // A second start command sends another GPS record carrying the last fix: 56.016 + 9 ×
        // 0.00002 = 56.01618.
        service.startCommand(0, 2);
        waitFor(() -> received("GPS").size() == 2);
        List<JSONObject> gps = received("GPS");
        assertEquals(0, gps.get(0).getJSONObject("TMS_DATA_IND").getLong("DANNET_KL"));
        JSONObject ind = gps.get(1).getJSONObject("TMS_DATA_IND");
        assertEquals(56.01618, ind.getDouble("GPS_LATITUDE"), 1e-4);
        assertEquals(9.7, ind.getDouble("GPS_LONGITUDE"), 1e-4);
        // Simulated fixes carry no satellite count.
        assertEquals(0, ind.getInt("GPS_SATCOUNT"));
        assertTrue(ind.getLong("DANNET_KL") > 0);
        waitFor(() -> outboxCount() == 0);
    }

    @Test
    public void withoutPermissionTheTrackerStartsWithoutListeningAndCloseRemovesItsListener() throws Exception {
        app.setLogged_in(true);
        DownloadData.running = true;
        LocationManager lm = app.getSystemService(LocationManager.class);
        ReflectionHelpers.setStaticField(TrackerService.class, "tracker", null);
        Robolectric.buildService(TrackerService.class).create().startCommand(0, 1);
        // Without permission the tracker registers no listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ReflectionHelpers.setStaticField(TrackerService.class, "tracker", null);
        Robolectric.buildService(TrackerService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        ((Tracker) ReflectionHelpers.getStaticField(TrackerService.class, "tracker")).close();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        waitFor(() -> outboxCount() == 0);
    }

    @Test
    public void loggedOutTheServiceStopsItselfAndStartAsksAtTheLoginScreen() {
        TrackerService service = Robolectric.buildService(TrackerService.class).create().startCommand(0, 1).get();
        // A start command while logged out ends the service at once.
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.start(app);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_login.class.getName(), ask.getComponent().getClassName());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, and the
        // intent must carry it.
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
