/*
 * Fetches server data tables as JSON with Volley and caches each table as a .data file holding one
 * JSON array and a .meta file holding the server's metadata object. downloadData sends the locally
 * stored checksum (or timestamp for the messages table) in the request URL, writes the reply to
 * the temporary directory, then copies it into the data directory. All requests go through the
 * static requestQueue, which only GetDataTables creates, so it must run before downloadData or
 * saveResponseByContentType. Callbacks let callers such as BeskedManager act once a table has been
 * handled.
 */
package com.fl.and.data;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.fl.android.MainApplication;
import com.fl.util.LogToFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadData {

    private static final String TAG = "DownloadData";
    /**
     * Guards against a second overlapping GetDataTables call; since downloadData only queues
     * requests, it is cleared as soon as all six are queued, not when they complete.
     */
    public static boolean running;

    public static final String version = "0.5.1";
    /**
     * Base URL for table requests with the protocol version appended, e.g. TMSDATA_URL_DATA +
     * "0.5.1/".
     */
    private final String tms_data_url = MainApplication.TMSDATA_URL_DATA+version+"/";
    public static RequestQueue requestQueue;

    /**
     * Queues downloads for six reference tables, each with its own account value ("7", "0" or the
     * global account), and returns without waiting for replies.
     */
    public static void GetDataTables(File file) {
        if (running) return; // already running
        running = true;

        if (null == requestQueue) {
            // Created once and kept for the process; later calls reuse it, so the cache directory
            // passed in only matters on the first call.
            Cache cache = new DiskBasedCache(file, 1024 * 1024); // 1MB cap
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // Starts Volley's dispatcher threads; queued requests run only after this.
            requestQueue.start();
        }
        String tablename;
        String datanode;
        String account;
        DownloadData dw = new DownloadData();

        /*
         * Sprogtabel
         */
        account = "7";
        tablename = "sprog";
        datanode  = "tmsSprogOversatRemoteList";
        dw.downloadData(account,tablename,datanode);

        /*
         * Ekstra info POD
         */
        account = "0";
        tablename = "tmspodekstrainfo";
        datanode  = "tmsPodEkstrainfoRemoteList";
        dw.downloadData(account,tablename,datanode);

        /*
         * Stregkoder
         */
        account = "0";
        tablename = "stregkodetyper";
        datanode  = "tmsStregkodeRemoteList";
        dw.downloadData(account,tablename,datanode);

        /*
         * Landekoder koder
         */
        tablename = "tmsland";
        datanode  = "tmsLand";
        account   = MainApplication.global_account;
        dw.downloadData(account,tablename,datanode);

        /*
         * DKV lokationer
         */

        tablename = "tmsdkvlokationer";
        datanode  = "tmsDkvLokationer";
        account   = MainApplication.global_account;
        dw.downloadData(account,tablename,datanode);

        /*
         * Infotekster
         */
        account = "0";
        tablename = "tmsinfo";
        datanode  = "tmsInfoList";
        dw.downloadData(account,tablename,datanode);

        running = false;
    }

    public interface OnFinishedCallback {
        void OnFinish();
    }

    /**
     * Returns the "timestamp" value from the table's .meta file, or 1 when the file is absent or
     * its JSON lacks a readable timestamp; 1 is then sent as the version the device holds.
     */
    public synchronized static long getTimestamp(String tablename) {

        long dataChecksum = 1;

        try {
            File metafile = new File(
                    MainApplication.getDATA()
                            + File.separator
                            + tablename
                            + ".meta");
            if (metafile.exists()) {
                // convertStreamToString closes this stream.
                InputStream metaStream = new FileInputStream(metafile);
                String jsonStr = convertStreamToString(metaStream);
                JSONObject jsonObj = new JSONObject(jsonStr);
                dataChecksum = jsonObj.getLong("timestamp");
            }

        } catch (FileNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return dataChecksum;
    }

    /**
     * Same lookup as getTimestamp but for "dataChecksum", a field of the saved tmsMetaData object,
     * so after a successful download the next request carries the checksum that reply reported.
     */
    private static long getChecksum(String tablename) {

        long dataChecksum = 1;

        try {
            File metafile = new File(
                    MainApplication.getDATA()
                            + File.separator
                            + tablename
                            + ".meta");
            if (metafile.exists()) {
                InputStream metaStream = new FileInputStream(metafile);
                String jsonStr = convertStreamToString(metaStream);
                JSONObject jsonObj = new JSONObject(jsonStr);
                dataChecksum = jsonObj.getLong("dataChecksum");
            }

        } catch (FileNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return dataChecksum;
    }

    /**
     * Copies the whole source over the destination, truncating any existing destination file; both
     * channels are closed on exit, also on exceptions.
     */
    private static void copyFile(File source, File destination) throws IOException {
        try (FileChannel src = new FileInputStream(source).getChannel();
             FileChannel dst = new FileOutputStream(destination).getChannel()) {
            src.transferTo(0, src.size(), dst);
        }
    }

    /**
     * Same as the four-argument form with no callback.
     */
    public void downloadData(String account, String tablename, final String datanode) {
        downloadData(account,tablename,datanode,null);
    }

    public void downloadData(String account, String tablename, final String datanode, final OnFinishedCallback callback) {

        final long current_checksum;
        // The messages table is keyed by its stored timestamp, every other table by its stored
        // data checksum.
        if (tablename.equals("besked")) {
            current_checksum = getTimestamp(tablename);
        } else {
            current_checksum = getChecksum(tablename);
        }
        final StringRequest stringRequest;

        try {
            // On failure the unencoded account stays in the URL.
            account = URLEncoder.encode(account, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "downloadData: URLEncode filter");
            e.printStackTrace();
        }

        // E.g. the first language download with no .meta file yields
        // <base>0.5.1/<deviceId>/sprog/7/1.
        String surl = tms_data_url + MainApplication.getDeviceid() + File.separator + tablename + "/" + account + "/" + current_checksum;
        Log.d(TAG, "surl: " + surl);

        stringRequest = new StringRequest(StringRequest.Method.GET, surl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // Skip garbage
                        if (response.length() < 10 || response.startsWith("error") || response.startsWith("<html>")) {
                            // Replies under 10 characters or starting with "error" or "<html>"
                            // leave the stored files unchanged, but the callback still runs so
                            // callers are not left waiting.
                            Log.w(TAG, "Skipping: " + response);
                            if (callback != null) callback.OnFinish();
                            return;
                        }
                        JSONObject obj;

                        long server_checksum;
                        String metadata = null;
                        String data = null;
                        File metafile = null;
                        File datafile = null;

                        try {
                            // The reply must be an object with a "tmsMetaData" object holding
                            // "dataChecksum" and an array under datanode; if any is missing, a
                            // JSONException skips the writes and copies.
                            obj = new JSONObject(response);
                            metadata = obj.getJSONObject("tmsMetaData").toString();
                            LogToFile.log(TAG, metadata);
                            server_checksum = obj.getJSONObject("tmsMetaData").getLong("dataChecksum");
                            LogToFile.log(TAG, "current checksum:" + current_checksum + " new checksum:" + server_checksum);

                            data = obj.getJSONArray(datanode).toString();

                            // Both files are first written in full to the temporary directory, so
                            // the data directory copies are only replaced once the whole reply has
                            // been saved locally.
                            metafile = new File(MainApplication.getDATA_TMP() + File.separator + tablename + ".meta");
                            FileWriter fwm = new FileWriter(metafile);
                            try (BufferedWriter bufferedWriterm = new BufferedWriter(fwm)) {
                                bufferedWriterm.write(metadata);
                            }

                            datafile = new File(MainApplication.getDATA_TMP() + File.separator + tablename + ".data");
                            FileWriter fwd = new FileWriter(datafile);
                            try (BufferedWriter bufferedWriterd = new BufferedWriter(fwd)) {
                                bufferedWriterd.write(data);
                            }

                            // Data is copied before meta, so if the data copy fails the old
                            // checksum stays and the table is requested again.
                            copyFile(datafile,
                                    new File(
                                            MainApplication.getDATA() + File.separator + tablename + ".data"));
                            copyFile(metafile,
                                    new File(
                                            MainApplication.getDATA() + File.separator + tablename + ".meta"));
                            // Deletion failures are only logged; the next download of the same
                            // table overwrites these temporary files anyway.
                            if (!metafile.delete()) {
                                Log.w(TAG, "onResponse: Deleting metafile failed");
                            }
                            if (!datafile.delete()) {
                                Log.w(TAG, "onResponse: Deleting datafile failed");
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                        // Runs after both a completed save and a caught JSON or I/O failure.
                        if (callback != null) callback.OnFinish();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error.toString());
                        // Network and HTTP errors also end with the callback, leaving the stored
                        // files as they were.
                        if (callback != null) callback.OnFinish();
                    }
                });

        // Only queues the request; the listeners run later, when Volley delivers the reply.
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the stream line by line, appending "\n" after each line, so "a\nb" comes back as
     * "a\nb\n"; on a read error it returns what was read so far, and it closes the stream in every
     * case.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 2048);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * The callback runs after the file is written, and after a failed fetch (no file written).
     */
    public static void saveResponseByContentType(String url, final File destFile, final OnFinishedCallback callback) {

        // callback is invoked without a null check, so callers must pass one.
        LogToFile.log(TAG, url);

        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                try {
                    // Overwrites destFile with the raw response bytes.
                    try (FileOutputStream outputStream = new FileOutputStream(destFile)) {
                        outputStream.write(response);
                    }
                    // If opening or writing the file throws, the error is logged and the callback
                    // is not called.
                    callback.OnFinish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "onResponse: Failed downloading file!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: Failed downloading file: "+error);
                callback.OnFinish();
            }
        }, null);

        requestQueue.add(request);
    }
}
