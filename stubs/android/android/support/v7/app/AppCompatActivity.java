// Stand-in for the support library's android.support.v7.app.AppCompatActivity (not served by any
// registry here): a plain Activity whose support action bar is the framework's own ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Returns the framework ActionBar; the library's support action bar is a class of its own.
        return getActionBar();
    }
}
