package com.fl.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.fl.and.background.UploadThread;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import tmsserver.TmsServer;

public class UploadTest extends TmsTest {

    /**
     * Taken once per class, so a file's name stamp, its last-modified time and its AGE all come
     * from the same base.
     */
    private static final long NOW = System.currentTimeMillis();

    private static File put(String name, byte[] content, long age) throws Exception {
        File f = new File(MainApplication.getOUTBOX_PATH(), name);
        Files.write(f.toPath(), content);
        f.setLastModified(NOW - age);
        return f;
    }

    /**
     * The type appears between underscores in the file name and as a JSON key, and the name ends
     * with the back-dated time in milliseconds.
     */
    private static File message(String type, long age) throws Exception {
        String json = "{\"TMS_DATA_IND\":{\"REGNSKAB\":\"w4\"},\"" + type + "\":{\"AGE\":" + age + "}}";
        return put("0.5.1_" + type + "_w4dev_" + (NOW - age), json.getBytes("UTF-8"), age);
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    /**
     * A single run on the test thread with no waiting, unlike upload(), which also idles until the
     * outbox is empty.
     */
    private void pass() {
        new UploadThread(app, app.getCacheDir(), null).run();
    }

    private List<Long> ages(String type) throws Exception {
        List<Long> ages = new ArrayList<>();
        for (JSONObject m : received(type)) ages.add(m.getJSONObject(type).getLong("AGE"));
        ages.sort(null);
        return ages;
    }

    private List<String> uploadOrder() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UploadDataSorted")) {
            // substring(10) drops the "Uploading " prefix, and only the file name is kept so it
            // can be compared with the names made above.
            if (item.msg.startsWith("Uploading ")) names.add(new File(item.msg.substring(10)).getName());
        }
        return names;
    }

    @Test
    public void outboxGoesUpByTypeNewestFirstWithBigFilesSplitAndStaleGpsDropped() throws Exception {
        int start = server.received().size();
        File gps = message("GPS", 1000);
        File oldGps = message("GPS", 2 * 86400000L);
        File unknown = message("XYZ", 5000);
        File oldStatus = message("STATUS", 4000);
        File newStatus = message("STATUS", 3000);
        File barcode = message("BARCODE", 2000);
        byte[] photo = bytes(10000), big = bytes(120 * 1024);
        put("0123456789abcdef0123456789abcdef.jpg", photo, 1500);
        put("big.jpg", big, 1500);

        pass();
        // Expected order is BARCODE, then STATUS newest first (3000 ms before 4000 ms), then the
        // small photo, then GPS, then the unknown XYZ type last; big.jpg does not appear in this
        // list.
        assertEquals(List.of(barcode.getName(), newStatus.getName(), oldStatus.getName(),
                "0123456789abcdef0123456789abcdef.jpg", gps.getName(), unknown.getName()), uploadOrder());
        // The two-day-old GPS file is deleted during the pass without being sent; only the 1000 ms
        // one arrives.
        assertFalse(oldGps.exists());
        upload();

        assertEquals(List.of(3000L, 4000L), ages("STATUS"));
        assertEquals(List.of(2000L), ages("BARCODE"));
        assertEquals(List.of(1000L), ages("GPS"));
        assertEquals(List.of(5000L), ages("XYZ"));
        Map<String, byte[]> bins = new TreeMap<>();
        for (TmsServer.Received r : server.received().subList(start, server.received().size())) {
            if (r.type.equals("BIN")) bins.put(r.file.getName(), Files.readAllBytes(r.file.toPath()));
        }
        // 120 KiB against a 50 KiB limit gives parts of 51200, 51200 and 20480 bytes, the last
        // marked -end; the TreeMap orders the names, so joining the parts in that order rebuilds
        // the original bytes.
        assertEquals(List.of("0123456789abcdef0123456789abcdef.jpg", "big.jpg-0", "big.jpg-1", "big.jpg-2-end"), List.copyOf(bins.keySet()));
        assertArrayEquals(photo, bins.remove("0123456789abcdef0123456789abcdef.jpg"));
        ByteArrayOutputStream parts = new ByteArrayOutputStream();
        for (byte[] part : bins.values()) parts.write(part);
        assertArrayEquals(big, parts.toByteArray());
    }

    @Test
    public void theSystemStartsTheUploadServiceForASyncIntent() throws Exception {
        message("STATUS", 1000);
        // Starting the service with the sync extra is enough to get the waiting status uploaded.
        Robolectric.buildService(UploadThread.class, new Intent().putExtra("sync", true)).create().startCommand(0, 1);
        waitFor(() -> outboxCount() == 0);
        assertEquals(List.of(1000L), ages("STATUS"));
    }

    @Test
    public void splitLimitIsFiftyKiBAndAnExactMultipleHasNoEndPart() throws Exception {
        int start = server.received().size();
        put("limit.bin", bytes(50 * 1024), 1000);
        put("double.bin", bytes(100 * 1024), 1000);
        pass();
        // After one pass the outbox holds limit.bin unsplit, because exactly 50 KiB is not split,
        // and double.bin as two full parts with no -end part.
        assertEquals(List.of("double.bin-0", "double.bin-1", "limit.bin"),
                List.of(new File(MainApplication.getOUTBOX_PATH()).list()).stream().sorted().toList());
        upload();
        List<String> bins = new ArrayList<>();
        for (TmsServer.Received r : server.received().subList(start, server.received().size())) {
            bins.add(r.file.getName() + ":" + r.file.length());
        }
        assertEquals(List.of("double.bin-0:51200", "double.bin-1:51200", "limit.bin:51200"), bins.stream().sorted().toList());
    }

    @Test
    public void manyWaitingWithoutNetworkAndGpsOffAreNotifiedAndClearedWhenBack() throws Exception {
        // Eleven waiting statuses, with the GPS provider off and, at this point, no validated
        // network.
        for (int i = 0; i < 11; i++) message("STATUS", 1000 + i);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        pass();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Notification 2 reports the missing internet connection and notification 3 the missing
        // GPS.
        assertEquals("No internet connection", text(shadowOf(nm).getNotification(2)));
        assertEquals("No GPS connection", text(shadowOf(nm).getNotification(3)));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Marks the active network validated so the next pass sees a connection.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(11, outboxCount());
        // The pass run after both are back cancels both notifications; all eleven files stayed
        // queued until then.
        pass();
        assertNull(shadowOf(nm).getNotification(2));
        assertNull(shadowOf(nm).getNotification(3));
        waitFor(() -> outboxCount() == 0);
        assertEquals(11, received("STATUS").size());
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
