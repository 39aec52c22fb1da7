package com.fl.android;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends TmsTest {

    @Test
    public void appComesUpOnTheLoginScreenWithItsTexts() {
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        // The first check ties the button to its language key and the second pins the Danish
        // wording, so a failure shows which side changed.
        assertEquals(app.getSprogText("LOGIN¤Main_Window¤Login¤Button¤Login", "?"),
                ((Button) login.findViewById(R.id.login_but_login)).getText().toString());
        assertEquals("Log ind", ((Button) login.findViewById(R.id.login_but_login)).getText().toString());
    }
}
