/*
 * Drives the Background service end to end against the test server. A status queued before the
 * service starts is uploaded, the tables land in the data folder and fill the country dialog, and
 * a second cycle fetches every table again without changing any file. A second test points a
 * DownloadData at a local HTTP server that answers with an error text, then asks for an unknown
 * table, and checks that the data folder is unchanged byte for byte. Other tests reuse
 * downloadTables and tablesPresent to put the tables on disk.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.widget.ListAdapter;

import com.android.volley.RequestQueue;
import com.fl.and.background.Background;
import com.fl.and.background.DownloadThread;
import com.fl.and.data.DownloadData;
import com.fl.tmsdata.client.TmsLandPOJO;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BackgroundCycleTest extends TmsTest {

    /**
     * Each name is expected as a file named name plus .data under MainApplication.getDATA(). The
     * second cycle's wait counts finished requests against this array's length, so the two must
     * stay in step.
     */
    static final String[] TABLES = {"sprog", "tmspodekstrainfo", "stregkodetyper", "tmsland", "tmsdkvlokationer", "tmsinfo"};

    static boolean tablesPresent() {
        // Returns false at the first missing file and checks only that the file exists, not its
        // content.
        for (String t : TABLES)
            if (!new File(MainApplication.getDATA(), t + ".data").isFile()) return false;
        return true;
    }

    /** The table download as Background runs it, until every table is in the data folder. */
    static void downloadTables(MainApplication app) {
        // run() is called directly, so the download starts on the calling thread. The requests it
        // queues can still finish later, which is why the wait follows.
        new DownloadThread(null, app.getCacheDir()).run();
        waitFor(BackgroundCycleTest::tablesPresent);
    }

    /** As the login does: the alarm for the Background service, then the service start it sends. */
    private void startBackground() {
        app.startBackGroundWorker();
        // The first test's second cycle waits for every table to be fetched again, and that relies
        // on this static reset before each service start.
        Background.resetDataInterval();
        // Reads back the PendingIntent of the next alarm the shadow AlarmManager holds. If
        // startBackGroundWorker set no alarm, getNextScheduledAlarm returns null and this line
        // throws a NullPointerException.
        Intent intent = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Background.class.getName(), intent.getComponent().getClassName());
        // Creates the service with the alarm's own intent and delivers one start command (flags 0,
        // start id 1), as the system does when the alarm fires.
        Robolectric.buildService(Background.class, intent).create().startCommand(0, 1);
    }

    /**
     * Fingerprints each file by name, modification time and a hash of its content, sorted so
     * listing order does not matter. Equal snapshots mean no file was rewritten, touched or
     * renamed.
     */
    private static List<String> snapshot(File dir) throws Exception {
        List<String> list = new ArrayList<>();
        for (File f : dir.listFiles())
            list.add(f.getName() + " " + f.lastModified() + " " + Arrays.hashCode(Files.readAllBytes(f.toPath())));
        Collections.sort(list);
        return list;
    }

    @Test
    public void backgroundUploadsTheStatusAndDownloadsTheTablesOnce() throws Exception {
        // The status is queued before the service exists, so its upload has to come from the
        // service's own cycle.
        app.sendStatus("Pause");
        startBackground();
        waitFor(() -> outboxCount() == 0 && tablesPresent());
        List<JSONObject> status = received("STATUS");
        assertEquals(1, status.size());
        assertEquals("Pause", status.get(0).getJSONObject("STATUS").getString("STATUS"));
        assertTrue(server.received().get(server.received().size() - 1).file.isFile());

        ListAdapter countries = Robolectric.buildActivity(DialogCountry.class).setup().get().getListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < countries.getCount(); i++)
            names.add(((TmsLandPOJO) countries.getItem(i)).getKode() + " " + ((TmsLandPOJO) countries.getItem(i)).getNavn());
        // The order is asserted exactly, and it is sorted neither by code nor by name, so the
        // dialog must keep the rows in the order it loaded them.
        assertEquals(List.of("DK Danmark", "DE Tyskland", "SE Sverige", "NO Norge", "NL Holland"), names);

        File data = new File(MainApplication.getDATA());
        // Backdates every file to the fixed instant 1000000000000 ms, so any rewrite during the
        // second cycle changes lastModified and shows up in the snapshot.
        for (File f : data.listFiles())
            assertTrue(f.setLastModified(1000000000000L));
        List<String> before = snapshot(data);
        List<String> finished = Collections.synchronizedList(new ArrayList<>());
        // Each finished Volley request adds its URL. The wait below ends after one request per
        // table.
        RequestQueue.RequestFinishedListener<Object> listener = r -> finished.add(r.getUrl());
        DownloadData.requestQueue.addRequestFinishedListener(listener);
        try {
            startBackground();
            waitFor(() -> finished.size() >= TABLES.length);
        } finally {
            // Removed even when the wait fails, so the listener stays off the static queue in
            // later tests.
            DownloadData.requestQueue.removeRequestFinishedListener(listener);
        }
        // Names, times and contents all match, so the second cycle fetched the tables but rewrote
        // none.
        assertEquals(before, snapshot(data));
    }

    @Test
    public void downloadKeepsTheTableOnAnErrorAnswer() throws Exception {
        // Fills the folder first so a tmsland table exists for the error answer to overwrite.
        downloadTables(app);
        File data = new File(MainApplication.getDATA());
        List<String> before = snapshot(data);

        // Port 0 lets the system pick a free port. Every path gets HTTP 200 with an error text
        // body, so the failure can only be seen in the content, not in the status code.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", ex -> {
            byte[] b = "error: tmsland is being rebuilt".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        busy.start();
        String url = MainApplication.TMSDATA_URL_DATA;
        // The test relies on DownloadData reading this static URL when it is constructed. It is
        // restored right after, so later instances use the normal server.
        MainApplication.TMSDATA_URL_DATA = "http://127.0.0.1:" + busy.getAddress().getPort() + "/";
        DownloadData fromBusy = new DownloadData();
        MainApplication.TMSDATA_URL_DATA = url;
        // A one-element array, so the lambdas can count completions.
        int[] done = {0};
        try {
            fromBusy.downloadData(MainApplication.global_account, "tmsland", "tmsLand", () -> done[0]++);
            waitFor(() -> done[0] == 1);
        } finally {
            busy.stop(0);
        }
        // A table the server does not know must also leave the folder unchanged and write no
        // nosuchtable.meta.
        new DownloadData().downloadData("0", "nosuchtable", "nosuchList", () -> done[0]++);
        waitFor(() -> done[0] == 2);
        assertEquals(before, snapshot(data));
        assertFalse(new File(data, "nosuchtable.meta").exists());
    }
}
