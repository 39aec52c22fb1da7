/*
 * Runs the driver's main status screen: it shows the current activity, the expected end date and
 * time, the end location and links to messages, info videos and logout. Picking an activity from a
 * list dialog records it in the shared MainApplication state and may open a POD/POC dialog or the
 * trailer screen. Sub-screens are started for a result, and onActivityResult uses the request
 * codes to update the shared end date and time, send status updates and reopen the activity list.
 * Every status update goes through sendStatus_and_trailer, which builds a Tms_status from the
 * application state and hands its JSON to Tms_data with the type "STATUS".
 */
package com.fl.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fl.and.data.Tms_data;
import com.fl.and.data.Tms_status;
import com.fl.and.extern.LockOnResume;
import com.fl.and.keyboard.DialogKeyDato;
import com.fl.and.keyboard.DialogKeyTid;
import com.fl.util.DateTimeTools;
import com.fl.util.LogToFile;

import java.util.Calendar;
import java.util.Date;

public class Activity_status extends AppCompatActivity {


    /**
     * Application object that holds all shared driver state read and written here: status,
     * trailers, end time, end location, login flag and GPS module.
     */
    private MainApplication main_app;

    /**
     * Translated labels shown in the activity list, kept index-for-index with the untranslated
     * activityItems array built in onCreate.
     */
    private CharSequence[] activityItemsTranslated;
    /**
     * Activity list dialog, built once in onCreate and shown again after the POD/POC, trailer and
     * popup screens return.
     */
    private AlertDialog dia_list_aktivitet;
    private TextView la_aktivitet_text;
    private TextView header_Endtime;
    private TextView la_sluttid_date;
    private TextView la_sluttid_time;
    private TextView la_slutby_text;
    /**
     * Shared header view helper; it is created in onCreate before onResume calls resume() on it.
     */
    private ActivityHeader activityHeader;

    final static private String TAG = "Activity_status";

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * must stay unique. ACTIVITY_BESKEDER has no case there, so the message screen's result is
     * ignored.
     */
    private final static int
            ACTIVITY_POD_POC           = 100,
            ACTIVITY_SLUTBY            = 200,
            ACTIVITY_SKIFTTRAILER      = 300,
            ACTIVITY_BESKEDER          = 400,
            ACTIVITY_POPUP_TRAILERSKIFTE = 410,
            DIALOG_INTENT_SLUTTID_DATO = 510,
            DIALOG_INTENT_SLUTTID_TID  = 520
            ;

    /**
     * Key prefixes for getSprogText lookups; each prefix is joined with further ¤-separated parts
     * such as "Button¤Ok" to form the full text key.
     */
    final private static String SPROG_DIALOG_LOGOFF   = "STATUSWINDOW¤Dialog¤Logoff¤";
    final private static String SPROG_MENU            = "STATUSWINDOW¤Menu¤Statuswindow¤Button¤";
    final private static String SPROG_DIALOG_ACTIVITY = "STATUSWINDOW¤Dialog¤Activity¤";
    final private static String SPROG_MAIN_WINDOW     = "STATUSWINDOW¤Main_Window¤Statuswindow¤";


    /**
     * Refreshes the activity, end-location and end-time texts from MainApplication each time the
     * screen returns, so changes made by sub-screens appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogToFile.log(TAG, "onResume");
        LockOnResume.isLocked_ToLogin(this);
        activityHeader.resume();

        // End location starts from the country and gets " - " plus the location or the postcode
        // appended; when both are longer than one character the postcode wins because its branch
        // runs last.
        String temp = main_app.getStatusLand();
        String temp_slutby = "";
        if (main_app.getStatusLokation().length() > 1){temp_slutby = temp +  " - " + main_app.getStatusLokation();
            la_slutby_text.setGravity(Gravity.END);}
        if (main_app.getStatusPostnr().length() > 1){temp_slutby = temp +  " - " + main_app.getStatusPostnr();
            la_slutby_text.setGravity(Gravity.END);}
        // Default text is used only when both location and postcode are empty; a one-character
        // value matches none of the three branches and leaves the text empty.
        if (main_app.getStatusLokation().length() < 1 && main_app.getStatusPostnr().length() < 1){temp_slutby = main_app.getSprogText(SPROG_MAIN_WINDOW+"Button¤Default_EndLocation", ".");
            la_slutby_text.setGravity(Gravity.START);}
        la_slutby_text.setText(temp_slutby);

        // A status of one character or less counts as unset and shows the translated default text
        // instead.
        if (main_app.getStatus().length() > 1)
            la_aktivitet_text.setText(main_app.getStatus());
        else la_aktivitet_text.setText(
                main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Default_Activity", "."));

        la_sluttid_date.setText(main_app.getForv_slut_date());
        la_sluttid_time.setText(main_app.getForv_slut_hours_minutes());

    }

    /**
     * The start, pause and stop overrides only log the lifecycle step after calling the
     * superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogToFile.log(TAG, "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogToFile.log(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogToFile.log(TAG, "onStop");
    }

    /**
     * The back key is swallowed, so the screen can be left only by logging out or by opening
     * another screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    /**
     * Shows a translated message in Activity_popup; when it closes, onActivityResult reopens the
     * activity list for the ACTIVITY_POPUP_TRAILERSKIFTE code.
     */
    private void showAlertActivity(String text, String buttontext){
        Intent popIntent = new Intent(this, Activity_popup.class);
        popIntent.putExtra("popuptext",  text);
        popIntent.putExtra("popupok",buttontext);
        startActivityForResult(popIntent, ACTIVITY_POPUP_TRAILERSKIFTE);
    }

    /**
     * Open Activitywindow, which lets the user fill in trailer af/on numbers
     * @param status, is passed on to the trailer activity
     */
    private void openActivityTrailer(String status){
        Intent openSkifttrailer = new Intent(this, Activity_trailer.class);
        openSkifttrailer.putExtra("status", status);
        // The result comes back as ACTIVITY_SKIFTTRAILER, where any trailer on/off notifications
        // are sent.
        startActivityForResult(openSkifttrailer, ACTIVITY_SKIFTTRAILER);
    }

    /**
     * Builds the whole screen: translated headers, the activity list dialog and the click
     * listeners that start each sub-screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging is set up here before the first log call, since this is the first point this
        // activity logs from.
        LogToFile.initLogging();
        LogToFile.log(TAG, "onCreate");
        main_app = (MainApplication) Activity_status.this.getApplication();
        setContentView(R.layout.status_activity);
        activityHeader = new ActivityHeader(this);

        //Set Header
        TextView txt_temp;
        txt_temp = (TextView) findViewById(R.id.status_Header_Activity);
        txt_temp.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Header_Activity","."));
        // opdater Aktivitet
        LinearLayout lay_temp_aktivitet = (LinearLayout) findViewById(R.id.status_Default_Activity);
        lay_temp_aktivitet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia_list_aktivitet.show();
            }
        });
        la_aktivitet_text = (TextView) findViewById(R.id.status_la_aktivitet_text);


        // Untranslated activity names; the chosen one is what sendStatus transmits, and its index
        // decides the switch branch below, so the order must match the case numbers.
        final CharSequence[] activityItems = {"Losser","K\u00f8rsel med l\u00e6s","K\u00f8rsel uden l\u00e6s","K\u00f8rsel uden trailer","L\u00e6sser","Skift trailer","Pause"};

        activityItemsTranslated = new CharSequence[activityItems.length];
        for (int i = 0; i < activityItems.length; i++) {
            // Each label is looked up under "Button¤" plus the untranslated name, falling back to
            // that name itself rather than "." as the other lookups do.
            activityItemsTranslated[i] = main_app.getSprogText(SPROG_DIALOG_ACTIVITY + "Button¤"+activityItems[i], activityItems[i].toString());
        }

        // Set up alertdialog for Aktivitet
        ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.AlertDialogTheme );
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle(main_app.getSprogText(SPROG_DIALOG_ACTIVITY + "TXT¤Header","."));
        builder.setItems(activityItemsTranslated, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The untranslated name is stored first, so the calls made inside the switch see
                // it as the current status; the translated text replaces it after the switch.
                final String status = activityItems[item].toString();

                main_app.setStatus(status);

                switch (item){
                    case 0: // Losser

                        // Unloading opens DialogPod in POD mode; the status is sent right away
                        // without waiting for the dialog, and the list reopens when it returns as
                        // ACTIVITY_POD_POC.
                        Intent pocIntent = new Intent(getApplicationContext(), DialogPod.class);
                        pocIntent.putExtra(DialogPod.KEY_INTENT_ART, DialogPod.ART_STATE_POD_VALUE); // losser
                        startActivityForResult(pocIntent, ACTIVITY_POD_POC);
                        sendStatus(status);
                        break;
                    // Driving with or without load asks for trailer numbers only when both trailer
                    // numbers are empty and isForvogn() is false; otherwise the status is sent
                    // straight away.
                    case 1:  // Kørsel med læs
                    case 2:  // Kørsel uden læs
                        // Are "af" and "på" trailer numbers already provided?
                        if (main_app.getTrailer1().length() == 0 && main_app.getTrailer2().length() == 0 && ! main_app.isForvogn())
                            openActivityTrailer(status);
                        else
                            sendStatus(status);
                        break;
                    // Driving without trailer: when isForvogn() is true a translated error popup
                    // is shown, when any trailer number is set the trailer screen opens, and
                    // otherwise the status is sent.
                    case 3:
                        if (main_app.isForvogn())
                        {
                            showAlertActivity(
                                    main_app.getSprogText(SPROG_DIALOG_ACTIVITY + "TXT¤Error_uden_trailer_popup", "."),
                                    main_app.getSprogText(SPROG_DIALOG_ACTIVITY + "Button¤Error_uden_trailer_popup", ".")
                            );
                        }
                        else if (main_app.getTrailer1().length() > 0 || main_app.getTrailer2().length() > 0)
                        {
                            openActivityTrailer(status);
                        }
                        else
                            sendStatus(status);
                        break;
                    // Loading follows the same path as unloading, but DialogPod is opened in POC
                    // mode.
                    case 4: // Læsser
                        Intent pocIntent_2 = new Intent(getApplicationContext(), DialogPod.class);
                        pocIntent_2.putExtra(DialogPod.KEY_INTENT_ART, DialogPod.ART_STATE_POC_VALUE); // læsser
                        startActivityForResult(pocIntent_2, ACTIVITY_POD_POC);
                        sendStatus(status);
                        break;
                    // Trailer change always opens the trailer screen; status and trailer numbers
                    // are sent later from the ACTIVITY_SKIFTTRAILER result.
                    case 5: // Skift trailer
                        openActivityTrailer(status);
                        break;
                    case 6: // Pause
                        sendStatus(status);
                        break;
                }

                // The stored status and the label both get the translated name, which onResume
                // then shows.
                main_app.setStatus(activityItemsTranslated[item].toString());
                la_aktivitet_text.setText(activityItemsTranslated[item].toString());
            }
        });

        dia_list_aktivitet = builder.create();


        // Set header Forventet slutdato/tid
        header_Endtime = (TextView) findViewById(R.id.status_Header_Endtime);
        header_Endtime.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Header_Endtime","."));
        // Set Forventet slutdato/tid
        txt_temp = (TextView) findViewById(R.id.status_Default_Endtime);
        txt_temp.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Default_Endtime","."));


        // Dato for Forventet sluttid
        la_sluttid_date = (TextView) findViewById(R.id.status_la_sluttid_date);
        // Tapping the date opens DialogKeyDato limited to dates from today up to seven days ahead,
        // passed as ">=" and "<=" rules in the SUPERVALID extras.
        la_sluttid_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start dialog med forventet slutdato
                Intent intent = new Intent(getApplicationContext(), DialogKeyDato.class);
                intent.putExtra("TITLE", header_Endtime.getText());
                Calendar superMin =  Calendar.getInstance();
                intent.putExtra("SUPERVALID_0", ">=" + DateTimeTools.getNaviFormattedDate(superMin, ""));
                Calendar superMax = Calendar.getInstance();
                superMax.add(Calendar.DAY_OF_MONTH, 7);
                intent.putExtra("SUPERVALID_1", "<=" + DateTimeTools.getNaviFormattedDate(superMax, ""));
                // Preset with the expected end date, unless it lies before today
                Calendar startDato = superMin;
                // Calendar.compareTo returns -1, 0 or 1, so "> -1" keeps the stored end date when
                // it is not before the present moment; otherwise the preset falls back to now.
                if (main_app.getForv_slut_Calendar().compareTo(superMin) > -1) startDato = main_app.getForv_slut_Calendar();
                // Calendar.MONTH counts from zero, hence the +1 for the formatted preset; for
                // example, a MONTH value of 2 is passed as month 3.
                intent.putExtra("KEYBOARD_PRESET", DateTimeTools.getNaviFormattedDate(
                        startDato.get(Calendar.DAY_OF_MONTH),
                        startDato.get(Calendar.MONTH) + 1,
                        startDato.get(Calendar.YEAR),
                        ""));
                startActivityForResult(intent, DIALOG_INTENT_SLUTTID_DATO);
            }
        });
        // Sluttid for Forventet sluttid
        la_sluttid_time = (TextView) findViewById(R.id.status_la_sluttid_time);
        la_sluttid_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the time opens DialogKeyTid preset with the stored end time when it lies
                // in the future, or with the current time when it lies in the past; if both are
                // exactly equal, no preset is passed.
                Intent intent = new Intent(getApplicationContext(), DialogKeyTid.class);
                intent.putExtra("TITLE", header_Endtime.getText());
                java.util.Calendar cl = java.util.Calendar.getInstance();
                String  currentTime = DateTimeTools.getNaviFormattedTime(cl);
                String currentTime_Endtime = DateTimeTools.getNaviFormattedTime(
                        main_app.getForv_slut_Calendar()
                );
                if (main_app.getForv_slut_Calendar().after(cl))
                    intent.putExtra("KEYBOARD_PRESET", currentTime_Endtime);
                else if (main_app.getForv_slut_Calendar().before(cl))
                    intent.putExtra("KEYBOARD_PRESET", currentTime);

                startActivityForResult(intent, DIALOG_INTENT_SLUTTID_TID);
            }
        });

        //Sted for Forventet slutby
        // Transfer tekst
        txt_temp = (TextView) findViewById(R.id.status_Header_EndLocation);
        txt_temp.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Header_EndLocation","."));

        // Button
        LinearLayout lay_temp_status = (LinearLayout) findViewById(R.id.status_la_slutby);
        // The end-location screen is started for a result, and only a RESULT_OK reply sends the
        // "SLUTBY" status.
        lay_temp_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main_intent = new Intent(getApplicationContext(), Activity_slutby.class);
                startActivityForResult(main_intent, ACTIVITY_SLUTBY);
            }
        });
        // slutby Tekst
        la_slutby_text = (TextView) findViewById(R.id.status_Default_EndLocation);

        // Beskeder
        // Transfer navn
        txt_temp = (TextView) findViewById(R.id.status_Header_Message);
        txt_temp.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Header_Message","."));

        //Button
        LinearLayout la_beskeder = (LinearLayout) findViewById(R.id.status_la_beskeder);
        // Messages screen; its result has no case in onActivityResult.
        la_beskeder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main_intent = new Intent(getApplicationContext(), Activity_besked.class);
                startActivityForResult(main_intent, ACTIVITY_BESKEDER);
            }
        });
        // Text
        txt_temp = (TextView) findViewById(R.id.status_la_beskeds_text);
        txt_temp.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Default_Message","."));

        // Video links
        // Transfer navn
        txt_temp = (TextView) findViewById(R.id.status_Header_Info);
        txt_temp.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Header_Video","."));

        txt_temp = (TextView) findViewById(R.id.status_la_info_text);
        //Button
        lay_temp_status = (LinearLayout) findViewById(R.id.status_la_info);
        // The info screen is started without a request code, so nothing happens here when it
        // closes.
        lay_temp_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main_intent = new Intent(getApplicationContext(), Activity_info.class);
                startActivity(main_intent);
            }
        });
        txt_temp.setText(main_app.getSprogText(SPROG_MAIN_WINDOW + "Button¤Default_Video","."));

        // logout
        setupLogout();

    }

    /**
     * Sets the logout texts and attaches a confirmation dialog to the logout row.
     */
    private void setupLogout(){  // Sprog til og logout
                TextView lab = (TextView) findViewById(R.id.status_Header_logout);
                lab.setText(main_app.getSprogText(SPROG_MENU + "Logoff","."));

                lab = (TextView) findViewById(R.id.status_la_logout_text);
                lab.setText(main_app.getSprogText(SPROG_MENU + "Logoff","."));

                LinearLayout lay_temp_status = (LinearLayout) findViewById(R.id.status_la_logout);
                lay_temp_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Start logout with popup
                        new AlertDialog.Builder(Activity_status.this)
                                .setTitle(main_app.getSprogText(SPROG_DIALOG_LOGOFF + "TXT¤Header", "."))
                                .setPositiveButton(main_app.getSprogText(SPROG_DIALOG_LOGOFF + "Button¤Ok", "."),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // On confirmation, "LOGOUT" is sent while the
                                                // session data is still in place, then the login
                                                // flag is cleared. The login screen starts with
                                                // NEW_TASK and CLEAR_TASK so the existing task and
                                                // its back stack are discarded, and finish() closes
                                                // this screen.
                                                LogToFile.log(TAG, "Logoff");
                                                sendStatus("LOGOUT");
                                                main_app.setLogged_in(false);
                                                Intent intent = new Intent(Activity_status.this, Activity_login.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }

                                        })
                                .setNegativeButton(main_app.getSprogText(SPROG_DIALOG_LOGOFF + "Button¤Cancel", "."), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .create().show();
                    }





                });
            }


    /**
     * Handles every sub-screen result by request code; most branches update MainApplication state,
     * send a status update or reopen the activity list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        LogToFile.log(TAG, "onActivityResult:" + String.valueOf(requestCode));

        // Check if we do get show dialog activity
        switch (requestCode) {
            case ACTIVITY_POPUP_TRAILERSKIFTE:// Alternative is to show popup, only for trailer switch
                dia_list_aktivitet.show();
                // no break: continues into the end time handling
            case DIALOG_INTENT_SLUTTID_TID:
                // The returned text is parsed into [hour, minute]. The lenient-off copies make
                // out-of-range fields raise an IllegalArgumentException when the Calendar next
                // recomputes, instead of rolling over.
                if (resultCode == RESULT_OK) {
                    // Retrieve data in the intent
                    String newText = data.getStringExtra("RETURNTEXT");
                    LogToFile.log(TAG, "Sluttid: " + newText);
                    int[] time =  DateTimeTools.getTimeAsIntsFromString(newText);
                    Calendar currentCalendar_calendar = Calendar.getInstance();
                    Calendar currentCalendar_date = Calendar.getInstance();
                    currentCalendar_date.setLenient(false);
                    DateTimeTools.clearHourMinutesSeconds(currentCalendar_date);
                    Calendar slutCalendar_date = (Calendar) main_app.getForv_slut_Calendar().clone();
                    slutCalendar_date.setLenient(false);
                    DateTimeTools.clearHourMinutesSeconds(slutCalendar_date);
                    Calendar slutCalendar_time = (Calendar) main_app.getForv_slut_Calendar().clone();
                    slutCalendar_time.setLenient(false);
                    slutCalendar_time.set(Calendar.HOUR_OF_DAY, time[0]);
                    slutCalendar_time.set(Calendar.MINUTE,      time[1]);
                    // If the end date is today and the chosen time is already past, the date moves
                    // to tomorrow. Example: at 14:00 on day D with the end date D, choosing 09:30
                    // gives D+1 at 09:30.
                    if (
                            currentCalendar_date.compareTo(slutCalendar_date) == 0
                                    &&
                                    slutCalendar_time.compareTo(currentCalendar_calendar) == -1
                            ) {
                        currentCalendar_date.add(Calendar.DAY_OF_MONTH, 1);
                        main_app.setForv_slut_date(
                                currentCalendar_date.get(Calendar.DAY_OF_MONTH),
                                currentCalendar_date.get(Calendar.MONTH),
                                currentCalendar_date.get(Calendar.YEAR)
                        );
                    }

                    // If the stored end date, taken as a date only, lies before today's date, the
                    // date is moved to today. Example: end date D-2 with 16:00 chosen on day D
                    // gives D at 16:00.
                    Calendar selectedTime = (Calendar) main_app.getForv_slut_Calendar().clone();

                    selectedTime.setLenient(false);
                    DateTimeTools.clearHourMinutesSeconds(selectedTime);
                    if (currentCalendar_date.compareTo(selectedTime) == 1){
                        // Set date, if user has changed  time, but not date on selectedtime - too be valid time must also have date
                        main_app.getForv_slut_Calendar().set(
                                currentCalendar_date.get(Calendar.YEAR),
                                currentCalendar_date.get(Calendar.MONTH),
                                currentCalendar_date.get(Calendar.DAY_OF_MONTH)
                        );
                    }

                    // Now store hours and minutes
                    main_app.setForv_slut_hours_minutes(time[0], time[1]);
                    // The hour and minute are stored after the date steps above, then shown and
                    // sent as "Forventet sluttid".
                    la_sluttid_time.setText(main_app.getForv_slut_hours_minutes());
                    sendStatus("Forventet sluttid");
                }
                break;
            case DIALOG_INTENT_SLUTTID_DATO:
                if (resultCode == RESULT_OK) {
                    // Retrieve data in the intent
                    String newText = data.getStringExtra("RETURNTEXT");
                    LogToFile.log(TAG, "Slutdato: " + newText);
                    // The picked date string is split into three ints and stored as the new end
                    // date, which is then shown and sent as "Forventet slutdato".
                    int[] date =  DateTimeTools.getDateAsInts (DateTimeTools.getDateFromString(newText));
                    main_app.setForv_slut_date(date[0],date[1],date[2]);
                    la_sluttid_date.setText(main_app.getForv_slut_date());
                    sendStatus("Forventet slutdato");

                }
                break;

            // After the POD/POC dialog closes, for any result, the activity list is shown again.
            case ACTIVITY_POD_POC:
                dia_list_aktivitet.show();
                break;
            case ACTIVITY_SLUTBY:
                if (resultCode == RESULT_OK) {
                    sendStatus("SLUTBY");
                }

                break;
            // Trailer screen result: attach notifications send TRAILER_PAA with the current
            // numbers, and detach notifications send TRAILER_AF with the old numbers. The flags
            // must be reset only after both sends, since sendStatus_and_trailer reads them; the
            // result code itself is not checked.
            case ACTIVITY_SKIFTTRAILER:
                // Check if notification
                if (
                        main_app.getTrailer1_OnNotification()
                            ||
                        main_app.getTrailer2_OnNotification()
                )
                {
                    sendStatus_and_trailer(Activity_trailer.TRAILER_PAA, main_app.getTrailer1(), main_app.getTrailer2(), true);
                }
                if (
                        main_app.getTrailer1_OffNotification()
                        ||
                        main_app.getTrailer2_OffNotification()
                        )
                {
                    sendStatus_and_trailer(Activity_trailer.TRAILER_AF, main_app.getTrailer1_old(), main_app.getTrailer2_old(), true);
                }
                main_app.resetTrailerNotifications();
                dia_list_aktivitet.show();
                break;

        }
    }


    /**
     * Plain status update carrying the current trailer numbers, with notification filtering off.
     */
    private void sendStatus(final String status){
        sendStatus_and_trailer(status, main_app.getTrailer1(), main_app.getTrailer2(), false);
    }

    /**
     * Builds and queues one status record. GPS complete() runs before the odometer reading that
     * goes into the record.
     */
    private void sendStatus_and_trailer(final String status, final String trailer1, final String trailer2, final boolean notifications){
        main_app.getGpsModule().complete();

        String trailer1send = "",trailer2send = "";
        // With notifications on, each trailer number is sent only if that trailer has an on or off
        // flag set, otherwise as an empty string. With notifications off, the numbers come from
        // MainApplication and the trailer arguments are not used.
        if (notifications) {
            if (
                    main_app.getTrailer1_OnNotification()
                    ||
                    main_app.getTrailer1_OffNotification()
                    )
            {
                trailer1send = trailer1;
            }
            if (
                    main_app.getTrailer2_OnNotification()
                    ||
                    main_app.getTrailer2_OffNotification()
                    )
            {
                trailer2send = trailer2;
            }
        }
        else {
            trailer1send = main_app.getTrailer1();
            trailer2send = main_app.getTrailer2();
        }
        // The expected end time is sent both as a Date and as its epoch milliseconds.
        Date dato = main_app.getForv_slut_Calendar().getTime();
        Tms_status tms_status = new Tms_status(0L,0L,
                MainApplication.global_account,
                main_app.getLoennr(),
                main_app.getVognnr(),
                trailer1send,
                trailer2send,
                status,
                dato,
                dato.getTime(),
                main_app.getStatusLand(),
                main_app.getStatusPostnr(),
                main_app.getStatusLokations_kode(),
                main_app.getSprogKode(),
                main_app.getGpsModule().getOdo_KM()
        );

        // The Tms_data object is created only for what its constructor does with the "STATUS"
        // JSON; no reference to it is kept.
        new Tms_data(
            getApplicationContext(),
            "STATUS",
            tms_status.toJSON(),
            null,
            null
        );

    }



}
