/*
 * Exercises the proof-of-delivery dialog. Sending is refused first without a barcode and then
 * without a barcode type, and the same type check stops the scanner from starting. Once a type and
 * a reason are chosen from list dialogs, a typed barcode and a scanned one are each sent. Each
 * send clears the field and raises the count shown in the header. Closing the dialog resets the
 * shared counter, and both barcodes must reach the server in order, with the chosen type, their
 * own reason and art "2".
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.and.keyboard.KeyboardActivityBase;
import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class PodTest extends TmsTest {

    private DialogPod pod;

    /**
     * Returns the latest toast text after the click; since ShadowToast keeps the last toast until
     * it is reset, a click that shows no toast returns the earlier text.
     */
    private String click(int id) {
        pod.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the list dialog behind a button, captures its items before clicking the given index,
     * and returns them so the caller can check the offered options.
     */
    private List<CharSequence> choose(int button, int item) {
        pod.findViewById(button).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> items = Arrays.asList(dialog.getItems());
        dialog.clickOnItem(item);
        return items;
    }

    @Test
    public void typedAndScannedBarcodesReachTheServerWithTypeAndInfo() throws Exception {
        app.setLogged_in(true);
        BackgroundCycleTest.downloadTables(app);
        pod = Robolectric.buildActivity(DialogPod.class,
                new Intent(app, DialogPod.class).putExtra(DialogPod.KEY_INTENT_ART, DialogPod.ART_STATE_POD_VALUE)).setup().get();
        TextView barcode = pod.findViewById(R.id.dialog_pod_barcode);

        assertEquals(app.getSprogText("POD¤Dialog¤POD_Error_popup¤TXT¤NO_WAYBILL", "?"), click(R.id.dialog_pod_but_send));
        pod.findViewById(R.id.dialog_pod_barcode).performClick();
        Intent keyboard = shadowOf(pod).getNextStartedActivity();
        assertEquals(DialogKeyAlfaNumerisk.class.getName(), keyboard.getComponent().getClassName());
        shadowOf(pod).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra(KeyboardActivityBase.RETURN_TEXT, "4711000123"));
        String noType = app.getSprogText("POD¤Dialog¤POD_Error_popup¤TXT¤NO_SENDER", "?");
        assertEquals(noType, click(R.id.dialog_pod_but_send));
        // Reset so the scan-button check cannot pass on the toast left by the send click.
        ShadowToast.reset();
        assertEquals(noType, click(R.id.dialog_pod_but_scan));
        assertNull(shadowOf(pod).getNextStartedActivity());
        assertEquals(0, outboxCount());

        // Item 2 selects SSCC, the type both sent barcodes must carry.
        assertEquals(Arrays.asList("EAN13", "CODE128", "SSCC"), choose(R.id.dialog_pod_but_afsender, 2));
        // Item 1 is the reason expected on the first barcode only.
        assertEquals(Arrays.asList("Leveret uden bemærkninger", "Leveret med skade", "Modtager ikke til stede"),
                choose(R.id.dialog_pod_but_ekstrainfo, 1));
        assertEquals(app.getSprogText("POD¤Dialog¤POD_Error_popup¤TXT¤OK_Sent", "?"), click(R.id.dialog_pod_but_send));
        // A successful send empties the barcode field, ready for the next entry.
        assertEquals("", barcode.getText().toString());
        // The header ends with the running count, " - 1" after the first send.
        assertTrue(((TextView) pod.findViewById(R.id.dialog_pod_header2)).getText().toString().endsWith(" - 1"));
        waitFor(() -> received("BARCODE").size() == 1);

        pod.findViewById(R.id.dialog_pod_but_scan).performClick();
        Intent scan = shadowOf(pod).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scan result comes back in the SCAN_RESULT and SCAN_RESULT_FORMAT extras; the
        // CODE_128 format does not replace the chosen SSCC type, as the server check shows.
        shadowOf(pod).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "00357123450000000018").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertEquals("00357123450000000018", barcode.getText().toString());
        click(R.id.dialog_pod_but_send);
        assertTrue(((TextView) pod.findViewById(R.id.dialog_pod_header2)).getText().toString().endsWith(" - 2"));
        click(R.id.dialog_pod_but_done);
        assertTrue(pod.isFinishing());
        // podCounter is static and so outlives this dialog; pressing done must bring it back to 0.
        assertEquals(0, MainApplication.podCounter);

        waitFor(() -> outboxCount() == 0 && received("BARCODE").size() == 2);
        List<JSONObject> sent = received("BARCODE");
        // The second barcode carries the first option, not the reason picked earlier, so the
        // reason falls back after each send while the chosen type is kept.
        String[][] expected = {{"4711000123", "Leveret med skade"}, {"00357123450000000018", "Leveret uden bemærkninger"}};
        for (int i = 0; i < 2; i++) {
            JSONObject b = sent.get(i).getJSONObject("BARCODE");
            assertEquals(expected[i][0], b.getString("BARCODE"));
            assertEquals("SSCC", b.getString("BARCODETYPE"));
            assertEquals(expected[i][1], b.getString("ARSAGSKODE"));
            assertEquals("2", b.getString("ART"));
        }
    }
}
