package com.fl.and.keyboard;

import static com.fl.util.DateTimeToolsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < rules.length; i++) {
            intent.putExtra(KeyboardActivityBase.SUPERVALID_ + i, rules[i]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void keys(Activity kb, String... keys) {
        for (String k : keys) {
            press(kb.getWindow().getDecorView(), k);
        }
    }

    private static void ok(Activity kb) {
        kb.findViewById(R.id.kb_button_ok).performClick();
    }

    @Test
    public void numberKeyboardRefusesWhatBreaksARuleWithTheRulesText() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        DialogKeyTal kb = open(DialogKeyTal.class, ">=5", "<=10");
        keys(kb, "3");
        ok(kb);
        assertFalse(kb.isFinishing());
        assertEquals(app.getSprogText("QUESTION\u00a4Validate\u00a4Input\u00a42\u00a4>=", "invalid >=5").replace("{1}", "5"),
                ShadowToast.getTextOfLatestToast());

        kb.findViewById(R.id.kb_delbutton).performClick();
        keys(kb, "1", "1");
        ok(kb);
        assertFalse(kb.isFinishing());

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
        keys(kb, ",");
        ok(kb);
        assertFalse(kb.isFinishing());

        kb.findViewById(R.id.kb_delbutton).performClick();
        keys(kb, "9", "9", ",", "6");
        ok(kb);
        assertFalse(kb.isFinishing());

        kb.findViewById(R.id.kb_delbutton).performClick();
        keys(kb, "5", ",");
        ok(kb);
        assertEquals("99,5", shadowOf(kb).getResultIntent().getStringExtra(KeyboardActivityBase.RETURN_TEXT));
    }
}
