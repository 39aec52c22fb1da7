/*
 * Shows a question's subject and a row of equal-width buttons, one per option string, and finishes
 * with the picked option's zero-based index as text under "RETURNTEXT". Callers build the launch
 * Intent with createIntent, and onCreate reads it back through the same two extra keys. Each
 * resume hands the activity to LockOnResume.
 */
package com.fl.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fl.and.extern.LockOnResume;
import com.fl.util.LogToFile;

/**
 * Choice dialog for type 3 questions with few options: the subject and one button per option. A
 * pick returns the option's index under "RETURNTEXT", as SporgsmaalModel.toAnswerTxt reads it.
 */
public class DialogInputValgfelt extends Activity {

	private static final String TAG = "DialogInputValgfelt";

	private static final String EMNE = "EMNE";
	private static final String PARAMETERS = "PARAMETERS";

	/**
	 * The parameters become the button labels in array order, so the returned index maps back only
	 * against this same array.
	 */
	public static Intent createIntent(Context context, String emne, String[] parameters) {
		Intent intent = new Intent(context, DialogInputValgfelt.class);
		intent.putExtra(EMNE, emne);
		intent.putExtra(PARAMETERS, parameters);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogToFile.log(TAG, "onCreate");

		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input_valgfelt);
		// The width is set after the content view so the dialog spans the screen while its height
		// follows the buttons.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		Bundle bundle = getIntent().getExtras();
		TextView emne = (TextView) findViewById(R.id.valgfelt_emne);
		emne.setText(bundle.getString(EMNE));

		// A missing PARAMETERS extra gives null here and the loop throws; an empty array gives a
		// dialog with no buttons, left only by back with no result.
		String[] parameters = bundle.getStringArray(PARAMETERS);
		LinearLayout buttons = (LinearLayout) findViewById(R.id.valgfelt_buttons);
		for (int i = 0; i < parameters.length; i++) {
			// This final copy is what the listener captures, so each button keeps its own
			// position.
			final int index = i;
			Button button = new Button(this);
			button.setText(parameters[i]);
			// Width 0 with weight 1 gives every button an equal share of the row; for example,
			// three options get a third each.
			button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The index goes back as a string, so the second button returns "1".
					intent.putExtra("RETURNTEXT", "" + index);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			buttons.addView(button);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogToFile.log(TAG, "onResume");
		LockOnResume.isLocked_ToLogin(this);
	}
}
