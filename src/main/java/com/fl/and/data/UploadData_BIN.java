/*
 * Sends one binary outbox file as a multipart POST to MainApplication.TMSDATA_URL_BIN, together
 * with the device id, and reports the outcome through RequestCallback. A reply body that starts
 * with "ok" means success, and an underscore followed by more text also signals new messages. Any
 * other reply, or a network error, goes to OnFailure.
 */
package com.fl.and.data;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fl.android.MainApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

@SuppressWarnings("FieldCanBeLocal")
public class UploadData_BIN extends UploadData {

    private static final String TAG = "UploadData_BIN";

    public UploadData_BIN(RequestQueue requestQueue) {
        super(requestQueue);
    }
    
    /**
     * Reads the whole file into memory before anything is queued, so a read error is thrown to the
     * caller as IOException and no request is sent.
     */
    public void Execute(final String filename, final RequestCallback callback) throws IOException {
        String URL_TO_PHP = MainApplication.TMSDATA_URL_BIN;
        File file = new File(filename);
        final byte[] bytearray = FileUtils.readFileToByteArray(file);

        Log.d(TAG, "Uploading " + URL_TO_PHP);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL_TO_PHP,
                response -> {
                    // response
                    String data = new String(response.data, StandardCharsets.UTF_8);
                    Log.d(TAG, "Got response: " + data);

                    if (data.startsWith("ok")) {
                        // upload succeeded
                        callback.OnSuccess();
                        // Example: "ok_3" splits into ["ok","3"], whose length is 2, so
                        // OnNewMessage follows OnSuccess. "ok" or "ok_" yields one element because
                        // split drops trailing empty strings, so only OnSuccess runs.
                        if (data.contains("_") && data.split("_").length > 1) {
                            // tell the user, that there are some new messages
                            callback.OnNewMessage();
                        }
                    }
                    else {
                        // error in upload
                        callback.OnFailure(data);
                    }
                },
                error -> {
                    // error
                    Log.d(TAG, "onErrorResponse: " + error);
                    callback.OnFailure(error.toString());
                }) {
            /*
            * the only extra parameter sent with the file is the deviceid
            * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("deviceid", MainApplication.getDeviceid());

                return params;
            }

            /*
            *pass files using below method
            * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                // Only the bare file name, without its folder, is sent as the part's name, under
                // the form field content_id.
                File fl = new File(filename); // used to get filename only
                params.put("content_id", new DataPart(fl.getName(), bytearray, "application/octet-stream"));

                return params;
            }
        };

        // A 30-second timeout with one retry, so there are at most two attempts, and the default
        // backoff multiplier applied to the timeout.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(multipartRequest);
    }
}
