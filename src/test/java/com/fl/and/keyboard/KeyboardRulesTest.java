/*
 * Robolectric tests that start the keyboard activities with SUPERVALID_0, SUPERVALID_1, … rule
 * extras and press their keys. A keyboard that refuses its input stays open and shows a toast. One
 * that accepts finishes with RESULT_OK and the text under RETURN_TEXT. The helpers run an activity
 * through setup, press keys by label, click OK, read a field, and simulate a touch that slides off
 * a field.
 */
package com.fl.and.keyboard;

import static com.fl.util.DateTimeToolsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fl.android.MainApplication;
import com.fl.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SUPERVALID_n rules as the question rows hand them to the keyboards. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {

    private static <T extends Activity> T open(Class<T> cls, String... rules) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls), cls, rules);
    }

    /**
     * Each rule goes in under SUPERVALID_ plus its array index, so the first is SUPERVALID_0;
     * setup() drives the activity through create, start and resume.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> cls, String... rules) {
        for (int i = 0; i < rules.length; i++) {
            intent.putExtra(KeyboardActivityBase.SUPERVALID_ + i, rules[i]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void keys(Activity kb, String... keys) {
        for (String k : keys) {
            // Presses each key label in order, using the window's root view.
            press(kb.getWindow().getDecorView(), k);
        }
    }

    private static void ok(Activity kb) {
        kb.findViewById(R.id.kb_button_ok).performClick();
    }

    private static String preset(Class<? extends Activity> cls, String preset, String... rules) {
        Activity kb = open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(KeyboardActivityBase.KEYBOARD_PRESET, preset), cls, rules);
        ok(kb);
        // isFinishing shows whether OK accepted the value; only then is the result intent read,
        // otherwise "refused" is returned.
        return kb.isFinishing() ? shadowOf(kb).getResultIntent().getStringExtra(KeyboardActivityBase.RETURN_TEXT) : "refused";
    }

    /** A finger that lands on a field and slides off it before lifting. */
    private static void slideOff(View field) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at (5,5), moves 500 px left of the field and lifts there, so the
        // press ends outside the field.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, -500, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -500, 5, 0));
    }

    private static String text(Activity kb, int id) {
        return ((TextView) kb.findViewById(id)).getText().toString();
    }

    @Test
    public void numberKeyboardRefusesWhatBreaksARuleWithTheRulesText() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // With ">=5" and "<=10", "3" breaks the first rule; the toast shows that rule's language
        // text with {1} replaced by 5.
        DialogKeyTal kb = open(DialogKeyTal.class, ">=5", "<=10");
        keys(kb, "3");
        ok(kb);
        assertFalse(kb.isFinishing());
        assertEquals(app.getSprogText("QUESTION\u00a4Validate\u00a4Input\u00a42\u00a4>=", "invalid >=5").replace("{1}", "5"),
                ShadowToast.getTextOfLatestToast());

        kb.findViewById(R.id.kb_delbutton).performClick();
        // After one delete empties the field, "11" breaks "<=10" and is refused too.
        keys(kb, "1", "1");
        ok(kb);
        assertFalse(kb.isFinishing());

        // Two deletes empty "11" before typing 7, which meets both rules.
        kb.findViewById(R.id.kb_delbutton).performClick();
        kb.findViewById(R.id.kb_delbutton).performClick();
        keys(kb, "7");
        ok(kb);
        assertEquals(Activity.RESULT_OK, shadowOf(kb).getResultCode());
        assertEquals("7", shadowOf(kb).getResultIntent().getStringExtra(KeyboardActivityBase.RETURN_TEXT));
    }

    @Test
    public void decimalKeyboardRefusesALoneCommaAndTooLargeValue() {
        DialogKeyDecimal kb = open(DialogKeyDecimal.class, "<=99,5", "<=2000000000");
        // A comma alone is refused.
        keys(kb, ",");
        ok(kb);
        assertFalse(kb.isFinishing());

        kb.findViewById(R.id.kb_delbutton).performClick();
        // "99,6" exceeds "<=99,5"; one delete leaves "99,".
        keys(kb, "9", "9", ",", "6");
        ok(kb);
        assertFalse(kb.isFinishing());

        kb.findViewById(R.id.kb_delbutton).performClick();
        // The second comma is ignored because the value already holds one, so the result is
        // "99,5".
        keys(kb, "5", ",");
        ok(kb);
        assertEquals("99,5", shadowOf(kb).getResultIntent().getStringExtra(KeyboardActivityBase.RETURN_TEXT));
    }

    @Test
    public void presetIsValidatedAndReturnedWhenOkIsPressedUnchanged() {
        // An unchanged preset is checked against the rules at OK, just like typed input.
        assertEquals("12,5", preset(DialogKeyDecimal.class, "12,5", "<=99,5"));
        assertEquals("refused", preset(DialogKeyDecimal.class, "99,6", "<=99,5"));
        assertEquals("7", preset(DialogKeyTal.class, "7", ">=1", "<=10"));
        assertEquals("refused", preset(DialogKeyTal.class, "11", ">=1", "<=10"));
    }

    @Test
    public void aPressSlidingOffAnotherFieldLeavesTheFocusedFieldAppending() {
        // With preset "1430", typing "1" starts the hour field over. A press sliding off the
        // minute field doesn't move the focus, so "2" appends and gives "12".
        DialogKeyTid tid = open(new Intent(RuntimeEnvironment.getApplication(), DialogKeyTid.class).putExtra(KeyboardActivityBase.KEYBOARD_PRESET, "1430"), DialogKeyTid.class);
        keys(tid, "1");
        slideOff(tid.findViewById(R.id.kb_editText1));
        keys(tid, "2");
        assertEquals("12", text(tid, R.id.kb_editText0));

        // The date keyboard behaves the same, and its day field ends as "31".
        DialogKeyDato dato = open(DialogKeyDato.class);
        keys(dato, "3");
        slideOff(dato.findViewById(R.id.kb_editText1));
        keys(dato, "1");
        assertEquals("31", text(dato, R.id.kb_editText0));
    }
}
