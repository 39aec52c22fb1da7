/*
 * Lets the user set an end town by country, location or postal number, each picked in a separate
 * dialog activity started for a result. onActivityResult writes the picked value into status
 * fields held by the MainApplication and blanks the fields the new choice makes stale. onResume
 * then copies those fields onto the three buttons as their labels. The confirm button returns
 * RESULT_OK and closes the screen, and the back key is swallowed, so confirming is this screen's
 * own way out.
 */
package com.fl.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fl.and.extern.LockOnResume;
import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.util.LogToFile;

public class Activity_slutby extends Activity {
	private static final String TAG = "Activity_slutby";

	/**
	 * Prefix for the text keys passed to getSprogText; each caller appends a control type and
	 * name, for example "TXTBOX¤Choose_Country".
	 */
	private static final String SPROG_MAIN_WINDOW = "Update_Endtown¤Main_Window¤Update_Endtown¤";
	private static final String SPROG_DIALOG_PFX = "Update_Endtown¤Dialog¤";

	private Button but_done, but_country, but_postal, but_dkvlocation;
	private TextView slutby_postnr_txt;
	/**
	 * Request codes that onActivityResult switches on to tell which dialog answered.
	 */
	private static final int DIALOG_COUNTRY = 100;
	private static final int DIALOG_LOCATION = 110;
	private static final int DIALOG_POSTAL = 120;

	private ActivityHeader activityHeader;
	
	/**
	 * Holds the status values this screen reads in onResume and writes in onActivityResult.
	 */
	private MainApplication main_app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LogToFile.initLogging(); // Initialize logging
		LogToFile.log(TAG, "onCreate");

		this.main_app = (MainApplication) getApplication();
		setContentView(R.layout.status_slutby);
		
		activityHeader = new ActivityHeader(this);
		TextView textStart = (TextView) findViewById(R.id.losser_startet_textView);
		textStart.setText(main_app.getSprogText(
				SPROG_MAIN_WINDOW + "TXT¤Header", "."));

		TextView tv = (TextView) findViewById(R.id.slutby_land_txt);
		tv.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "TXTBOX¤Choose_Country",
				"."));
		but_country = (Button) findViewById(R.id.slutby_land_button);
		but_country.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(getApplicationContext(),
						DialogCountry.class);
				myIntent.putExtra("key", "value");
				startActivityForResult(myIntent, DIALOG_COUNTRY);

			}

		});

		tv = (TextView) findViewById(R.id.slutby_lokation_txt);
		tv.setText(main_app.getSprogText(
				SPROG_MAIN_WINDOW + "TXTBOX¤Choose_Lokation" , "."));
		but_dkvlocation = (Button) findViewById(R.id.slutby_lokation_button);
		but_dkvlocation.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(getApplicationContext(),
						DialogLocation.class);
				myIntent.putExtra("key", "value");
				startActivityForResult(myIntent, DIALOG_LOCATION);

			}

		});

		slutby_postnr_txt = (TextView) findViewById(R.id.slutby_postnr_txt);
		slutby_postnr_txt.setText(main_app.getSprogText(
				SPROG_MAIN_WINDOW + "TXTBOX¤Enter_Postal_no", "."));
		but_postal = (Button) findViewById(R.id.slutby_postnr_button);
		but_postal.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(getApplicationContext(),
						DialogKeyAlfaNumerisk.class);
				// The keyboard dialog's title reuses the localized postal prompt already shown on
				// this screen.
				myIntent.putExtra("TITLE", slutby_postnr_txt.getText());

				// at most 10 characters
				myIntent.putExtra("SUPERVALID_0", "<=10");
				startActivityForResult(myIntent, DIALOG_POSTAL);
			}

		});

		but_done = (Button) findViewById(R.id.slutby_done_button);
		but_done.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Confirm", "."));
		but_done.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v) {

				// No data intent is attached because the picked values already sit in main_app.
				setResult(RESULT_OK);

				finish();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LockOnResume.isLocked_ToLogin(this);
		activityHeader.resume();
		// Labels are refreshed here, not in onActivityResult, because onResume runs after a child
		// dialog returns, so a new pick shows at once.
		but_country.setText(main_app.getStatusLand());	
		but_dkvlocation.setText(main_app.getStatusLokation());
		but_postal.setText(main_app.getStatusPostnr());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent myIntent) {
		super.onActivityResult(requestCode, resultCode, myIntent);
		LogToFile.log(TAG, "onActivityResult");

		switch (requestCode) {

		case DIALOG_LOCATION:
			// The result code is checked before the intent is read, since a cancelled dialog may
			// return no data.
			switch (resultCode) {
			case RESULT_OK:
				// A location replaces any postal number but keeps the chosen country.
				main_app.setStatusLokation(myIntent.getStringExtra("TMSBESKRIVELSE"));
				main_app.setStatus_lokations_kode(myIntent.getStringExtra("LOCATION_KODE"));
				main_app.setStatusPostnr("");

				LogToFile.log(TAG, "RESULT_OK");
				break;
			case RESULT_CANCELED:
				break;

			}
			break;

		case DIALOG_COUNTRY:
			switch (resultCode) {
			case RESULT_OK:
				// A new country makes both location and postal number stale, so all three location
				// fields are cleared.
				main_app.setStatusLand(myIntent.getStringExtra("COUNTRY_KODE"));
				main_app.setStatusPostnr("");
				main_app.setStatusLokation("");
				main_app.setStatus_lokations_kode("");

				LogToFile.log(TAG, "RESULT_OK");
				break;
			case RESULT_CANCELED:
				break;

			}
			break;
		case DIALOG_POSTAL:
			switch (resultCode) {
			case RESULT_OK:
				// Postal number and location are alternatives: entering a postal number clears the
				// location text and its code.
				main_app.setStatusPostnr(myIntent.getStringExtra("RETURNTEXT"));
				main_app.setStatusLokation("");
				main_app.setStatus_lokations_kode("");

				LogToFile.log(TAG, "RESULT_OK");
				break;
			// Cancel leaves every status field unchanged.
			case RESULT_CANCELED:
				break;
			}
			break;
		}

	}

	/**
	 * The empty override swallows the back key, so the user must confirm to leave.
	 */
	@Override
	public void onBackPressed() {
		// back is ignored on this screen
	}


}
