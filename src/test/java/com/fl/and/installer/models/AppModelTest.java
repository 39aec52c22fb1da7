/*
 * Tests AppModel reading the app name and version from an APK file name such as "tms_2_0_5.apk"
 * and comparing it with an installed version.
 */
package com.fl.and.installer.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppModelTest {

    @Test
    public void versionFromTheFileNameComparesWithTheInstalledVersion() {
        AppModel remote = new AppModel("tms_2_0_5.apk");
        assertEquals("tms", remote.getApp());
        assertEquals("2.0.5", remote.getPrettyVersion());
        assertEquals("tms_2_0_5.apk", remote.getFilename());

        AppModel installed = new AppModel();
        installed.setVersionFromPretty("2.0.4");
        assertTrue(remote.compare(installed) > 0);
        assertTrue(installed.compare(remote) < 0);
        installed.setVersionFromPretty("2.0.5");
        assertEquals(0, remote.compare(installed));
        installed.setVersionFromPretty("9.0.0");
        // Versions compare by number, not as text, so 10.0.0 ranks above 9.0.0 in both directions.
        assertTrue(new AppModel("tms_10_0_0.apk").compare(installed) > 0);
        assertTrue(installed.compare(new AppModel("tms_10_0_0.apk")) < 0);

        assertTrue(AppModel.validateFilename("tms_2_0_5.apk"));
        // A file name with only two version numbers is rejected.
        assertFalse(AppModel.validateFilename("tms_2_0.apk"));
    }
}
