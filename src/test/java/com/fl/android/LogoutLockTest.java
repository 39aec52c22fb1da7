/*
 * Covers the two ways a logged-in driver is sent back to the login screen. A confirmed logout
 * sends one LOGOUT status with the driver and vehicle. It also clears the status, the postcode and
 * the messages, both in memory and on disk, and removes the PDF files from the external folder.
 * Finally it starts the login screen with the task cleared. Cancelling the confirmation first
 * changes nothing. With automatic time switched off, resuming the status screen logs out with a
 * TIMELOCK and a LOGOUT status, and a later login attempt is refused for the same reason.
 */
package com.fl.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.fl.and.data.Tms_beskedDTO;
import com.fl.gpsutil.DataIO;
import com.fl.tmsdata.client.TmsBeskedDAO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class LogoutLockTest extends DriverTest {

    @Test
    public void logoutSendsLogoutClearsStateAndShowsLogin() throws Exception {
        logIn("4711", "AB12", "T1");
        app.setStatus("Pause");
        app.setStatusPostnr("8000");
        Tms_beskedDTO besked = new Tms_beskedDTO();
        besked.setEksternRef(42);
        // The message is both written to the message folder and added to the in-memory list, so
        // the logout has to clear both.
        new TmsBeskedDAO(app.getBeskedslist()).writeBesked(besked);
        app.getBeskedslist().add(besked);
        File fl = new File(DataIO.getExternalPathToFL());
        // The two PDF names differ in case, and the photo is a control; only photo.jpg may be
        // left, so PDF removal must ignore case and spare other files.
        for (String name : new String[]{"fetched.pdf", "other.PDF", "photo.jpg"})
            new File(fl, name).createNewFile();
        Activity_status status = Robolectric.buildActivity(Activity_status.class).setup().get();

        status.findViewById(R.id.status_la_logout).performClick();
        // The negative button cancels, and idling the main looper runs any posted work before the
        // test checks the driver is still logged in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isLogged_in());
        status.findViewById(R.id.status_la_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = started(status, Activity_login.class);
        // With FLAG_ACTIVITY_CLEAR_TASK set, no earlier screen stays below the login screen after
        // logout.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(status.isFinishing());
        assertFalse(app.isLogged_in());
        assertEquals("", app.getStatus());
        assertEquals("", app.getStatusPostnr());
        assertTrue(app.getBeskedslist().isEmpty());
        assertEquals(0, new File(MainApplication.getBESKED_PATH()).list().length);
        assertArrayEquals(new String[]{"photo.jpg"}, fl.list());
        // Statuses are read back keyed by their STATUS value, so LOGOUT can be looked up by name.
        Map<String, JSONObject> s = statuses(1);
        assertEquals(1, s.size());
        assertEquals("4711", s.get("LOGOUT").getString("CHAUFFORNR"));
        assertEquals("AB12", s.get("LOGOUT").getString("BIL"));
    }

    @Test
    public void automaticTimeOffLogsOutOnResumeAndRefusesLogin() throws Exception {
        logIn("4711", "AB12", "");
        // Setting the system's auto_time to 0 creates the condition the status screen reacts to
        // when it resumes.
        Settings.System.putInt(app.getContentResolver(), "auto_time", 0);
        Activity_status status = Robolectric.buildActivity(Activity_status.class).setup().get();

        started(status, Activity_login.class);
        String reason = app.getSprogText("LOGIN¤Main_Window¤Login¤TXT¤Timesynclock_popup", "?");
        assertEquals(reason, ShadowToast.getTextOfLatestToast());
        assertFalse(app.isLogged_in());
        Map<String, JSONObject> s = statuses(2);
        assertEquals(2, s.size());
        assertEquals("4711", s.get("TIMELOCK").getString("CHAUFFORNR"));
        assertTrue(s.containsKey("LOGOUT"));
        // A second, newly built status screen is also sent to login, so the check runs again on a
        // fresh screen and not just once.
        Activity_status again = Robolectric.buildActivity(Activity_status.class).setup().get();
        started(again, Activity_login.class);

        // Resetting makes sure the toast checked below can only come from this login attempt.
        ShadowToast.reset();
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        login.findViewById(R.id.login_loennr).performClick();
        type(login, "4711");
        login.findViewById(R.id.login_but_login).performClick();
        assertEquals(reason, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app.isLogged_in());
    }
}
