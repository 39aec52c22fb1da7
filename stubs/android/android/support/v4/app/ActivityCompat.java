// Stand-in for the support library's android.support.v4.app.ActivityCompat (not served by any
// registry here): hands on to the framework's Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /**
     * Calls the API 23 method directly; the support library also runs on older releases, where it
     * reports the current grant state instead.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
