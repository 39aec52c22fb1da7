/*
 * Runs a time-entry dialog with separate hour and minute fields that share one digit keypad. Focus
 * decides which field the keys write to. A tap on a field marks its model touched, so the next key
 * starts the value afresh instead of appending. Each field has its own range rules, checked per
 * keystroke. OK pads both fields to two digits, joins them into the base model and checks that
 * against the validators read from the intent extras before returning the joined text.
 */
package com.fl.and.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.and.data.FormularType;
import com.fl.android.MainApplication;
import com.fl.android.R;
import com.fl.util.DateTimeTools;

public class DialogKeyTid extends KeyboardActivityBase {
	
	public static final String SPROG_KEYBOARD_INPUT_TIME_TXT = "KEYBOARD\u00a4Input\u00a4Time\u00a4TXT\u00a4";

	private EditText hourEdit;
	private EditText minuteEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreate");

		bundle = getIntent().getExtras();
		getLayoutInflater().inflate(R.layout.kb_input_2, getRootView()); //format + strekke input

		hourEdit = (EditText) findViewById(R.id.kb_editText0);
		hourEdit.setInputType(android.text.InputType.TYPE_NULL);
		hourEdit.setCursorVisible(false);
		hourEdit.setLongClickable(false);
		// The activity itself is the touch and focus listener; onTouch turns a press into the
		// touched flag and onFocusChange into the selected index.
		hourEdit.setOnTouchListener(this);
		hourEdit.setOnFocusChangeListener(this);
		
		minuteEdit = (EditText) findViewById(R.id.kb_editText1);
		minuteEdit.setInputType(android.text.InputType.TYPE_NULL);
		minuteEdit.setCursorVisible(false);
		minuteEdit.setLongClickable(false);
		minuteEdit.setOnTouchListener(this);
		minuteEdit.setOnFocusChangeListener(this);
		
		InputModel hourInputModel = new InputModel(R.id.kb_editText0);
		// The hour model gets the rules ">=0" and "<24", and the minute model below gets ">=0" and
		// "<60"; onClick checks these per keystroke, apart from the base model rules used on OK.
		hourInputModel.addValidator(ValidatorFactory.getValidator(FormularType.TAL, ">=0", null));
		hourInputModel.addValidator(ValidatorFactory.getValidator(FormularType.TAL, "<24", null));
		// Starting touched makes the first key replace any preset instead of appending to it.
		hourInputModel.isTouched = true;
		addInputModel( hourInputModel );

		InputModel minutInputModel = new InputModel(R.id.kb_editText1);
		minutInputModel.addValidator(ValidatorFactory.getValidator(FormularType.TAL, ">=0", null));
		minutInputModel.addValidator(ValidatorFactory.getValidator(FormularType.TAL, "<60", null));
		minutInputModel.isTouched = true;
		addInputModel( minutInputModel );
		
		// text
		TextView txt = (TextView) findViewById(R.id.edit_info1);
		MainApplication mapp = (MainApplication)getApplication();
		txt.setText(mapp.getSprogText(SPROG_KEYBOARD_INPUT_TIME_TXT+"Hour", "."));
		txt = (TextView) findViewById(R.id.edit_info2);
		txt.setText(mapp.getSprogText(SPROG_KEYBOARD_INPUT_TIME_TXT+"Minutes", "."));
		
		setSuperValidatorsFromBundle(FormularType.TID);
		
		String testtxt = bundle.getString(KeyboardActivityBase.KEYBOARD_PRESET);
		if (testtxt != null){
			int[] intTime;
			// Index 0 is used as the hour and index 1 as the minute, each padded to two digits, so
			// 9 becomes "09". The base model text is left alone here because OK rebuilds it from
			// both fields.
			intTime = DateTimeTools.getTimeAsIntsFromString(testtxt);
			
			hourInputModel.text = String.format("%02d", intTime[0]);
			minutInputModel.text = String.format("%02d", intTime[1]);
			
			hourEdit.setText( hourInputModel.text );
			minuteEdit.setText( minutInputModel.text );
		}
		
    	// keyboard
		KeyModel[] f1 = new KeyModel[]{
				new KeyModel (KeyboardActivityBase.style_red,"1","1", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"2","2", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"3","3", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"4","4", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"5","5", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
					};

		KeyModel[] f2 = new KeyModel[]{
				new KeyModel (KeyboardActivityBase.style_red,"6","6", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"7","7", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"8","8", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"9","9", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"0","0", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
					};
		

		
		addKeyRow( new KeyRow(f1) );
		addKeyRow( new KeyRow(f2) );
	}

	@Override
	public void superValidator() {
		//DOES NOTHING !!
	}
	
    /**
     * Pads each field to two digits first, so an empty hour becomes "00" and a minute of "5"
     * becomes "05"; an hour of "9" with that minute gives the base text "0905". The visible fields
     * are updated as well, so they show what is validated.
     */
    public void onClick_OK(){
		if (getInputModel(0).text.length() == 0){
			getInputModel(0).text = "00" + getInputModel(0).text;
			hourEdit.setText(getInputModel(0).text);
		}
		if (getInputModel(0).text.length() == 1){
			getInputModel(0).text = "0" + getInputModel(0).text;
			hourEdit.setText(getInputModel(0).text);
		}
		if (getInputModel(1).text.length() == 0){
			getInputModel(1).text = "00" + getInputModel(1).text;
			minuteEdit.setText(getInputModel(1).text);
		}
		if (getInputModel(1).text.length() == 1){
			getInputModel(1).text = "0" + getInputModel(1).text;
			minuteEdit.setText(getInputModel(1).text);
		}

		getBaseInputModel().text = getInputModel(0).text + getInputModel(1).text;
		if ( getBaseInputModel().validate()){
			Intent it = new Intent(this,DialogKeyTid.class);
			it.putExtra(RETURN_TEXT, getBaseInputModel().text); 
			setResult(Activity.RESULT_OK,it);
			finish();
		} else {
			Toast toast = Toast.makeText(getBaseContext(), getBaseInputModel().getFeedbackAppendedTekst(), Toast.LENGTH_SHORT);
			toast.show();
		}
	}


	public void onClick(View v) {
		Log.i(TAG,"onClick KeyValue: " + getKeyValue(v.getId()) + ", InputSelected: " + getInput_selected());
		
		if (getInput_selected() == -1) return; //intet valgt

		// Trace for a hour field just tapped: key 1 replaces the content with "1" because the
		// model is touched; key 5 then appends to make "15" if the rules accept it; a field
		// holding "07" is full and zero-led, so key 3 restarts it as "3".
		String current = getInputModel(getInput_selected()).text;
		String key = getKeyValue(v.getId());
		String f = current + key;
		// pre_validate also replaces the selected model's feedback list with the messages for f.
		boolean brugValidering = getInputModel(getInput_selected()).pre_validate(f);

		// a full field starting with 0 is never appended to
		if ( (current.startsWith("0") || current.startsWith("00")) && current.length() == 2 ){
			brugValidering = false;
		}
		// append only to an untouched field when the result is valid, otherwise start over with the key
		if ( brugValidering && !getInputModel(getInput_selected()).isTouched ){
			key = f;
		}
		// A three-digit key can only come from the append branch when the rules accepted f; the
		// press is then ignored and the field keeps its two digits.
		if (key.length() > 2) return;

		getInputModel(getInput_selected()).text = key;
		getInputModel(getInput_selected()).isValid = true;
		// Clearing touched lets the following keys append until the field is tapped again.
		getInputModel(getInput_selected()).isTouched = false;
		switch(getInput_selected()){
			case 0: hourEdit.setText(key); break;
			case 1: minuteEdit.setText(key); break;
		}
		superValidator();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			Log.i(TAG,"onTouch " + getInput_selected());
			// Tapping a field marks it touched so the next key replaces its content. The tapped
			// field is taken from the view, as focus moves to it only after the press.
			getInputModel(v.getId() == R.id.kb_editText1 ? 1 : 0).isTouched = true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The index chosen here is the model that onClick writes to; -1 on focus loss makes
		// onClick ignore keys until a field gains focus again.
		if (hasFocus){
			switch (v.getId()) {
			case R.id.kb_editText0:
				setInput_selected(0);
				break;
			case R.id.kb_editText1:
				setInput_selected(1);
				break;
			case R.id.kb_editText2:
				setInput_selected(2);
				break;
			default:
				break;
			}
		} else {
			setInput_selected(-1); //udstyr os med ingen valgt
		}

		Log.i(TAG,"onFocusChange selected: " + getInput_selected() + " hasFocus " + hasFocus);
	}
}
