/*
 * Round-trips dates and times through DateTimeTools formats, the date and time keyboard activities
 * and the app's end-date fields. It also checks that impossible dates, presets outside the bounds
 * and malformed times are refused. Keyboards get their bounds and preset as intent extras, and
 * ok() reports either the returned text or "refused".
 */
package com.fl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fl.and.keyboard.DialogKeyDato;
import com.fl.and.keyboard.DialogKeyTid;
import com.fl.and.keyboard.ValidatorFactory;
import com.fl.and.data.FormularType;
import com.fl.android.MainApplication;
import com.fl.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The date and time formats as the keyboards validate them and the status screen reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeToolsTest {

    /**
     * Extras are read as key and value pairs; an odd last key is ignored.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Searches depth first and clicks the first Button whose caption equals the key, returning
     * whether one was found.
     */
    public static boolean press(View v, String key) {
        if (v instanceof Button && key.equals(((Button) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (press(((ViewGroup) v).getChildAt(i), key)) return true;
            }
        }
        return false;
    }

    private static String ok(Activity kb) {
        kb.findViewById(R.id.kb_button_ok).performClick();
        // A keyboard that finishes on OK has accepted the input and returns it under RETURNTEXT;
        // one that stays open has refused it.
        return kb.isFinishing() ? shadowOf(kb).getResultIntent().getStringExtra("RETURNTEXT") : "refused";
    }

    @Test
    public void dateRoundTripsThroughTheDateKeyboardToTheEndDate() {
        Calendar day = new GregorianCalendar(2028, Calendar.FEBRUARY, 29, 17, 45);
        String navi = DateTimeTools.getNaviFormattedDate(day, "");
        assertEquals("29022028", navi);
        assertArrayEquals(new int[]{29, 2, 2028}, DateTimeTools.getdDateAsIntsFromString(navi));

        DialogKeyDato kb = open(DialogKeyDato.class, "SUPERVALID_0", ">=" + DateTimeTools.getNaviFormattedDate(27, 2, 2028, ""),
                "SUPERVALID_1", "<=" + DateTimeTools.getNaviFormattedDate(5, 3, 2028, ""),
                "KEYBOARD_PRESET", DateTimeTools.getNaviFormattedDate(29, Calendar.FEBRUARY + 1, 2028, ""));
        assertEquals(DateTimeTools.getLongFormattedDate(29, 2, 2028, ""), ((TextView) kb.findViewById(R.id.kb_textlinie)).getText().toString());
        String back = ok(kb);
        assertEquals(navi, back);

        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        int[] date = DateTimeTools.getDateAsInts(DateTimeTools.getDateFromString(back));
        app.setForv_slut_date(date[0], date[1], date[2]);
        // The stored end date reads back as day, month and two-digit year joined by dashes.
        assertEquals("29-02-28", app.getForv_slut_date());
        DateTimeTools.clearHourMinutesSeconds(day);
        assertEquals(new GregorianCalendar(2028, Calendar.FEBRUARY, 29).getTimeInMillis(), day.getTimeInMillis());

        // A lower bound of 1 March refuses the 29 February preset.
        assertEquals("refused", ok(open(DialogKeyDato.class, "SUPERVALID_0", ">=01032028", "KEYBOARD_PRESET", navi)));
    }

    @Test
    public void timeRoundTripsThroughTheTimeKeyboard() {
        String hhmm = DateTimeTools.getNaviFormattedTime(new GregorianCalendar(2028, Calendar.MARCH, 1, 9, 5));
        assertEquals("0905", hhmm);
        // 0905 is below the 2000 bound and comes back unchanged; 2130 is refused further down.
        String back = ok(open(DialogKeyTid.class, "SUPERVALID_0", "<2000", "KEYBOARD_PRESET", hhmm));
        assertEquals("0905", back);
        int[] time = DateTimeTools.getTimeAsIntsFromString(back);
        assertArrayEquals(new int[]{9, 5}, time);
        assertArrayEquals(new int[]{23, 59}, DateTimeTools.getTimeAsIntsFromString("23:59"));

        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setForv_slut_hours_minutes(time[0], time[1]);
        // Stored hours and minutes read back zero-padded with " : " between them.
        assertEquals("09 : 05", app.getForv_slut_hours_minutes());

        assertEquals("refused", ok(open(DialogKeyTid.class, "SUPERVALID_0", "<2000", "KEYBOARD_PRESET", "2130")));
    }

    @Test
    public void impossibleDateIsRefused() {
        DialogKeyDato kb = open(DialogKeyDato.class);
        press(kb.getWindow().getDecorView(), "3");
        press(kb.getWindow().getDecorView(), "1");
        // Keys go into the focused field, so focus is moved from day to month to year to type 31,
        // 2 and 30.
        kb.findViewById(R.id.kb_editText1).requestFocus();
        press(kb.getWindow().getDecorView(), "2");
        kb.findViewById(R.id.kb_editText2).requestFocus();
        press(kb.getWindow().getDecorView(), "3");
        press(kb.getWindow().getDecorView(), "0");
        assertEquals("31", ((TextView) kb.findViewById(R.id.kb_editText0)).getText().toString());
        assertEquals("2", ((TextView) kb.findViewById(R.id.kb_editText1)).getText().toString());
        assertEquals("30", ((TextView) kb.findViewById(R.id.kb_editText2)).getText().toString());
        assertEquals("refused", ok(kb));

        // The preset meets the lower bound, but 31 February does not exist, so it is refused
        // anyway.
        assertEquals("refused", ok(open(DialogKeyDato.class, "SUPERVALID_0", ">=01012028", "KEYBOARD_PRESET", "31022030")));
        // 2027 is not a leap year and month 13 is out of range; getDateFromString gives null for
        // such a date.
        assertFalse(DateTimeTools.isDateValid(29, 2, 2027));
        assertFalse(DateTimeTools.isDateValid(1, 13, 2028));
        assertNull(DateTimeTools.getDateFromString("29022027"));
    }

    @Test
    public void badTimeIsRejected() {
        assertTrue(DateTimeTools.validate24hourformat("23:59"));
        // Each bad value, including empty and null, is refused both by validate24hourformat and by
        // the TID validator with a lower bound of 0000.
        for (String bad : new String[]{"2400", "0960", "905", "9:05", "ab:cd", "", null}) {
            assertFalse(bad, DateTimeTools.validate24hourformat(bad));
            assertFalse(bad, ValidatorFactory.getValidator(FormularType.TID, ">=0000", "").doValidate(bad));
        }
    }
}
