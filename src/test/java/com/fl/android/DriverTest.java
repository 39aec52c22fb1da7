package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fl.and.data.Consts;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** Helpers for the driver's screens: a logged-in state, keyboard dialog input, sent statuses. */
public abstract class DriverTest extends TmsTest {

    protected void logIn(String loennr, String vehicle, String trailer1) {
        app.getTmsPrefs().edit().putString(Consts.KEY_LOENNR, loennr).apply();
        app.setLogged_in(true);
        app.setVognnr(vehicle);
        app.setTrailer1(trailer1);
        app.resetTrailerNotifications();
    }

    /** Opens the keyboard dialog the screen just started, types the text on its keys, presses OK and hands the result back. */
    protected static void type(Activity screen, String text) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivity();
        // The dialog class is taken from the request, so this works for any keyboard screen.
        Activity kb = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        for (char c : text.toCharArray()) {
            // Each character must match a key label exactly. With no such key, key() returns null
            // and this line throws NullPointerException.
            key(kb.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
        kb.findViewById(R.id.kb_button_ok).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(kb).getResultCode(), shadowOf(kb).getResultIntent());
    }

    private static View key(View view, String text) {
        // Depth-first search in child order; the first view whose text equals the label wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static Intent started(Activity screen, Class<?> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks an entry of the status screen's activity list. */
    protected static void chooseActivity(Activity_status status, int item) {
        status.findViewById(R.id.status_Default_Activity).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The item is the index in the dialog's list, not an activity code.
        shadowOf(list).clickOnItem(item);
    }

    /** The STATUS records that reached the stand-in (by their STATUS; uploads go newest first), once n came and the outbox is empty. */
    protected Map<String, JSONObject> statuses(int n) throws Exception {
        waitFor(() -> received("STATUS").size() >= n && outboxCount() == 0);
        Map<String, JSONObject> map = new HashMap<>();
        for (JSONObject o : received("STATUS")) {
            map.put(o.getJSONObject("STATUS").getString("STATUS"), o.getJSONObject("STATUS"));
        }
        // Records are keyed by their STATUS text, so two records with the same status fail this
        // check.
        assertEquals(received("STATUS").size(), map.size());
        return map;
    }
}
