/*
 * Shows a popup without a title, holding the text from the popuptext extra and an OK button
 * labelled from popupok. The button only closes the popup, and the LockOnResume check runs on each
 * resume.
 */
package com.fl.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fl.and.extern.LockOnResume;
import com.fl.util.LogToFile;

/**
 * Popup med en tekst ("popuptext") og en knap ("popupok").
 *
 */
public class Activity_popup extends Activity {

    private static final String TAG = "Activity_popup";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogToFile.log(TAG, "onCreate");

        // requestWindowFeature must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_activity);

        TextView text = (TextView) findViewById(R.id.popup_text);
        text.setText(getIntent().getStringExtra("popuptext"));

        Button ok = (Button) findViewById(R.id.popup_ok);
        // The button label is passed in by the caller rather than read from the language texts.
        ok.setText(getIntent().getStringExtra("popupok"));
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Lukkes uden resultat: Activity_status læser kun data ved RESULT_OK
                finish();
            }
        });

    }

    @Override
    protected void onResume() {

        super.onResume();
        LogToFile.log(TAG, "onResume");

        LockOnResume.isLocked_ToLogin(this);

    }

}
