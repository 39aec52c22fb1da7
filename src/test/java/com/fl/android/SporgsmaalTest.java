/*
 * Runs a question message from the synced message screen all the way to the server. Item 1002
 * opens the question dialog, which refuses to send while a starred field is empty. The dialog then
 * takes a number from the number keyboard, a choice from the second button of DialogInputValgfelt,
 * and a photo written where the capture intent asks. Sending returns the rewritten message to the
 * message screen, which must send it with its external reference, status 2 and the photo as
 * attachment. The photo itself must arrive as a BIN upload with the same bytes as its copy in the
 * TMP folder.
 */
package com.fl.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fl.and.keyboard.DialogKeyTal;
import com.fl.and.keyboard.KeyboardActivityBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import tmsserver.TmsServer;

public class SporgsmaalTest extends BeskedTestBase {

    /** Clicks the answer field of a question row, which starts that row's input for a result. */
    private static Intent answer(DialogSporgsmaal dialog, int row) {
        ListView list = dialog.findViewById(R.id.sporgsmaal_listView);
        list.getAdapter().getView(row, null, list).findViewById(R.id.sporgsm_row_textcenter).performClick();
        return shadowOf(dialog).getNextStartedActivity();
    }

    @Test
    public void questionAnsweredWithNumberChoiceAndPhotoIsSentWithItsAttachment() throws Exception {
        // A camera activity is registered for the image-capture action, so that a handler exists
        // for the capture intent the dialog starts.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity_besked besked = openSynced();

        click(besked, 1002);
        Intent request = shadowOf(besked).getNextStartedActivity();
        assertEquals(DialogSporgsmaal.class.getName(), request.getComponent().getClassName());
        DialogSporgsmaal dialog = Robolectric.buildActivity(DialogSporgsmaal.class, request).setup().get();

        dialog.findViewById(R.id.sporgsmaal_send_button).performClick();
        // The starred field is still empty, so sending is refused with a toast and the dialog
        // stays open.
        assertEquals("Felter med * skal udfyldes", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        Intent number = answer(dialog, 1);
        assertEquals(DialogKeyTal.class.getName(), number.getComponent().getClassName());
        shadowOf(dialog).receiveResult(number, Activity.RESULT_OK, new Intent().putExtra(KeyboardActivityBase.RETURN_TEXT, "12"));

        Intent choice = answer(dialog, 2);
        // The choice activity is built for real from the started intent, and its own result is
        // passed back, so the stored index is what its second button produces; the text check
        // below expects 1.
        DialogInputValgfelt valg = Robolectric.buildActivity(DialogInputValgfelt.class, choice).setup().get();
        ((ViewGroup) valg.findViewById(R.id.valgfelt_buttons)).getChildAt(1).performClick();
        shadowOf(dialog).receiveResult(choice, shadowOf(valg).getResultCode(), shadowOf(valg).getResultIntent());

        Intent photo = answer(dialog, 8);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // The file path comes from the EXTRA_OUTPUT Uri the dialog put in the intent, and a 64x48
        // JPEG is written there as the camera's result.
        File shot = new File(((Uri) photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(dialog).receiveResult(photo, Activity.RESULT_OK, new Intent());
        // Once the result is handled the capture file no longer exists; the answer's file is in
        // the TMP path under its hex name, where the final byte comparison reads it.
        assertFalse(shot.exists());

        dialog.findViewById(R.id.sporgsmaal_send_button).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(besked).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        JSONObject sent = sentBesked();
        String tekst = sent.getJSONObject("BESKED").getString("tekst");
        // Row 1 became the number 12 with its * kept, and row 2 the choice index 1, each written
        // back into its own tag.
        assertTrue(tekst, tekst.contains("\nAntal paller <input|2=12[*]> stk\nPallerne er hele <input|3=1[Ja|Nej]>\n"));
        // The $ anchors the photo tag as the last line of the text, and group 1 captures the
        // generated file name.
        Matcher image = Pattern.compile("\nFoto af læsset <input\\|8=([0-9a-f]{32}\\.jpg)>$").matcher(tekst);
        assertTrue(tekst, image.find());
        assertEquals(1002, sent.getJSONObject("BESKED").getLong("eksternRef"));
        assertEquals(2, sent.getJSONObject("BESKED").getInt("status"));
        assertEquals(image.group(1), sent.getJSONArray("ATTACHMENTLST").getString(0));

        // The attachment is uploaded separately and asynchronously, so the test waits for a BIN
        // record with that file name before comparing bytes.
        waitFor(() -> server.received().stream().anyMatch(r -> r.type.equals("BIN") && r.file.getName().equals(image.group(1))));
        TmsServer.Received bin = server.received().stream().filter(r -> r.file.getName().equals(image.group(1))).findFirst().get();
        assertArrayEquals(Files.readAllBytes(new File(MainApplication.getTMP_PATH(), image.group(1)).toPath()), Files.readAllBytes(bin.file.toPath()));
    }
}
