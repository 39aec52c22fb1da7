/*
 * Posts one text message file to an inbox URL built from the parts of the file name and the
 * current message sync timestamp, sending the whole file content as the form field "data". The
 * reply is handled as in the binary uploader: a body that starts with "ok" is success, an
 * underscore followed by more text also calls OnNewMessage, and anything else or a network error
 * calls OnFailure.
 */
package com.fl.and.data;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.fl.android.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("FieldCanBeLocal")
public class UploadData_TXT extends UploadData {

    private static final String TAG = "UploadData_TXT";

    public UploadData_TXT(RequestQueue requestQueue) {
        super(requestQueue);
    }

    public void Execute(final String filename, final RequestCallback callback) throws IOException {
        StringBuilder fileContents = new StringBuilder();
        String line;
        // Reads line by line with the platform default charset and appends '\n' after each line,
        // so "\r\n" endings become "\n" and a last line without a line break gains one. A read
        // error propagates as IOException before any request is built.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(filename)))) {
            while ((line = br.readLine()) != null) {
                fileContents.append(line).append('\n');
            }
        }
        String message = fileContents.toString();

        // get regnskab, udlobnr, chauffnr, messagetype from the filename
        String filename_parts[] = filename.substring(filename.lastIndexOf("/") + 1).split("_");
        Log.d(TAG, "Execute: filename_parts: " + Arrays.toString(filename_parts));
        String regnskab = filename_parts[0];
        String udlobnr = filename_parts[1];
        String chauffnr = filename_parts[2];
        String messagetype = filename_parts[3];

        String URL_TO_PHP = MainApplication.TMSDATA_URL_INBOX +
                regnskab + "/" + chauffnr + "/" + udlobnr + "/" + messagetype + "/" +
                MainApplication.getBesked_sync_timestamp();

        Log.d(TAG, "Uploading " + URL_TO_PHP);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TO_PHP,
                response -> {
                    Log.d(TAG, "Got response: " + response);

                    if (response.startsWith("ok")) {
                        // upload succeeded
                        callback.OnSuccess();
                        if (response.contains("_") && response.split("_").length > 1) {
                            // tell the user, that there are some new messages
                            callback.OnNewMessage();
                        }
                    }
                    else {
                        // error in upload
                        callback.OnFailure(response);
                    }

                },
                error -> {
                    Log.d(TAG, "onErrorResponse: " + error);
                    callback.OnFailure(error.toString());
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The content read above is captured when the request is built and sent as one
                // form field.
                params.put("data", message);

                return params;
            }
        };

        // Same policy as the binary upload: a 30-second timeout, one retry and the default
        // backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
