/*
 * Exercises the message screen Activity_besked for a driver logged in through BeskedTestBase. The
 * tests cover list order and unread rows, marking a message read at the server, writing a new
 * message in DialogInputFritekst, opening video and PDF links, the toasts for an unfit link and
 * for a failed fetch, and the unread notification that leads back to the screen. Messages either
 * go straight to disk through store or come from the server through openSynced, which waits for
 * message 1004 and for BeskedManager to stop. What the server received is read back with
 * sentBesked once the outbox is empty.
 */
package com.fl.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.fl.and.data.BeskedHandler;
import com.fl.and.data.BeskedManager;
import com.fl.and.data.Tms_beskedDTO;
import com.fl.gpsutil.DataIO;
import com.fl.tmsdata.client.TmsBeskedDAO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class BeskedTest extends BeskedTestBase {

    /**
     * Writes one message to disk through TmsBeskedDAO on the app's message list, without the
     * server. The dialog id is "s" plus the reference, and the udfoert time is fixed.
     */
    private void store(long ref, String tekst) {
        Tms_beskedDTO b = new Tms_beskedDTO();
        b.setDialogId("s" + ref);
        b.setArt(1);
        b.setAppModul("BESKED");
        b.setAfsender("Trafik");
        b.setModtager("");
        b.setAfd("");
        b.setEksternRef(ref);
        b.setType("0");
        b.setEmne("Lager");
        b.setTekst(tekst);
        b.setSprog("DK");
        b.setUdfoert(1700000000000L);
        new TmsBeskedDAO(app.getBeskedslist()).writeBesked(b);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds the row with no recycled view, so the text reflects the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void storedMessageAndTheServersMessagesShowNewestFirst() {
        // The text contains a newline, and the row must show the subject, a newline and the whole
        // text.
        store(77, "Husk kørebog\nGod tur");
        Activity_besked besked = openSynced();

        ListView list = besked.findViewById(R.id.besked_listView);
        // The stored message plus the four messages the server holds for this account.
        assertEquals(5, list.getAdapter().getCount());
        long[] refs = new long[5];
        for (int i = 0; i < 5; i++) refs[i] = app.getBeskedslist().get(i).getEksternRef();
        // References run newest first, so the stored message 77 comes after 1004 down to 1001.
        assertArrayEquals(new long[]{1004, 1003, 1002, 1001, 77}, refs);
        assertEquals("Lager\nHusk kørebog\nGod tur", rowText(list, 4, R.id.besked_send_textView3));
        assertEquals("Ulæst", rowText(list, 4, R.id.besked_send_textView2));
    }

    @Test
    public void openingAPlainMessageMarksItReadAtTheServer() throws Exception {
        Activity_besked besked = openSynced();
        // Clicking this plain message sends it back with status 2 and a beskedLaest time, rewrites
        // its file and changes the row's text.
        click(besked, 1001);

        JSONObject sent = sentBesked().getJSONObject("BESKED");
        assertEquals(1001, sent.getLong("eksternRef"));
        assertEquals(2, sent.getInt("status"));
        assertTrue(sent.getLong("beskedLaest") > 0);
        // The copy on disk is JSON in a file named by eksternRef, and it must carry the same
        // status.
        assertEquals(2, new JSONObject(new String(Files.readAllBytes(new File(MainApplication.getBESKED_PATH(), "1001").toPath()), "UTF-8")).getInt("status"));
        assertEquals("Læst", rowText(besked.findViewById(R.id.besked_listView), position(1001), R.id.besked_send_textView2));
    }

    @Test
    public void newMessageIsTypedAndReachesTheServer() throws Exception {
        Activity_besked besked = openSynced();
        besked.findViewById(R.id.besked_ny_button).performClick();
        Intent request = shadowOf(besked).getNextStartedActivity();
        DialogInputFritekst dialog = Robolectric.buildActivity(DialogInputFritekst.class, request).setup().get();

        // With the subject and text both empty, OK is refused with a toast and the dialog stays
        // open.
        dialog.findViewById(R.id.fritekst_ok_button).performClick();
        assertEquals("Mindst 1 tegn", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        ((EditText) dialog.findViewById(R.id.fritekst_emne_edit)).setText("Forsinket");
        ((EditText) dialog.findViewById(R.id.fritekst_tekst)).setText("Kø ved Kolding");
        dialog.findViewById(R.id.fritekst_ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Hands the dialog's result to the screen as the system would; this is what makes the
        // screen send the message.
        shadowOf(besked).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

        JSONObject sent = sentBesked().getJSONObject("BESKED");
        assertEquals("Forsinket", sent.getString("emne"));
        assertEquals("Kø ved Kolding", sent.getString("tekst"));
        // art 0 marks a written message, afsender is the loennr 4711 set in BeskedTestBase, and
        // position 0 shows the message is listed newest.
        assertEquals(0, sent.getInt("art"));
        assertEquals("4711", sent.getString("afsender"));
        assertEquals("BESKED", sent.getString("appModul"));
        assertEquals(0, position(sent.getLong("eksternRef")));
        // The server answers that a newer message waits (this one): let that sync end here
        waitFor(() -> MainApplication.getBesked_sync_timestamp() == sent.optLong("udfoert") && !BeskedManager.running);
    }

    @Test
    public void videoLinkOpensTheVideoScreenAndPdfLinkIsFetchedToBeViewed() throws Exception {
        Activity_besked besked = openSynced();
        // Links are built from TMSDATA_URL_BIN, so the expected values are derived from it.
        String base = MainApplication.TMSDATA_URL_BIN;

        click(besked, 1004);
        // A video link opens Activity_video at once, with the full link as INTENT_LINK.
        Intent video = shadowOf(besked).getNextStartedActivity();
        assertEquals(Activity_video.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "/DK/1.mp4", video.getStringExtra(Activity_video.INTENT_LINK));

        click(besked, 1003);
        // The PDF is fetched first, so the view intent appears only after the download ends.
        waitFor(() -> shadowOf(besked).peekNextStartedActivity() != null);
        Intent view = shadowOf(besked).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared through this content authority and saved as vejledning.pdf in the
        // external FL folder. Its bytes must equal the server's copy.
        assertEquals("com.fl.android.tmsfileprovider", view.getData().getAuthority());
        File pdf = new File(view.getData().getPath());
        assertEquals(new File(DataIO.getExternalPathToFL(), "vejledning.pdf"), pdf);
        assertArrayEquals(Files.readAllBytes(new File("stubs/tmsserver/data/files/docs/vejledning.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void unfitLinkAndFailedFetchShowTheirTexts() {
        String base = MainApplication.TMSDATA_URL_BIN;
        // 81 puts a .doc file under the PDF tag, and 82 names a PDF whose fetch fails. Together
        // they cover the two error texts.
        store(81, "Se <link|PDF=Liste[" + base + "/docs/liste.doc]>");
        store(82, "Se <link|PDF=Mangler[" + base + "/docs/mangler.pdf]>");
        Activity_besked besked = openSynced();

        click(besked, 81);
        // The unfit link is refused before any download, so its toast is checked at once, while
        // the failed fetch needs a wait. Both texts come from getSprogText, which falls back to
        // "?".
        assertEquals(app.getSprogText(BeskedHandler.SPROG_LINK_ERROR_PDF + "Text", "?"), ShadowToast.getTextOfLatestToast());
        click(besked, 82);
        String dwl = app.getSprogText(BeskedHandler.SPROG_LINK_ERROR_DWL + "Text", "?");
        waitFor(() -> dwl.equals(ShadowToast.getTextOfLatestToast()));
        // Neither case starts a viewer.
        assertEquals(null, shadowOf(besked).getNextStartedActivity());
    }

    @Test
    public void unreadMessagesNotificationOpensTheMessageScreen() {
        // The sync runs without the screen, so the unread count reaches the driver only through
        // notification id 0.
        app.getBeskedsManager().start();
        waitFor(() -> app.getBeskedslist().size() == 4 && !BeskedManager.running);

        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Du har ulæste beskeder", shadowOf(n).getContentText());
        // All four server messages count as unread.
        assertEquals(4, app.besked_antal_ulaset);
        Intent content = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Activity_besked_notification.class.getName(), content.getComponent().getClassName());

        Activity notification = Robolectric.buildActivity(Activity_besked_notification.class, content).setup().get();
        // The notification activity only forwards: it finishes itself and starts the message
        // screen, which is built here from that intent.
        assertTrue(notification.isFinishing());
        Intent next = shadowOf(notification).getNextStartedActivity();
        Activity_besked besked = Robolectric.buildActivity(Activity_besked.class, next).setup().get();
        // Waits for the screen's sync to end before counting rows.
        waitFor(() -> !BeskedManager.running);
        assertEquals(4, ((ListView) besked.findViewById(R.id.besked_listView)).getAdapter().getCount());
    }
}
