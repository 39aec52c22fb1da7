/*
 * Dialog window for typing free text. The subject is either shown as a label or, when NY is set,
 * typed in a second field. The extras set the title, subject, start text, length limit, whether OK
 * is shown, and up to ten SUPERVALID_n rules, which become validators on inputModel. OK copies the
 * text into inputModel and returns it only when inputModel.validate passes; otherwise a toast
 * shows the collected feedback. Cancel returns RESULT_CANCELED.
 */
package com.fl.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.and.data.FormularType;
import com.fl.and.extern.LockOnResume;
import com.fl.and.keyboard.InputModel;
import com.fl.and.keyboard.ValidatorBase;
import com.fl.and.keyboard.ValidatorFactory;
import com.fl.util.LogToFile;

/**
 * Free text dialog: a type 4 answer in DialogSporgsmaal, or a new message (NY) where the subject is
 * typed too. The text is held to MAXLENGTH and checked with the SUPERVALID_n rules as the keyboard
 * dialogs check theirs; OK returns "TEKST", and "EMNE" when NY.
 */
public class DialogInputFritekst extends Activity {

	private static final String TAG = "DialogInputFritekst";

	private static final String SPROG_DIALOG = "MESSAGE¤Dialog¤New_message¤";
	private static final String SPROG_VALIDATE = "QUESTION¤Validate¤Input¤";
	private static final int MAX_VALIDATORS = 10;

	private MainApplication main_app;
	private EditText emne_edit;
	private EditText tekst_edit;
	private boolean ny;
	private final InputModel inputModel = new InputModel(R.id.fritekst_tekst);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogToFile.log(TAG, "onCreate");

		main_app = (MainApplication) getApplication();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside does not close the dialog, so a stray touch cannot discard the typed
		// text.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_input_fritekst);
		// Makes the window as wide as the screen, with its height following the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		Bundle bundle = getIntent().getExtras();
		// The caller must supply extras, as every read below goes through this bundle.
		ny = bundle.getBoolean("NY", false);

		TextView titel = (TextView) findViewById(R.id.fritekst_titel);
		titel.setText(bundle.getString("TITEL", ""));
		// An empty title hides the title view rather than leaving a blank line.
		if (titel.getText().length() == 0)
			titel.setVisibility(View.GONE);

		// Without NY the subject is only shown; with NY it is typed in its own field.
		TextView emne = (TextView) findViewById(R.id.fritekst_emne);
		emne_edit = (EditText) findViewById(R.id.fritekst_emne_edit);
		if (ny) {
			emne.setVisibility(View.GONE);
			emne_edit.setText(bundle.getString("EMNE", ""));
			emne_edit.setHint(main_app.getSprogText(SPROG_DIALOG + "TXT¤Subject", "."));
		} else {
			emne.setText(bundle.getString("EMNE", ""));
			emne_edit.setVisibility(View.GONE);
		}

		tekst_edit = (EditText) findViewById(R.id.fritekst_tekst);
		int maxlength = bundle.getInt("MAXLENGTH", 0);
		// A MAXLENGTH of 0, or none given, means no limit; e.g. 500 cuts typing or pasting at 500
		// characters.
		if (maxlength > 0)
			tekst_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
		String tekst = bundle.getString("TEKST");
		// Without TEKST the field starts empty and shows the hint.
		if (tekst != null)
			tekst_edit.setText(tekst);
		tekst_edit.setHint(main_app.getSprogText(SPROG_DIALOG + "TXT¤Text", "."));

		// Rules from SUPERVALID_0 upward, stopping at the first gap; feedback texts as in
		// KeyboardActivityBase.setSuperValidatorsFromBundle
		for (int i = 0; i < MAX_VALIDATORS; i++) {
			String regex = bundle.getString("SUPERVALID_" + i);
			// The numbering must be contiguous: given SUPERVALID_0 and SUPERVALID_2, only rule 0
			// is read.
			if (regex == null)
				break;
			String defsprog = "invalid " + regex;
			ValidatorBase vb = ValidatorFactory.getValidator(FormularType.FORMULARTEXT, regex, defsprog);
			// The language key is the prefix, the FORMULARTEXT type value and the validator's
			// rule, with defsprog passed as the default text.
			String sprogtekst = main_app.getSprogText(SPROG_VALIDATE + FormularType.FORMULARTEXT.value + "¤" + vb.rule, defsprog);
			// A {1} placeholder is replaced by the validator's value; e.g. "min {1}" with value 1
			// becomes "min 1".
			vb.feedback = sprogtekst.replace("{1}", vb.value + "");
			inputModel.addValidator(vb);
		}

		Button okButton = (Button) findViewById(R.id.fritekst_ok_button);
		okButton.setText(main_app.getSprogText(SPROG_DIALOG + (ny ? "Button¤Send" : "Button¤OK"), "."));
		// BUTTON_OK defaults to true, so OK shows unless the caller sets it to false.
		if (!bundle.getBoolean("BUTTON_OK", true))
			okButton.setVisibility(View.GONE);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subject is not part of inputModel, so only the text goes through the rules.
				inputModel.text = tekst_edit.getText().toString();
				if (inputModel.validate()) {
					Intent intent = new Intent();
					intent.putExtra("TEKST", inputModel.text);
					if (ny)
						intent.putExtra("EMNE", emne_edit.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(getBaseContext(), inputModel.getFeedbackAppendedTekst(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button cancelButton = (Button) findViewById(R.id.fritekst_cancel_button);
		cancelButton.setText(main_app.getSprogText(SPROG_DIALOG + "Button¤Cancel", "."));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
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
