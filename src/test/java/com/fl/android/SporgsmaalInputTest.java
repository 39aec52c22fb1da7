/*
 * Builds a question message whose text holds one input tag of each kind. DialogSporgsmaal must
 * list it as 11 rows: the plain first line plus ten inputs. Clicking each answer field must start
 * the right keyboard, choice or capture, carrying the limits written in the tag. Each result is
 * fed back through the activity shadow, and the answer is read from a freshly built adapter row.
 * Sending must rewrite every tag with its answer and attach the photo. A second test checks that a
 * photo answer whose image cannot be decoded shows its file name instead.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fl.and.data.SporgsmaalModel;
import com.fl.and.data.Tms_beskedDTO;
import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.and.keyboard.DialogKeyDato;
import com.fl.and.keyboard.DialogKeyDecimal;
import com.fl.and.keyboard.DialogKeyTal;
import com.fl.and.keyboard.DialogKeyTid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Each question input type of a message opens its dialog and takes the dialog's result. */
public class SporgsmaalInputTest extends TmsTest {

    /**
     * Set by each test before any helper is called; the helpers rely on it.
     */
    private DialogSporgsmaal dialog;
    private ListView list;

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so it shows
     * the model's current answer without a layout pass.
     */
    private View row(int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /**
     * Clicks a view in a row and returns the intent it started; null for expected skips the class
     * check, as used for action intents and for the in-place choice list.
     */
    private Intent click(int pos, int viewId, Class<?> expected) {
        row(pos).findViewById(viewId).performClick();
        Intent started = shadowOf(dialog).getNextStartedActivity();
        if (expected != null) {
            assertEquals(expected.getName(), started.getComponent().getClassName());
        }
        return started;
    }

    private Intent click(int pos, Class<?> expected) {
        return click(pos, R.id.sporgsm_row_textcenter, expected);
    }

    /**
     * Returns RESULT_OK with a single string extra; the key depends on the input kind, such as
     * RETURNTEXT, TEKST or SCAN_RESULT.
     */
    private void answer(Intent started, String key, String value) {
        shadowOf(dialog).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    private String shown(int pos) {
        return ((TextView) row(pos).findViewById(R.id.sporgsm_row_textcenter)).getText().toString();
    }

    /**
     * The model's answer can differ from the shown text; for a choice it holds the index, not the
     * label.
     */
    private SporgsmaalModel model(int pos) {
        return (SporgsmaalModel) list.getAdapter().getItem(pos);
    }

    @Test
    public void eachInputTypeOpensItsDialogAndTakesItsResult() throws Exception {
        Tms_beskedDTO besked = new Tms_beskedDTO();
        besked.setEmne("Spørgsmål");
        besked.setTekst("Hej\n"
                + "Vægt <input|1[<=99,5]> kg\n"
                + "Antal <input|2[*|>=1|<=10]>\n"
                + "Ja/nej <input|3[Ja|Nej]>\n"
                + "Farve <input|3[Rød|Grøn|Blå]>\n"
                + "Note <input|4>\n"
                + "Dato <input|5=01012030[>=01012020]>\n"
                + "Tid <input|6[<2000]>\n"
                + "Kode <input|7>\n"
                + "Foto <input|8>\n"
                + "Trailer <input|11[<=8]>");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        dialog = Robolectric.buildActivity(DialogSporgsmaal.class,
                new Intent(app, DialogSporgsmaal.class).putExtra("Tms_besked", besked)).setup().get();
        list = dialog.findViewById(R.id.sporgsmaal_listView);
        assertEquals(11, list.getAdapter().getCount());

        Intent kb = click(1, DialogKeyDecimal.class);
        // The title is the line with the tag replaced by one space, so "Vægt " plus " " plus " kg"
        // leaves three spaces between the words.
        assertEquals("Vægt   kg", kb.getStringExtra("TITLE"));
        assertEquals("<=99,5", kb.getStringExtra("SUPERVALID_0"));
        // Type 1 passes a second limit, <=2000000000, that is not written in the tag, next to the
        // tag's own <=99,5.
        assertEquals("<=2000000000", kb.getStringExtra("SUPERVALID_1"));
        answer(kb, "RETURNTEXT", "12,5");
        assertEquals("12,5", shown(1));

        kb = click(2, DialogKeyTal.class);
        // The leading * of the tag is not passed as a limit; only the two comparisons become
        // SUPERVALID_0 and SUPERVALID_1.
        assertEquals(">=1", kb.getStringExtra("SUPERVALID_0"));
        assertEquals("<=10", kb.getStringExtra("SUPERVALID_1"));
        answer(kb, "RETURNTEXT", "7");
        assertEquals("7", shown(2));

        // The two-option choice returns its index as text; "1" is the second option, so the row
        // shows "Nej" while the tag stores 1.
        answer(click(3, DialogInputValgfelt.class), "RETURNTEXT", "1");
        assertEquals("Nej", shown(3));

        // This three-option field opens an in-place list dialog instead of DialogInputValgfelt;
        // item 2 stores "2" and shows "Blå".
        click(4, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("2", model(4).answer);
        assertEquals("Blå", shown(4));

        kb = click(5, DialogInputFritekst.class);
        // Free text is capped at 80 characters, and a newline in the answer is shown and stored as
        // a space, which keeps the tag on one line.
        assertEquals(80, kb.getIntExtra("MAXLENGTH", 0));
        answer(kb, "TEKST", "to\nlinjer");
        assertEquals("to linjer", shown(5));

        kb = click(6, DialogKeyDato.class);
        assertEquals(">=01012020", kb.getStringExtra("SUPERVALID_0"));
        // The value after "=" in the tag, 01012030, becomes the keyboard preset.
        assertEquals("01012030", kb.getStringExtra("KEYBOARD_PRESET"));
        answer(kb, "RETURNTEXT", "15032030");
        assertEquals("15032030", shown(6));

        kb = click(7, DialogKeyTid.class);
        assertEquals("<2000", kb.getStringExtra("SUPERVALID_0"));
        answer(kb, "RETURNTEXT", "0905");
        assertEquals("0905", shown(7));

        kb = click(8, null);
        // Type 7 starts the scanner action, so its answer comes back under SCAN_RESULT.
        assertEquals("com.google.zxing.client.android.SCAN", kb.getAction());
        answer(kb, "SCAN_RESULT", "5701234567892");
        assertEquals("5701234567892", shown(8));

        kb = click(9, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kb.getAction());
        assertTrue(kb.hasExtra(MediaStore.EXTRA_OUTPUT));
        // The camera activity is only registered, never run, so a real 400x300 JPEG is written as
        // tmp_tms.jpg in the pictures folder for the dialog to pick up.
        File photo = new File(dialog.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp_tms.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(dialog).receiveResult(kb, Activity.RESULT_OK, new Intent());
        String image = model(9).answer;
        // The photo answer is renamed to 32 hex digits plus .jpg and kept in the TMP path; the
        // assertion message shows the actual name if it fails.
        assertTrue(image, image.matches("[0-9a-f]{32}\\.jpg"));
        assertTrue(new File(MainApplication.getTMP_PATH(), image).isFile());
        assertTrue(row(9).findViewById(R.id.imageView1) != null);

        kb = click(10, DialogKeyAlfaNumerisk.class);
        assertEquals("<=8", kb.getStringExtra("SUPERVALID_0"));
        // Type 11 also gets a second limit, <=13, on top of the tag's <=8.
        assertEquals("<=13", kb.getStringExtra("SUPERVALID_1"));
        answer(kb, "RETURNTEXT", "AB1234");
        assertEquals("AB1234", shown(10));

        // Sending rewrites every tag as tag=answer with the limits kept, lists the photo as the
        // only attachment, and puts the photo file in the outbox.
        dialog.findViewById(R.id.sporgsmaal_send_button).performClick();
        Tms_beskedDTO sent = (Tms_beskedDTO) shadowOf(dialog).getResultIntent().getSerializableExtra("Tms_besked");
        assertEquals("Hej\n"
                + "Vægt <input|1=12,5[<=99,5]> kg\n"
                + "Antal <input|2=7[*|>=1|<=10]>\n"
                + "Ja/nej <input|3=1[Ja|Nej]>\n"
                + "Farve <input|3=2[Rød|Grøn|Blå]>\n"
                + "Note <input|4=to linjer>\n"
                + "Dato <input|5=15032030[>=01012020]>\n"
                + "Tid <input|6=0905[<2000]>\n"
                + "Kode <input|7=5701234567892>\n"
                + "Foto <input|8=" + image + ">\n"
                + "Trailer <input|11=AB1234[<=8]>", sent.getTekst());
        assertEquals(java.util.Collections.singleton(image), sent.getAttachments());
        assertTrue(new File(MainApplication.getOUTBOX_PATH(), image).isFile());
    }

    @Test
    public void aPhotoAnswerWhoseThumbnailIsGoneShowsItsName() {
        // Without invalid image data allowed, decoding the missing file yields no bitmap, so the
        // row must fall back to showing the name in its right-hand text.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Tms_beskedDTO besked = new Tms_beskedDTO();
        besked.setEmne("Spørgsmål");
        besked.setTekst("Foto <input|8=0123456789abcdef0123456789abcdef.jpg>");
        dialog = Robolectric.buildActivity(DialogSporgsmaal.class,
                new Intent(app, DialogSporgsmaal.class).putExtra("Tms_besked", besked)).setup().get();
        list = dialog.findViewById(R.id.sporgsmaal_listView);
        assertEquals("0123456789abcdef0123456789abcdef.jpg",
                ((TextView) row(0).findViewById(R.id.sporgsm_row_textright)).getText().toString());
    }
}
