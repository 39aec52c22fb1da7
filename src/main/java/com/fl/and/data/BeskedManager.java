/*
 * Downloads the "besked" table in the background and reports progress to the handler from
 * MainApplication.getBeskedActivityHandler. start launches a thread only when no download is
 * running and the user is logged in. The thread optionally posts a start event, then asks
 * DownloadData for the table with a callback. The callback runs three TmsBeskedDAO calls on the
 * application's message list, posts a refresh event and, when showProgress is set, an end event,
 * then clears running.
 */
package com.fl.and.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fl.android.MainApplication;
import com.fl.tmsdata.client.TmsBeskedDAO;

public class BeskedManager {

    public static final int EVENT_START   = 100;
    public static final int EVENT_SLUT   = 200;
    public static final int EVENT_REFRESH   = 300;

    public static final String MSG_EVENT = "MSG_EVENT";

    /**
     * When true, the download posts start and end events so a progress dialog is shown; it is
     * reset after the end event is posted, and only when a handler exists.
     */
    public static boolean showProgress;
    public static boolean running;

    private static final String TAG = "BeskedManager";

    public final static boolean test = false;

    private final MainApplication main_app;

    public BeskedManager(MainApplication mainApplication) {
        main_app = mainApplication;
    }

    public void start() {
        // running is set here, before the thread starts, so a second quick call does not start
        // another download.
        if (!running && main_app.isLogged_in()) {
            running = true;
            new Thread(new DownloadBeskedThread()).start();
        }
    }
    class DownloadBeskedThread implements Runnable {

        public DownloadBeskedThread() {
        }

        @Override
        public void run() {
            Log.d(TAG, "run");
            running = true;
            // The handler is read once here and reused by the callback, so both events go to the
            // handler registered when the download began.
            final Handler handler = MainApplication.getBeskedActivityHandler();
            if (null!= handler && showProgress) {
                final Message message = handler.obtainMessage();
                final Bundle bundle = new Bundle();
                bundle.putString("KEY", "Sync startet");
                bundle.putInt(MSG_EVENT,EVENT_START);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            DownloadData dw = new DownloadData();

            // For "besked", DownloadData sends the stored timestamp instead of the stored
            // checksum.
            String tablename = "besked";
            final String datanode = "tms_besked";
            dw.downloadData(MainApplication.global_account, tablename, datanode, new DownloadData.OnFinishedCallback() {
                @Override
                public void OnFinish() {
                    Log.d(TAG, "OnFinish");
                    TmsBeskedDAO beskedData = new TmsBeskedDAO(main_app.getBeskedslist());
                    beskedData.udpakDataListe();
                    beskedData.fillTmsBeskedList();
                    beskedData.updateNotifications(main_app, main_app.getBeskedslist());

                    if (handler != null) {
                        final Message message = handler.obtainMessage();
                        final Bundle bundle = new Bundle();
                        bundle.putInt(MSG_EVENT,EVENT_REFRESH);
                        message.setData(bundle);
                        handler.sendMessage(message);

                        if (showProgress) {
                            final Message message2 = handler.obtainMessage();
                            final Bundle bundle2 = new Bundle();
                            bundle2.putString("KEY", "Sync færdig");
                            bundle2.putInt(MSG_EVENT,EVENT_SLUT);
                            message2.setData(bundle2);
                            handler.sendMessage(message2);
                            showProgress = false;
                        }
                    }
                    // DownloadData calls this callback on skipped replies, on errors and after
                    // saving, so running is cleared in each of those cases.
                    running = false;
                }
            });
        }
    }
}
