/*
 * Runs a one-field numeric keypad dialog: two rows of digit keys append to a read-only field, a
 * delete button trims or clears it, and OK returns the entered number to the caller. Each edit is
 * copied into input model 0 and also into the base input model. The base model carries the
 * validators read from the intent extras, so the OK step validates that model alone. No code here
 * sets the selected index, so it keeps its default of 0 and keys always write to model 0.
 */
package com.fl.and.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fl.and.data.FormularType;
import com.fl.android.MainApplication;
import com.fl.android.R;

public class DialogKeyTal extends KeyboardActivityBase {
	
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreate");
		
		// Unique elements
		bundle = getIntent().getExtras();
		// Inflated into the root after the header added by the base class, so the field sits above
		// the keys that onPostCreate adds later.
		getLayoutInflater().inflate(R.layout.kb_input_1del, getRootView()); //template for formular element

		Button del = (Button) findViewById(R.id.kb_delbutton);
		del.setOnClickListener(this);
		
		// Clears the field and both models in one go. Returning false leaves the event unconsumed;
		// a click that follows finds the text empty, so the delete branch in onClick removes
		// nothing.
		del.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				getInputModel(0).text = "";
				edit.setText("");

				getBaseInputModel().text = "";
				
				return false;
			}
		});
		
		MainApplication mapp = (MainApplication)getApplication();
		del.setText(mapp.getSprogText(SPROG_KEYBOARDBASE_DIALOG_INPUT+"Button\u00a4Delete", "."));
		
		// output / input
		edit = (EditText) findViewById(R.id.kb_editText0);
		// TYPE_NULL keeps the system soft keyboard closed, so text reaches the field only through
		// this dialog's keys.
		edit.setInputType(android.text.InputType.TYPE_NULL);
		edit.setCursorVisible(false);
		edit.setLongClickable(false);
		// Model 0 gets no validators of its own, so pre_validate in onClick accepts any digit
		// string; the rules from the extras sit on the base model and run only on OK.
		addInputModel(new InputModel(R.id.kb_editText0));
		
		// validation
		setSuperValidatorsFromBundle(FormularType.TAL);		
		
		// A preset seeds the field and both models; it is not checked against the validators
		// here.
		String testtxt = bundle.getString(KeyboardActivityBase.KEYBOARD_PRESET);
		if (testtxt != null){
			edit.setText(testtxt);
			getInputModel(0).text = testtxt;
			getBaseInputModel().text = testtxt;
		}
		
    	// keyboard
		addKeyRow( new KeyRow(new KeyModel []{
				new KeyModel (KeyboardActivityBase.style_red,"1","1", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"2","2", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"3","3", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"4","4", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"5","5", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
			}
		));
		
		addKeyRow( new KeyRow(new KeyModel []{
				new KeyModel (KeyboardActivityBase.style_red,"6","6", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"7","7", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"8","8", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"9","9", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
				new KeyModel (KeyboardActivityBase.style_red,"0","0", KeyboardActivityBase.WEIGHT_EVEN, generateId()),
			}
		));

	}

	@Override
	public void superValidator() {
		// NOT USED !!
	}
	
    /**
     * An empty field closes with an empty result and skips validation. Otherwise the base model
     * checks the text; on success the text is parsed and printed again, so "007" returns "7",
     * while "99999999999" overflows int, throws, and returns an empty result. On failure the
     * messages are shown one per line and the dialog stays open.
     */
    public void onClick_OK(){
		if (getInputModel(0).text.length() == 0){
        	getBaseInputModel().getFeedback().clear();
			close("");
			return;
		}
		
		if ( getBaseInputModel().validate()){
			String ret = "";
    		try {
    			Integer tal = Integer.parseInt(getInputModel(0).text);
    			ret += tal.toString();
    		} catch (NumberFormatException nfe) {
    			ret = "";
    		}
			close(ret);
		} else {
			Toast toast = Toast.makeText(getBaseContext(), getBaseInputModel().getFeedbackAppendedTekst(), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private void close(String ret) {
		Intent it = new Intent(this,DialogKeyTal.class);
		it.putExtra(RETURN_TEXT, ret); 
		setResult(Activity.RESULT_OK,it);
		finish();
	}
	
	public void onClick(View v) {
		Log.i(TAG,"onClick KeyValue: " + getKeyValue(v.getId()) + ", InputSelected: " + getInput_selected());

		// Only generated keys are in the key index, so a null value means some other view, such as
		// the delete button.
		if (getKeyValue(v.getId()) == null){ //DEL
			if (v.getId() == R.id.kb_delbutton){
				String indhold = getInputModel(0).text;
				if (indhold.length() > 0){
					getInputModel(0).text = indhold.substring(0, indhold.length()-1);
					edit.setText(getInputModel(0).text);
					getBaseInputModel().text = getInputModel(0).text;
				}
			}
			return;
		}
		
		String f = getInputModel(getInput_selected()).text + getKeyValue(v.getId());
		if ( getInputModel(0).pre_validate(f)){
			getInputModel(0).text = f;
			edit.setText(f);
			getBaseInputModel().text = f;			
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
}
