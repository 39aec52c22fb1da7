package com.fl.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fl.util.LogToFile;

/**
 * Content intent of the message notification (TmsBeskedDAO.updateNotifications): opens the message
 * screen and closes itself.
 */
public class Activity_besked_notification extends Activity {

	private static final String TAG = "Activity_besked_notification";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogToFile.log(TAG, "onCreate");
		startActivity(new Intent(this, Activity_besked.class));
		// Finishing at once keeps this activity off the back stack, so Back leaves the message
		// screen directly.
		finish();
	}
}
