/*
 * Start screen that collects the vehicle number and two trailer values, then sends status records
 * and moves on to Activity_status. Tapping a row opens DialogKeyAlfaNumerisk, and onActivityResult
 * handles the reply: the vehicle goes to the application at once, while the trailers are held in
 * working copies. Continue checks that a vehicle is entered, commits the trailers, and passes a
 * "BILDATA" status to Tms_data. It then sends a TRAILER_PAA and/or TRAILER_AF status depending on
 * the application's notification flags, resets those flags, and opens Activity_status. The back
 * button is ignored.
 */
package com.fl.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.and.data.Tms_data;
import com.fl.and.data.Tms_status;
import com.fl.and.extern.LockOnResume;
import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.util.DateTimeTools;
import com.fl.util.LogToFile;

import java.util.Date;

import org.json.JSONObject;

/**
 * Vehicle activity
 *
 */
public class Activity_vehicle extends AppCompatActivity {

    /**
     * Request codes; onActivityResult switches on them to route the returned RETURNTEXT.
     */
    private static final int DIALOG_INTENT_VEHICLE  = 0;
    private static final int DIALOG_INTENT_TRAILER1 = 1;
    private static final int DIALOG_INTENT_TRAILER2 = 2;
    private static final int DIALOG_INTENT_RESTKOERETID = 3;

    private static final String TAG = "Activity_vehicle";

    private SharedPreferences prefs;

    private TextView trailer1RowText, trailer1RowLabel, trailer2RowLabel, trailer2RowText, vehicleRowLabel, vehicleRowText;

    private Button but_continue;

    private ImageView logo;

    private MainApplication main_app;

    /**
     * Working trailer values; onStart reloads them from the application, and the continue button
     * commits them.
     */
    private String edit_trailer1 = "";
    private String edit_trailer2 = "";

    /**
     * Prefix for every language-text key used on this screen.
     */
    private static final String SPROG_ACT_PFX = "CARDATA¤Main_Window¤Cardata¤";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogToFile.initLogging();
        LogToFile.log(TAG, "onCreate");

        main_app = (MainApplication) getApplication();

        // Shared preferences from the application; the keys "vehicle", "trailer1", "trailer2" and
        // "loennr" are read from it.
        prefs = main_app.getTmsPrefs();

        setContentView(R.layout.vehicle_activity);
        getSupportActionBar().setTitle("");

        logo = (ImageView) findViewById(R.id.veha_imageView1);

        /* Bil **/
        TableRow row = (TableRow) findViewById(R.id.veha_vehicle);
        vehicleRowLabel = ((TextView) findViewById(R.id.veha_textVehicle1));
        vehicleRowText = ((TextView) findViewById(R.id.veha_textVehicle2));
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), DialogKeyAlfaNumerisk.class);
                intent.putExtra("TITLE", vehicleRowLabel.getText());
                // Every row here sends the rule "<=10" under SUPERVALID_0, while Activity_trailer
                // sends "<=8" for its trailer dialogs.
                intent.putExtra("SUPERVALID_0", "<=10");
                startActivityForResult(intent, DIALOG_INTENT_VEHICLE);

            }
        });

        /* Trailer 1 **/
        row = (TableRow) findViewById(R.id.veha_trailer1);
        trailer1RowLabel = ((TextView) findViewById(R.id.veha_textTrailer1_1));
        trailer1RowText = ((TextView) findViewById(R.id.veha_textTrailer1_2));
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), DialogKeyAlfaNumerisk.class);
                intent.putExtra("TITLE", trailer1RowLabel.getText());
                intent.putExtra("SUPERVALID_0", "<=10");
                startActivityForResult(intent, DIALOG_INTENT_TRAILER1);

            }
        });

        /* Trailer 2 **/
        row = (TableRow) findViewById(R.id.veha_trailer2);
        trailer2RowLabel = ((TextView) findViewById(R.id.veha_textTrailer2_1));
        trailer2RowText = ((TextView) findViewById(R.id.veha_textTrailer2_2));
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), DialogKeyAlfaNumerisk.class);
                intent.putExtra("TITLE", trailer2RowLabel.getText());
                intent.putExtra("SUPERVALID_0", "<=10");
                startActivityForResult(intent, DIALOG_INTENT_TRAILER2);

            }
        });

        // onResume later replaces these texts with the working copies from the application.
        trailer1RowText.setText(prefs.getString("trailer1", ""));
        trailer2RowText.setText(prefs.getString("trailer2", ""));

        but_continue = (Button) findViewById(R.id.veha_but_continue);
        but_continue.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Continue needs a non-empty vehicle text; with none, a toast is shown and the
                // screen stays open.
                if (vehicleRowText.length() < 1) {

                    Toast.makeText(getApplicationContext(), main_app.getSprogText(SPROG_ACT_PFX + "TXT¤Error_truckid_popup", "."), Toast.LENGTH_SHORT).show();

                } else {

                    // Trailers are committed before the statuses below, so the TRAILER_PAA call
                    // reads the values just set.
                    main_app.setTrailer1(edit_trailer1);
                    main_app.setTrailer2(edit_trailer2);

                    // Send status med bildata
                    Date t = new Date();

                    // The BILDATA status takes its account, vehicle and trailer fields from
                    // preferences, with " " for a missing key; the current time goes in as both
                    // Date and milliseconds, the three location fields are " ", and the odometer
                    // comes from the GPS module.
                    JSONObject jsonObject_data = new Tms_status(0L, 0L, MainApplication.global_account, prefs.getString("loennr", " "), prefs.getString("vehicle", " "), prefs.getString("trailer1", " "), prefs.getString("trailer2", " "), "BILDATA", t, t.getTime(), " ", " ", " ", main_app.getSprogKode(), main_app.getGpsModule().getOdo_KM()).toJSON();
                    new Tms_data(getApplicationContext(), "STATUS", jsonObject_data, null, null);

                    // Trailer notification using status - on
                    if (main_app.getTrailer1_OnNotification() || main_app.getTrailer2_OnNotification()) {
                        sendStatus_and_trailer(Activity_trailer.TRAILER_PAA, main_app.getTrailer1(), main_app.getTrailer2());
                    }

                    // Trailer notification using status - off
                    if (main_app.getTrailer1_OffNotification() || main_app.getTrailer2_OffNotification()) {
                        sendStatus_and_trailer(Activity_trailer.TRAILER_AF, main_app.getTrailer1_old(), main_app.getTrailer2_old());
                    }

                    // Called only after both checks above, since both read the notification flags.
                    main_app.resetTrailerNotifications();

                    // finish() removes this screen once Activity_status has been started.
                    Intent intent = new Intent(Activity_vehicle.this, Activity_status.class);
                    startActivity(intent);
                    finish();

                }

            }
        });

    }

    /**
     * Sender en trailer-status; trailere uden notificering sendes som blank.
     *
     * @param statustype: status type
     * @param trailer1: trailer 1
     * @param trailer2: Trailer 2
     */
    private void sendStatus_and_trailer(String statustype, String trailer1, String trailer2) {

        // A trailer with neither an on nor an off flag is sent as " ". For example, if trailer 1
        // has only its on flag and trailer 2 has no flags, the status carries trailer 1's value
        // and " " for trailer 2.
        if (!main_app.getTrailer1_OnNotification() && !main_app.getTrailer1_OffNotification()) {
            // do not update trailer1
            trailer1 = " ";
        }

        if (!main_app.getTrailer2_OnNotification() && !main_app.getTrailer2_OffNotification()) {
            // do not update trailer2
            trailer2 = " ";
        }

        // The timestamp comes from the application's forv_slut calendar, not the current time; it
        // is used as both the Date and the milliseconds value.
        Date slut_dato = main_app.getForv_slut_Calendar().getTime();

        // Unlike BILDATA, this status takes the pay number, vehicle and location fields from the
        // application's getters.
        JSONObject jsonObject_data = new Tms_status(0L, 0L, MainApplication.global_account, main_app.getLoennr(), main_app.getVognnr(), trailer1, trailer2, statustype, slut_dato, slut_dato.getTime(), main_app.getStatusLand(), main_app.getStatusPostnr(), main_app.getStatusLokations_kode(), main_app.getSprogKode(), main_app.getGpsModule().getOdo_KM()).toJSON();
        new Tms_data(getApplicationContext(), "STATUS", jsonObject_data, null, null);

    }

    @Override
    protected void onResume() {

        super.onResume();
        LogToFile.log(TAG, "onResume");

        LockOnResume.isLocked_ToLogin(this);

        // Labels are set again on every resume; the row click handlers use the same label text as
        // the dialog title.
        vehicleRowLabel.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤Carnumber", "."));
        trailer1RowLabel.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤Change_Trailer", "."));
        trailer2RowLabel.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤ChangeTrailer2", "."));

        // Vehicle text is refreshed from the "vehicle" preference on every resume.
        vehicleRowText.setText(prefs.getString("vehicle", ""));

        trailer1RowText.setText(edit_trailer1);
        trailer2RowText.setText(edit_trailer2);

        logo.setImageBitmap(main_app.getBm_logo_large());

        but_continue.setText(main_app.getSprogText(SPROG_ACT_PFX + "Button¤Continue", "."));

    }

    @Override
    protected void onPause() {

        super.onPause();
        LogToFile.log(TAG, "onPause");

    }

    @Override
    protected void onStart() {

        super.onStart();
        LogToFile.log(TAG, "onStart");

        // Loads the working trailer values from the application each time the activity starts.
        edit_trailer1 = main_app.getTrailer1();
        edit_trailer2 = main_app.getTrailer2();


    }

    /**
     * Denne ignorerer at der trykkes tilbage!
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogToFile.log(TAG, "onActivityResult " + requestCode);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case DIALOG_INTENT_TRAILER1:

                edit_trailer1 = data.getStringExtra("RETURNTEXT");
                trailer1RowText.setText(edit_trailer1);
                LogToFile.log(TAG, "text:" + edit_trailer1);

                break;

            case DIALOG_INTENT_TRAILER2:

                edit_trailer2 = data.getStringExtra("RETURNTEXT");
                trailer2RowText.setText(edit_trailer2);
                LogToFile.log(TAG, "text:" + edit_trailer2);

                break;

            case DIALOG_INTENT_RESTKOERETID:
                // Element 0 is stored as hours and element 1 as minutes.
                int[] timer_min = DateTimeTools.getTimeAsIntsFromString(data.getStringExtra("RETURNTEXT"));
                LogToFile.log(TAG, "Restkoeretid:" + timer_min[0] + ":" + timer_min[1]);

                main_app.setRestk_hours(timer_min[0]);
                main_app.setRestk_minutes(timer_min[1]);

                break;

            case DIALOG_INTENT_VEHICLE:

                // The vehicle goes to the application at once, while the trailers wait for the
                // continue button.
                String veh = data.getStringExtra("RETURNTEXT");
                vehicleRowText.setText(veh);
                main_app.setVognnr(veh);

                LogToFile.log(TAG, "text:" + veh);

                break;

        }

    }

}
