// Stand-in for com.google.zxing.integration.android.IntentIntegrator: the served
// android-integration 3.3.0 lacks the setters the code calls. It builds the barcode scanner app's
// scan intent (action com.google.zxing.client.android.SCAN) and starts it for REQUEST_CODE; the
// scanner answers with SCAN_RESULT and SCAN_RESULT_FORMAT.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;
    /** No format restriction: the scanner reads every type it knows. */
    public static final Collection<String> ALL_CODE_TYPES = null;

    private final Activity activity;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
    }

    public void setDesiredBarcodeFormats(Collection<String> formats) {
        if (formats == null) {
            intent.removeExtra("SCAN_FORMATS");
        } else {
            intent.putExtra("SCAN_FORMATS", String.join(",", formats));
        }
    }

    public void setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
    }

    public void setCameraId(int cameraId) {
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
    }

    public void setBeepEnabled(boolean enabled) {
        intent.putExtra("BEEP_ENABLED", enabled);
    }

    public void setBarcodeImageEnabled(boolean enabled) {
        intent.putExtra("BARCODE_IMAGE_ENABLED", enabled);
    }

    public Intent createScanIntent() {
        return new Intent(intent);
    }

    public void initiateScan() {
        // Starts the scan with no check for an installed scanner; the library first offers a
        // download dialog.
        activity.startActivityForResult(createScanIntent(), REQUEST_CODE);
    }
}
