/*
 * Drives a trailer change from the status screen twice. First both trailers are swapped, which
 * sends a trailer-off status with the old numbers and a trailer-on status with the new ones. Then
 * both are disconnected with the forvogn box ticked, which sends only the trailer-off status and
 * empties the app's trailers.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class TrailerTest extends DriverTest {

    /**
     * Set by changeTrailers and read by confirm, so confirm must follow a changeTrailers call to
     * return the result under the right intent.
     */
    private Intent intent;

    private Activity_trailer changeTrailers(Activity_status status) {
        // Entry 5 of the activity list opens the trailer screen with the status text "Skift
        // trailer".
        chooseActivity(status, 5);
        intent = started(status, Activity_trailer.class);
        assertEquals("Skift trailer", intent.getStringExtra(Activity_trailer.STATUS_INTENT_KEY));
        return Robolectric.buildActivity(Activity_trailer.class, intent).setup().get();
    }

    private void confirm(Activity_status status, Activity_trailer trailer) {
        trailer.findViewById(R.id.trailer_ok).performClick();
        assertTrue(trailer.isFinishing());
        shadowOf(status).receiveResult(intent, shadowOf(trailer).getResultCode(), shadowOf(trailer).getResultIntent());
    }

    @Test
    public void trailerChangeSendsTrailerOnAndOffWithTheRightNumbers() throws Exception {
        logIn("4711", "AB12", "T1");
        Activity_status status = Robolectric.buildActivity(Activity_status.class).setup().get();

        Activity_trailer trailer = changeTrailers(status);
        trailer.findViewById(R.id.linearLayout_trailer1_button).performClick();
        type(trailer, "T98765432");
        trailer.findViewById(R.id.linearLayout_trailer2_button).performClick();
        type(trailer, "T8");
        confirm(status, trailer);

        Map<String, JSONObject> s = statuses(2);
        assertEquals(2, s.size());
        // The nine characters typed for trailer 1 arrive as their first eight, "T9876543".
        assertEquals("T9876543", s.get("Trailer på").getString("TRAILER1"));
        assertEquals("T8", s.get("Trailer på").getString("TRAILER2"));
        assertEquals("AB12", s.get("Trailer på").getString("BIL"));
        assertEquals("T1", s.get("Trailer af").getString("TRAILER1"));
        assertEquals("", s.get("Trailer af").getString("TRAILER2"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Once the dialog is dismissed, setUpApp is run again to move the mark of messages already
        // received, so the second change is counted on its own.
        setUpApp();

        trailer = changeTrailers(status);
        trailer.findViewById(R.id.trailer_frakoble).performClick();
        trailer.findViewById(R.id.linearLayout_forvogn_checkBox).performClick();
        confirm(status, trailer);

        s = statuses(1);
        assertEquals(1, s.size());
        assertEquals("T9876543", s.get("Trailer af").getString("TRAILER1"));
        assertEquals("T8", s.get("Trailer af").getString("TRAILER2"));
        assertEquals("", app.getTrailer1() + app.getTrailer2());
        assertTrue(app.isForvogn());
    }
}
