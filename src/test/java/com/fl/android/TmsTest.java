package com.fl.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fl.and.background.UploadThread;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tmsserver.TmsServer;

/**
 * The app in Robolectric with the TMS server stand-in on 127.0.0.1 (the build points tms.url at
 * it); helpers to run the outbox upload and to read what reached the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TmsTest {

    protected static TmsServer server;
    protected MainApplication app;
    private int seen;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = TmsServer.start(Integer.getInteger("tms.port"), new File("target/received"));
        }
    }

    @Before
    public void setUpApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        seen = server.received().size();
    }

    /** Idles the main looper, where Volley delivers, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 10 s. The 20 ms sleep lets background senders progress between looper idles.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle delivers anything posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int outboxCount() {
        String[] files = new File(MainApplication.getOUTBOX_PATH()).list();
        // list() gives null when the outbox directory is missing, and that counts as empty.
        return files == null ? 0 : files.length;
    }

    /** One upload pass, as the background service runs it, until the outbox is empty. */
    protected void upload() {
        // run() is called directly, so the pass runs on the test thread. Volley replies still need
        // the looper, hence the wait.
        new UploadThread(app, app.getCacheDir(), null).run();
        waitFor(() -> outboxCount() == 0);
    }

    /** The messages of this type that reached the stand-in since the test began, oldest first. */
    protected List<JSONObject> received(String type) {
        List<JSONObject> list = new ArrayList<>();
        List<TmsServer.Received> all = server.received();
        for (TmsServer.Received r : all.subList(seen, all.size())) {
            if (r.type.equals(type)) {
                try {
                    // A message without a data body counts as an empty object, so it still shows
                    // up in the list.
                    list.add(r.data == null ? new JSONObject() : new JSONObject(r.data));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return list;
    }
}
