/*
 * Fills an activity's status header: the constructor looks up its text views and logo once, makes
 * a long press on the logo open an info dialog, then calls resume, which copies the driver,
 * vehicle and trailer numbers from MainApplication and loads the four caption texts by language
 * key. Calling resume again refreshes the same views with current values.
 */
package com.fl.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityHeader {

	/**
	 * Prefix joined to each caption name to form its language key, e.g. the key ending in
	 * Driver_car_info1.
	 */
	private static final String SPROG_ACT_PFX = "STATUSWINDOW¤Main_Window¤Statuswindow¤TXT¤";

	private final MainApplication main_app;
	private final String TAG = "ActivityHeader";
	private final TextView la_driverno_text;
	private final TextView la_vehicleno_text;
	private final TextView la_trailer1_text;
	private final TextView la_trailer2_text;
	private final TextView statuswindow_Driver_car_info1;
	private final TextView statuswindow_Driver_car_info2;
	private final TextView statuswindow_Trailer_info_1;
	private final TextView statuswindow_Trailer_info_2;
	private AlertDialog dialog;

	ActivityHeader(final Activity activity) {

		// The cast assumes the app's Application class is MainApplication; otherwise it throws
		// ClassCastException.
		main_app = (MainApplication) activity.getApplication();

		// Views are looked up in the activity's current layout, so this must run after
		// setContentView; if the logo view is absent, findViewById returns null and setImageBitmap
		// throws.
		la_driverno_text = (TextView) activity.findViewById(R.id.status_la_driverno_text);
		la_vehicleno_text = (TextView) activity.findViewById(R.id.status_la_vehicleno_text);
		la_trailer1_text = (TextView) activity.findViewById(R.id.status_la_trailer1_text);
		la_trailer2_text = (TextView) activity.findViewById(R.id.status_la_trailer2_text);
		statuswindow_Driver_car_info1 = (TextView) activity.findViewById(R.id.statuswindow_Driver_car_info1);
		statuswindow_Driver_car_info2 = (TextView) activity.findViewById(R.id.statuswindow_Driver_car_info2);
		statuswindow_Trailer_info_1 = (TextView) activity.findViewById(R.id.statuswindow_Trailer_info_1);
		statuswindow_Trailer_info_2 = (TextView) activity.findViewById(R.id.statuswindow_Trailer_info_2);

		ImageView imageView = (ImageView) activity.findViewById(R.id.status_imageView1);
		imageView.setImageBitmap(main_app.getBm_logo_small());

		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				DialogFragment fragment = DialogInfo.newInstance(R.string.ok);
				fragment.show(activity.getFragmentManager(), "dialog");

				// Returning true consumes the long press, so no ordinary click follows.
				return true;
			}
		});

		resume();
	}

	/**
	 * Set displayed strings in header. If no SPROG string is found the
	 * default string will be taken.
	 */
	public void resume() {

		la_driverno_text.setText(main_app.getLoennr());
		la_vehicleno_text.setText(main_app.getVognnr());
		la_trailer1_text.setText(main_app.getTrailer1());
		la_trailer2_text.setText(main_app.getTrailer2());

		statuswindow_Driver_car_info1.setText(main_app.getSprogText(SPROG_ACT_PFX + "Driver_car_info1", "."));
		statuswindow_Driver_car_info2.setText(main_app.getSprogText(SPROG_ACT_PFX + "Driver_car_info2", "."));

		statuswindow_Trailer_info_1.setText(main_app.getSprogText(SPROG_ACT_PFX + "Trailer_info_1", "."));
		statuswindow_Trailer_info_2.setText(main_app.getSprogText(SPROG_ACT_PFX + "Trailer_info_2", "."));
	}
}
