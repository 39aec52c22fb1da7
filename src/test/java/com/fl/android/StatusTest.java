package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class StatusTest extends DriverTest {

    @Test
    public void chosenActivityIsSentAsStatus() throws Exception {
        logIn("4711", "AB12", "T1");
        Activity_status status = Robolectric.buildActivity(Activity_status.class).setup().get();
        // Entry 6 of the activity list is the one sent and shown as "Pause".
        chooseActivity(status, 6);

        Map<String, JSONObject> s = statuses(1);
        assertEquals(1, s.size());
        assertEquals("4711", s.get("Pause").getString("CHAUFFORNR"));
        assertEquals("AB12", s.get("Pause").getString("BIL"));
        assertEquals("T1", s.get("Pause").getString("TRAILER1"));
        assertEquals("Pause", ((TextView) status.findViewById(R.id.status_la_aktivitet_text)).getText().toString());
    }

    @Test
    public void drivingNeedsTrailersAndForvognCannotDriveWithoutTrailer() throws Exception {
        logIn("4711", "AB12", "");
        Activity_status status = Robolectric.buildActivity(Activity_status.class).setup().get();

        // With no trailer set, entry 1 opens the trailer screen instead of sending a status, and
        // the status text travels as an intent extra.
        chooseActivity(status, 1);
        assertEquals("Kørsel med læs", started(status, Activity_trailer.class).getStringExtra(Activity_trailer.STATUS_INTENT_KEY));

        app.setTrailer1("T1");
        chooseActivity(status, 3);
        assertEquals("Kørsel uden trailer", started(status, Activity_trailer.class).getStringExtra(Activity_trailer.STATUS_INTENT_KEY));

        // Once forvogn is set, entry 3 shows a popup with the no-trailer error while the activity
        // list is still open.
        app.setForvogn(true);
        chooseActivity(status, 3);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        Intent popup = started(status, Activity_popup.class);
        Activity shown = Robolectric.buildActivity(Activity_popup.class, popup).setup().get();
        assertEquals(app.getSprogText("STATUSWINDOW¤Dialog¤Activity¤TXT¤Error_uden_trailer_popup", "?"),
                ((TextView) shown.findViewById(R.id.popup_text)).getText().toString());
        // The list is dismissed before OK, so the check below shows that feeding the popup's
        // result back reopens it.
        list.dismiss();
        shown.findViewById(R.id.popup_ok).performClick();
        // Robolectric does not pass results between activities by itself, so the popup's result
        // code and intent are handed to the status screen here.
        shadowOf(status).receiveResult(popup, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertTrue(list.isShowing());

        chooseActivity(status, 6);
        // Only the Pause is counted, so none of the driving choices above sent a status.
        Map<String, JSONObject> s = statuses(1);
        assertEquals(1, s.size());
        assertTrue(s.containsKey("Pause"));
    }

    @Test
    public void longPressOnLogoShowsInfoDialog() {
        logIn("4711", "AB12", "");
        Activity_status status = Robolectric.buildActivity(Activity_status.class).setup().get();
        assertTrue(status.findViewById(R.id.status_imageView1).performLongClick());
        // The dialog arrives through a fragment transaction; running pending transactions and
        // idling the main looper makes it exist and be showing before the lookup by tag.
        status.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(status.getFragmentManager().findFragmentByTag("dialog") instanceof DialogInfo);
        AlertDialog info = (AlertDialog) ((DialogFragment) status.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(info.isShowing());
        String text = shadowOf(info).getMessage().toString();
        assertTrue(text, text.contains("4711") && text.contains("AB12") && text.contains(MainApplication.getTmsversion()));
    }
}
