/*
 * Lets the user edit two trailer values and the forvogn flag, and writes the trailers back to the
 * shared MainApplication only when OK is pressed. onCreate fills the localized labels and copies
 * the current trailers into the application's "old" trailer fields. onStart loads working copies
 * from the application, and onResume shows them on the buttons. The trailer buttons open
 * DialogKeyAlfaNumerisk, and onActivityResult stores the returned text in the matching working
 * copy. onFrakoble blanks both copies, and onOK commits them and finishes with RESULT_OK; the
 * checkbox, unlike the trailers, writes to the application on every click.
 */
package com.fl.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fl.and.extern.LockOnResume;
import com.fl.and.keyboard.DialogKeyAlfaNumerisk;
import com.fl.util.LogToFile;

/**
 * Tilknytning og frakobling af trailere.
 *
 */
public class Activity_trailer extends Activity {

    private static final String TAG = "Activity_trailer";

    private ActivityHeader activityHeader;

    private Button button_frakoble;
    private Button button_ok;
    private Button button_trailer1;
    private Button button_trailer2;

    /**
     * Working copies of the two trailers; the application is only updated from them in onOK, so
     * edits and clearing can be abandoned without touching shared state.
     */
    private String edit_trailer1;
    private String edit_trailer2;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * working copy receives the dialog text.
     */
    private static final int DIALOG_TRAILER_1 = 100;
    private static final int DIALOG_TRAILER_2 = 110;

    /**
     * Used by Activity_vehicle as the status type when it sends trailer statuses, with the current
     * trailers for TRAILER_PAA and the old ones for TRAILER_AF.
     */
    public static String TRAILER_PAA = "Trailer på";
    public static String TRAILER_AF = "Trailer af";

    /**
     * Extra read in onCreate and put back unchanged in the result intent built by onOK.
     */
    public static final String STATUS_INTENT_KEY = "status";

    private String status_key;

    private MainApplication main_app;

    private CheckBox forvognCheckBox;

    /**
     * Prefix for every language-text key on this screen; each lookup appends a suffix, such as
     * "TXT¤Header" for the header text.
     */
    private static final String SPROG_DIALOG = "Change_Trailer¤Main_Window¤Change_Trailer¤";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra gives null when the caller sent no status, and that null is what onOK
        // hands back.
        status_key = getIntent().getStringExtra(STATUS_INTENT_KEY);

        LogToFile.initLogging();
        LogToFile.log(TAG, "onCreate " + status_key);

        main_app = (MainApplication) getApplication();

        setContentView(R.layout.trailer_activity);

        activityHeader = new ActivityHeader(this);

        TextView tv_trailer_startet = (TextView) findViewById(R.id.trailer_startet_textView);
        tv_trailer_startet.setText(main_app.getSprogText(SPROG_DIALOG + "TXT¤Header", "."));

        /** Tilhørende trailer 1 **/
        button_trailer1 = (Button) findViewById(R.id.linearLayout_trailer1_button);
        button_trailer2 = (Button) findViewById(R.id.linearLayout_trailer2_button);

        TextView tv_trailer1 = (TextView) findViewById(R.id.linearLayout_trailer1_text);
        tv_trailer1.setText(main_app.getSprogText(SPROG_DIALOG + "TXTBOX¤Header_Trailer_1","."));
        TextView tv_trailer2 = (TextView) findViewById(R.id.linearLayout_trailer2_text);
        tv_trailer2.setText(main_app.getSprogText(SPROG_DIALOG + "TXTBOX¤Header_Trailer_2","."));

        forvognCheckBox = (CheckBox) findViewById(R.id.linearLayout_forvogn_checkBox);
        // The checkbox starts from the application's value, and the listener writes each change
        // straight back, so OK is not needed for this flag.
        forvognCheckBox.setChecked(main_app.isForvogn());
        forvognCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_app.setForvogn(((CheckBox) v).isChecked());
            }
        });
        TextView tv_forvogn = (TextView) findViewById(R.id.linearLayout_forvogn_text);
        tv_forvogn.setText(main_app.getSprogText(SPROG_DIALOG + "TXTBOX¤Header_Forvogn","."));


        button_frakoble = ((Button) findViewById(R.id.trailer_frakoble));
        button_frakoble.setText(main_app.getSprogText(SPROG_DIALOG + "Button¤Disconnect","."));

        button_ok = ((Button) findViewById(R.id.trailer_ok));
        button_ok.setText(main_app.getSprogText(SPROG_DIALOG + "Button¤Confirm","."));

        // Saves the trailers as they were on entry; Activity_vehicle sends these old values with
        // the TRAILER_AF status.
        main_app.setTrailer1_old(main_app.getTrailer1());
        main_app.setTrailer2_old(main_app.getTrailer2());

    }


    /**
     * Denne "ignorerer" tilbage knappen!
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {

        super.onResume();

        LockOnResume.isLocked_ToLogin(this);

        activityHeader.resume();

        // Shows the working copies on the two buttons each time the screen comes to the front.
        button_trailer1.setText(edit_trailer1);
        button_trailer2.setText(edit_trailer2);

    }

    @Override
    protected void onStart() {

        super.onStart();

        // Reloads the working copies from the application every time the activity starts.
        edit_trailer1 = main_app.getTrailer1();
        edit_trailer2 = main_app.getTrailer2();

    }

    /**
     * Til tilknytnings af trailer 1
     */
    public void setTrailer1(View view) {
        Intent intent = new Intent(getApplicationContext(),
                DialogKeyAlfaNumerisk.class);
        intent.putExtra("TITLE",main_app.getSprogText(SPROG_DIALOG + "TXTBOX¤Header_Trailer_1","."));
        // The rule string "<=8" goes to the keyboard dialog under SUPERVALID_0 for the dialog to
        // apply to the entry; setTrailer2 sends the same rule.
        intent.putExtra("SUPERVALID_0", "<=8");
        startActivityForResult(intent, DIALOG_TRAILER_1);
    }

    /**
     * Til tilknytnings af trailer 2
     */
    public void setTrailer2(View view) {
        Intent intent = new Intent(getApplicationContext(),
                DialogKeyAlfaNumerisk.class);
        intent.putExtra("TITLE", main_app.getSprogText(SPROG_DIALOG + "TXTBOX¤Header_Trailer_2","."));
        intent.putExtra("SUPERVALID_0", "<=8");
        startActivityForResult(intent, DIALOG_TRAILER_2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogToFile.log(TAG, "resultCode:" + resultCode);

        // A cancelled or failed dialog leaves both working copies as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case DIALOG_TRAILER_1:
                // RETURNTEXT carries the text typed in the dialog; it replaces only the copy for
                // the request code that came back.
                edit_trailer1 = data.getStringExtra("RETURNTEXT");
                Log.i(TAG, edit_trailer1);
                break;

            case DIALOG_TRAILER_2:
                edit_trailer2 = data.getStringExtra("RETURNTEXT");
                Log.i(TAG, edit_trailer2);
                break;
        }

    }

    /**
     * Denne knap slaaes fra
     */
    public void onFrakoble(View view) {


        // Clears only the working copies and the button texts; the application keeps its trailers
        // until onOK commits the blanks.
        edit_trailer1 = "";
        edit_trailer2 = "";

        button_trailer1.setText(edit_trailer1);
        button_trailer2.setText(edit_trailer2);

    }


    /**
     * Gemmer trailerne og lukker
     */
    public void onOK(View view) {

        // The result intent returns the status key received in onCreate, so the caller can tell
        // which status opened this screen.
        Intent go2kont = new Intent(this, Activity_trailer.class);
        go2kont.putExtra(STATUS_INTENT_KEY, status_key);
        setResult(Activity.RESULT_OK, go2kont);

        // Commits the working copies, including blanks set by onFrakoble, before the activity
        // closes.
        main_app.setTrailer1(edit_trailer1);
        main_app.setTrailer2(edit_trailer2);

        finish();

    }


}
