/*
 * Checks how the status screen sends an expected end date and time. Each value is entered through
 * a keyboard dialog preset with KEYBOARD_PRESET, and each accepted value reaches the server as a
 * status whose FORV_SLUT_KL is that instant in milliseconds. A date eight days ahead is refused
 * with a toast naming the last allowed day, and nothing is sent. A time is combined with the date
 * chosen before, and a time already past today moves the end to tomorrow.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fl.and.keyboard.DialogKeyDato;
import com.fl.and.keyboard.DialogKeyTid;
import com.fl.and.keyboard.KeyboardActivityBase;
import com.fl.util.DateTimeTools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class EndTimeTest extends TmsTest {

    private Activity_status status;

    /**
     * Midnight local time, plus plusDays days. Calendar.add rolls over month and year ends.
     */
    private static Calendar day(int plusDays) {
        Calendar c = Calendar.getInstance();
        DateTimeTools.clearHourMinutesSeconds(c);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c;
    }

    /** Opens the keyboard dialog from the status screen, enters the value and presses OK. */
    private Activity enter(int field, Class<? extends Activity> dialog, String value) {
        status.findViewById(field).performClick();
        Intent request = shadowOf(status).getNextStartedActivity();
        assertEquals(dialog.getName(), request.getComponent().getClassName());
        // The preset extra stands in for typing, so pressing OK submits the value without any key
        // presses.
        Activity keyboard = Robolectric.buildActivity(dialog, new Intent(request).putExtra(KeyboardActivityBase.KEYBOARD_PRESET, value)).setup().get();
        keyboard.findViewById(R.id.kb_button_ok).performClick();
        // Only a dialog that accepted its value finishes. A refused one stays open and hands
        // nothing back to the screen.
        if (keyboard.isFinishing())
            shadowOf(status).receiveResult(request, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        return keyboard;
    }

    private JSONObject lastStatus(String text) throws Exception {
        // Statuses accumulate during a test, so the newest one is checked.
        waitFor(() -> outboxCount() == 0 && !received("STATUS").isEmpty());
        List<JSONObject> sent = received("STATUS");
        JSONObject s = sent.get(sent.size() - 1).getJSONObject("STATUS");
        assertEquals(text, s.getString("STATUS"));
        return s;
    }

    @Test
    public void endDateAndTimeAreSentAndADateBeyondTheWeekIsRefused() throws Exception {
        app.setLogged_in(true);
        status = Robolectric.buildActivity(Activity_status.class).setup().get();

        Activity refused = enter(R.id.status_la_sluttid_date, DialogKeyDato.class, DateTimeTools.getNaviFormattedDate(day(8), ""));
        assertFalse(refused.isFinishing());
        // The toast names the last allowed date, today plus seven days.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(DateTimeTools.getNaviFormattedDate(day(7), "")));
        assertEquals(0, outboxCount());

        Calendar end = day(3);
        assertTrue(enter(R.id.status_la_sluttid_date, DialogKeyDato.class, DateTimeTools.getNaviFormattedDate(end, "")).isFinishing());
        assertEquals(end.getTimeInMillis(), lastStatus("Forventet slutdato").getLong("FORV_SLUT_KL"));

        // The time 1430 is applied to the date set above, giving day(3) at 14:30.
        enter(R.id.status_la_sluttid_time, DialogKeyTid.class, "1430");
        end.set(Calendar.HOUR_OF_DAY, 14);
        end.set(Calendar.MINUTE, 30);
        assertEquals(end.getTimeInMillis(), lastStatus("Forventet sluttid").getLong("FORV_SLUT_KL"));
        // The refused date sent nothing, so exactly two statuses went out.
        assertEquals(2, received("STATUS").size());
    }

    @Test
    public void aTimeAlreadyPastTodayMovesTheEndToTomorrow() throws Exception {
        app.setLogged_in(true);
        status = Robolectric.buildActivity(Activity_status.class).setup().get();
        // 00:00 today has always passed, so the end becomes midnight of day(1).
        enter(R.id.status_la_sluttid_time, DialogKeyTid.class, "0000");
        assertEquals(day(1).getTimeInMillis(), lastStatus("Forventet sluttid").getLong("FORV_SLUT_KL"));
    }
}
