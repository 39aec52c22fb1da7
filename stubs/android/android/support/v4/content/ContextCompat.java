// Stand-in for the support library's android.support.v4.content.ContextCompat (not served by any
// registry here): hands on to the framework's Context.checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // API 23 call only; the library also works on older releases by checking its own pid and
        // uid.
        return context.checkSelfPermission(permission);
    }
}
