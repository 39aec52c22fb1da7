/*
 * Base class for the upload classes, holding the Volley RequestQueue to which subclasses add their
 * requests.
 */
package com.fl.and.data;

import com.android.volley.RequestQueue;

@SuppressWarnings("FieldCanBeLocal")
public class UploadData {

    protected final RequestQueue requestQueue;

    public UploadData(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

}
