/*
 * Drives the end town screen Activity_slutby from the status screen and checks the SLUTBY status
 * it sends. The first round picks a country and a location from list dialogs; the second types a
 * postal number. A field not set in a round goes out as a single space. open stores the screen and
 * its request in slutby and slutbyRequest, and pick and confirm rely on both, so open has to come
 * first in each round. A second test writes a locations table by hand and reads it with
 * TmsDkvLokationerDAO, to show that a row with an empty latitude is kept.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.and.keyboard.KeyboardActivityBase;

import com.fl.tmsdata.client.TmsDkvLokationerDAO;
import com.fl.tmsdata.client.TmsDkvLokationerPOJO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class EndTownTest extends TmsTest {

    private Activity_slutby slutby;
    private Intent slutbyRequest;

    /** Opens the list dialog from the end town screen, picks the row and hands its result back. */
    private ListActivity pick(int button, Class<? extends ListActivity> dialog, int row) {
        // Clicks the button, builds the dialog from the intent it started, taps the row and passes
        // the dialog's result back.
        slutby.findViewById(button).performClick();
        Intent request = shadowOf(slutby).getNextStartedActivity();
        assertEquals(dialog.getName(), request.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(dialog, request).setup().get();
        shadowOf(list.getListView()).performItemClick(row);
        assertTrue(list.isFinishing());
        shadowOf(slutby).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    private JSONObject confirm(Activity_status status, int count) throws Exception {
        slutby.findViewById(R.id.slutby_done_button).performClick();
        // Hands the end town screen's result to the status screen, which then sends the status.
        shadowOf(status).receiveResult(slutbyRequest, shadowOf(slutby).getResultCode(), shadowOf(slutby).getResultIntent());
        // count is the total number of SLUTBY statuses expected so far, so the newest one is at
        // index count - 1.
        waitFor(() -> outboxCount() == 0 && received("STATUS").size() == count);
        List<JSONObject> sent = received("STATUS");
        JSONObject s = sent.get(count - 1).getJSONObject("STATUS");
        assertEquals("SLUTBY", s.getString("STATUS"));
        return s;
    }

    private void open(Activity_status status) {
        status.findViewById(R.id.status_la_slutby).performClick();
        slutbyRequest = shadowOf(status).getNextStartedActivity();
        assertEquals(Activity_slutby.class.getName(), slutbyRequest.getComponent().getClassName());
        slutby = Robolectric.buildActivity(Activity_slutby.class, slutbyRequest).setup().get();
    }

    @Test
    public void countryLocationAndPostalNumberAreSentAsTheEndTown() throws Exception {
        app.setLogged_in(true);
        BackgroundCycleTest.downloadTables(app);
        Activity_status status = Robolectric.buildActivity(Activity_status.class).setup().get();

        open(status);
        // Row 1 of the five countries is DE. The location dialog then shows two rows, and row 0 is
        // DE-HAM.
        assertEquals(5, pick(R.id.slutby_land_button, DialogCountry.class, 1).getListAdapter().getCount());
        assertEquals(2, pick(R.id.slutby_lokation_button, DialogLocation.class, 0).getListAdapter().getCount());
        JSONObject s = confirm(status, 1);
        assertEquals("DE", s.getString("FORV_SLUT_LAND"));
        assertEquals("DE-HAM", s.getString("FORV_SLUT_LOKATION"));
        // The postal number was not set, so it is sent as one space.
        assertEquals(" ", s.getString("FORV_SLUT_POSTNR"));
        // Picking the location also stores its description as the status location.
        assertEquals("Terminal Hamburg", app.getStatusLokation());

        open(status);
        slutby.findViewById(R.id.slutby_postnr_button).performClick();
        Intent keyboard = shadowOf(slutby).getNextStartedActivity();
        assertEquals(DialogKeyAlfaNumerisk.class.getName(), keyboard.getComponent().getClassName());
        // The keyboard's answer is injected through RETURN_TEXT instead of building the dialog.
        shadowOf(slutby).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra(KeyboardActivityBase.RETURN_TEXT, "24939"));
        s = confirm(status, 2);
        // The country from the first round is kept, while the location is cleared in favour of the
        // postal number.
        assertEquals("DE", s.getString("FORV_SLUT_LAND"));
        assertEquals("24939", s.getString("FORV_SLUT_POSTNR"));
        assertEquals(" ", s.getString("FORV_SLUT_LOKATION"));
    }

    @Test
    public void aLocationWithoutCoordinatesIsStillListed() throws Exception {
        // A DK row template with the location and the latitude as %s. The first row gets an empty
        // latitude.
        String row = "{\"landekode\":\"DK\",\"lokation\":\"%s\",\"lokationstype\":\"KUNDE\",\"tmsBeskrivelse\":\"x\","
                + "\"adresse\":\"x\",\"postnr\":\"8000\",\"postby\":\"x\",\"gpsLatitude\":\"%s\",\"gpsLongitude\":\"10.2\"}";
        // Overwrites the table file directly, so no download is needed.
        Files.write(new File(MainApplication.getDATA(), "tmsdkvlokationer.data").toPath(),
                ("[" + String.format(row, "DK-NY", "") + "," + String.format(row, "DK-AAR", "56.1") + "]").getBytes(StandardCharsets.UTF_8));
        List<TmsDkvLokationerPOJO> list = new ArrayList<>();
        new TmsDkvLokationerDAO("dk").fillTmsDkvLokationerList(list);
        // Both rows are read in file order; the empty latitude does not drop its row.
        assertEquals(2, list.size());
        assertEquals("DK-NY", list.get(0).getLokation());
        assertEquals(56.1, list.get(1).getGpsLatitude().doubleValue(), 0);
    }
}
