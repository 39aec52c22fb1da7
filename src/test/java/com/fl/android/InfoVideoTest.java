/*
 * Drives the info flow end to end under Robolectric. After a real download of the info table, the
 * type list opens the video list for the chosen type, and that list hands its pick back as an
 * activity result. The info screen then starts the video screen, whose VideoView must play the
 * same URL. Each started intent is fed by hand into the next screen, so the order of steps follows
 * the order in which the app launches them.
 */
package com.fl.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import com.fl.and.background.DownloadThread;
import com.fl.tmsdata.client.TmsInfoDAO;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class InfoVideoTest extends TmsTest {

    @Test
    public void typeThenVideoOpensTheVideoScreenWithItsUrl() {
        app.setLogged_in(true);
        new DownloadThread(null, app.getCacheDir()).run();
        // The download counts as finished only when the table is in the data folder and gone from
        // the temporary folder, so both checks must hold before the table is read.
        waitFor(() -> new File(MainApplication.getDATA(), "tmsinfo.data").exists() && !new File(MainApplication.getDATA_TMP(), "tmsinfo.data").exists());
        // Read once per process on a device; each test here has its own data folder
        TmsInfoDAO.datapath = MainApplication.getDATA();

        Activity_info info = Robolectric.buildActivity(Activity_info.class).setup().get();
        ListView types = info.findViewById(R.id.info_listView);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Sikkerhed", types.getAdapter().getItem(0));
        assertEquals("Brug af appen", types.getAdapter().getItem(1));
        // Position 1 is the second type, so the started intent must carry type key 1.
        types.performItemClick(null, 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra(TmsInfoList.TYPE_KEY, -1));

        TmsInfoList videos = Robolectric.buildActivity(TmsInfoList.class, pick).setup().get();
        assertEquals(1, videos.getListView().getAdapter().getCount());
        videos.getListView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(videos).getResultCode());
        // The video list's result is handed to the info screen by hand, because the two activities
        // were built separately and are not linked.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(videos).getResultIntent());

        Intent video = shadowOf(info).getNextStartedActivity();
        String url = MainApplication.TMSDATA_URL_BIN + "/DK/2.mp4";
        assertEquals(url, video.getStringExtra(Activity_video.INTENT_LINK));
        Activity_video screen = Robolectric.buildActivity(Activity_video.class, video).setup().get();
        assertEquals(url, shadowOf((VideoView) screen.findViewById(R.id.video_activity_videoview)).getVideoURIString());
    }
}
