package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fl.and.extern.PackageReciever;
import com.fl.and.keyboard.TestView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class SmallJobsTest extends DriverTest {

    @Test
    public void noUpdateOfferWithoutTheInstallerApp() {
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(app.getTmsPrefs().contains("updateDialogTimestamp"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void packageReplacedReachesInstallDetected() {
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.fl.android"));
        // The manifest must route ACTION_PACKAGE_REPLACED to PackageReciever. Only the first
        // matching receiver is checked.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0);
        assertEquals(PackageReciever.class.getName(), receiver.activityInfo.name);
        // The receiver is called directly. The "Ny installation" log line under tag
        // MainApplication shows the install was detected.
        new PackageReciever().onReceive(app, replaced);
        assertTrue(ShadowLog.getLogsForTag("MainApplication").stream().anyMatch(l -> l.msg.equals("Ny installation")));
    }

    @Test
    public void testViewOpens() {
        TestView view = Robolectric.buildActivity(TestView.class).setup().get();
        WindowManager.LayoutParams window = view.getWindow().getAttributes();
        // TestView's window spans the full width and is only as tall as its content.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, window.height);
        assertTrue(((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
    }
}
