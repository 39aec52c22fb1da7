/*
 * Plays the video at the URI passed in the LINK extra, with a MediaController and a progress
 * dialog shown while the video prepares. The prepared listener dismisses the dialog, starts
 * playback and shows the controls briefly; the error listener dismisses the dialog and shows the
 * error codes in a toast.
 */
package com.fl.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class Activity_video extends Activity {

    private static final String TAG = "VideoActivity";

    private VideoView videoView;

    private ProgressDialog progressDialog;

    private MediaController mediaController;

    /**
     * Intent extra key for the video URI string; it must be present, or getExtras() returns null
     * and onCreate fails.
     */
    public static String INTENT_LINK = "LINK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        videoView = (VideoView) findViewById(R.id.video_activity_videoview);
        // Returning false leaves the error unhandled, so VideoView still applies its own error
        // handling after the toast.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Toast.makeText(getApplicationContext(), "Error " + what + "," + extra, Toast.LENGTH_LONG).show();

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                return false;

            }
        });


        // When preparation finishes, the dialog is dismissed, playback starts, and the controls
        // are shown for 2000 ms.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                videoView.start();
                mediaController.show(2000);

            }
        });

        // The controller is created before setVideoURI starts preparing, so onPrepared never finds
        // mediaController null.
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        Uri url_filmfil = Uri.parse(getIntent().getExtras().getString(INTENT_LINK));
        videoView.setVideoURI(url_filmfil);

        // Shown after the URI is set; the listeners above dismiss it once the video is prepared or
        // fails.
        progressDialog = ProgressDialog.show(this, "Afspiller video", "Forbereder...");

    }

}
