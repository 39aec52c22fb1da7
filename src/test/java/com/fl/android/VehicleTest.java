/*
 * Drives the vehicle screen after a driver login. Entered vehicle and trailer numbers are sent as
 * a BILDATA status, changed trailers also as trailer-off and trailer-on statuses, and Continue
 * moves on to the status screen. A missing vehicle number is refused.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class VehicleTest extends DriverTest {

    @Test
    public void vehicleAndTrailersSendBildataAndTrailerChangesThenStatusScreen() throws Exception {
        // The driver is logged in with no vehicle and with trailer T1 already held.
        logIn("4711", "", "T1");
        Activity_vehicle vehicle = Robolectric.buildActivity(Activity_vehicle.class).setup().get();

        vehicle.findViewById(R.id.veha_vehicle).performClick();
        type(vehicle, "AB12");
        vehicle.findViewById(R.id.veha_trailer1).performClick();
        type(vehicle, "T2");
        vehicle.findViewById(R.id.veha_trailer2).performClick();
        type(vehicle, "T3");
        // Continue sends three statuses: BILDATA with every entry, "Trailer på" with T2 and T3,
        // and "Trailer af" with the old T1 and an empty second trailer; the new vehicle and
        // trailer are then stored in the app.
        vehicle.findViewById(R.id.veha_but_continue).performClick();

        started(vehicle, Activity_status.class);
        assertTrue(vehicle.isFinishing());
        Map<String, JSONObject> s = statuses(3);
        assertEquals(3, s.size());
        assertEquals("4711", s.get("BILDATA").getString("CHAUFFORNR"));
        assertEquals("AB12", s.get("BILDATA").getString("BIL"));
        assertEquals("T2", s.get("BILDATA").getString("TRAILER1"));
        assertEquals("T3", s.get("BILDATA").getString("TRAILER2"));
        assertEquals("T2", s.get("Trailer på").getString("TRAILER1"));
        assertEquals("T3", s.get("Trailer på").getString("TRAILER2"));
        assertEquals("T1", s.get("Trailer af").getString("TRAILER1"));
        assertEquals("", s.get("Trailer af").getString("TRAILER2"));
        assertEquals("AB12", app.getVognnr());
        assertEquals("T2", app.getTrailer1());
    }

    @Test
    public void storedVehicleAndUnchangedTrailerSendOnlyBildata() throws Exception {
        logIn("4711", "AB12", "T1");
        Activity_vehicle vehicle = Robolectric.buildActivity(Activity_vehicle.class).setup().get();
        vehicle.findViewById(R.id.veha_trailer1).performClick();
        // Retyping the stored trailer counts as no change, so no trailer statuses are sent.
        type(vehicle, "T1");
        vehicle.findViewById(R.id.veha_but_continue).performClick();

        started(vehicle, Activity_status.class);
        Map<String, JSONObject> s = statuses(1);
        assertEquals(1, s.size());
        assertEquals("AB12", s.get("BILDATA").getString("BIL"));
        assertEquals("T1", s.get("BILDATA").getString("TRAILER1"));
    }

    @Test
    public void missingVehicleNumberIsRefused() {
        logIn("4711", "", "");
        Activity_vehicle vehicle = Robolectric.buildActivity(Activity_vehicle.class).setup().get();
        vehicle.findViewById(R.id.veha_but_continue).performClick();

        // A toast with the language text is shown instead, no activity starts, and the empty
        // outbox shows nothing was queued.
        assertEquals(app.getSprogText("CARDATA¤Main_Window¤Cardata¤TXT¤Error_truckid_popup", "?"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vehicle).getNextStartedActivity());
        assertEquals(0, outboxCount());
    }
}
