/*
 * Checks three paths through the login screen. Choosing a company and a language from dialogs and
 * typing a driver number on the number keyboard leads to the vehicle screen, and the server then
 * gets exactly one LOGIN status carrying those choices. A login without a driver number is refused
 * with a toast, and nothing is queued. A driver who is already logged in skips straight to the
 * status screen, and the background alarm is scheduled again. Dialog clicks and keyboard results
 * are injected through Robolectric shadows.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.fl.and.background.Background;
import com.fl.and.keyboard.DialogKeyTal;
import com.fl.and.keyboard.KeyboardActivityBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class LoginTest extends TmsTest {

    @Test
    public void companyLanguageAndDriverNumberLogInToTheVehicleScreenAndSendLogin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();

        login.findViewById(R.id.login_company).performClick();
        // Item 1 of the company dialog is chosen, and the company text checked next confirms which
        // entry that is.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Butik Partner", ((TextView) login.findViewById(R.id.login_textCompany2)).getText().toString());
        login.findViewById(R.id.login_sprog).performClick();
        // The language is found by looking up "UK" in the available list, so the click does not
        // depend on the list's order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(app.getSprogAvailable()).indexOf("UK"));
        // The button label changes to English at once, which shows the chosen language is applied
        // to the screen texts.
        assertEquals("Log in", ((Button) login.findViewById(R.id.login_but_login)).getText().toString());

        login.findViewById(R.id.login_loennr).performClick();
        Intent keyboard = shadowOf(login).getNextStartedActivity();
        assertEquals(DialogKeyTal.class.getName(), keyboard.getComponent().getClassName());
        // The keyboard activity is never run; its RESULT_OK with RETURN_TEXT is passed straight
        // back as the driver number.
        shadowOf(login).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra(KeyboardActivityBase.RETURN_TEXT, "4711"));
        login.findViewById(R.id.login_but_login).performClick();

        assertEquals(Activity_vehicle.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("4711", app.getLoennr());
        assertTrue(app.isLogged_in());
        // The status message goes out asynchronously, so the test waits for the outbox to empty
        // before reading what the server received.
        waitFor(() -> outboxCount() == 0);
        List<JSONObject> status = received("STATUS");
        assertEquals(1, status.size());
        assertEquals("LOGIN", status.get(0).getJSONObject("STATUS").getString("STATUS"));
        assertEquals("4711", status.get(0).getJSONObject("STATUS").getString("CHAUFFORNR"));
        assertEquals("IN-STORE", status.get(0).getJSONObject("STATUS").getString("REGNSKAB"));
        assertEquals("UK", status.get(0).getJSONObject("STATUS").getString("SPROG"));
    }

    @Test
    public void emptyDriverNumberIsRefused() {
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        login.findViewById(R.id.login_but_login).performClick();

        // The expected toast is read from the same language table the app uses, with "?" as the
        // fallback if the key is missing.
        assertEquals(app.getSprogText("LOGIN¤Main_Window¤Login¤TXT¤Error_driverno_popup", "?"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app.isLogged_in());
        // An empty outbox shows the refused login queued no status message.
        assertEquals(0, outboxCount());
    }

    @Test
    public void aDriverAlreadyLoggedInGoesOnToTheStatusScreenAndTheBackgroundRestarts() {
        app.setLogged_in(true);
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();

        assertEquals(Activity_status.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The next scheduled alarm's PendingIntent is unwrapped to its saved intent, which proves
        // the alarm targets the Background component.
        Intent alarm = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Background.class.getName(), alarm.getComponent().getClassName());
    }
}
