/*
 * Shows one read-only text field with an on-screen keypad of digits and capital letters plus a
 * delete button, and returns the typed text to the caller as the RETURNTEXT extra of an OK result.
 * onCreate builds the layout, sets up one InputModel that carries the validators from the
 * launching bundle, applies any KEYBOARD_PRESET text and adds the key rows. Each key press goes
 * through onClick, which appends the key's value only when model 0 accepts the new text, and
 * writes model 0's text and the field together. onClick_OK runs full validation and either
 * finishes with the text or shows the model's feedback.
 */
package com.fl.and.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fl.and.data.FormularType;
import com.fl.android.MainApplication;
import com.fl.android.R;

public class DialogKeyAlfaNumerisk extends KeyboardActivityBase 
{
	private EditText inputField0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		bundle = this.getIntent().getExtras();      
        this.getLayoutInflater().inflate(R.layout.kb_input_1del, getRootView());
		
        Button delBTN = (Button)findViewById(R.id.kb_delbutton);
        delBTN.setOnClickListener(this);

        delBTN.setOnLongClickListener(new View.OnLongClickListener()
        {
			@Override
			public boolean onLongClick(View v)
			{
	 	        // Long press empties the model and the field together. Returning false leaves the
	 	        // press unconsumed, so the ordinary click may follow; it then finds empty text and
	 	        // deletes nothing.
	 	        getInputModel(0).text = "";
		        inputField0.setText("");
				return false;
			}
        });
        
        // The label comes from the application's text table under this key, with "." as the
        // fallback.
        delBTN.setText(((MainApplication)getApplication()).getSprogText("KEYBOARDBASE\u00a4Dialog\u00a4Input\u00a4Button\u00a4Delete", "."));
        
        
		inputField0 = (EditText)findViewById(R.id.kb_editText0);
		// TYPE_NULL keeps the system soft keyboard from opening, so text comes from the key rows;
		// the cursor and long-press menu are turned off as well.
		inputField0.setInputType(InputType.TYPE_NULL);
		inputField0.setCursorVisible(false);
		inputField0.setLongClickable(false);

		
		// Model 0 is bound to the field's id, and the bundle's validators for the TEKST form type
		// are copied into it, so this one model carries all checks used in onClick and onClick_OK.
		InputModel im = new InputModel(R.id.kb_editText0);
		addInputModel(im);
		setSuperValidatorsFromBundle(FormularType.TEKST);
		copySupervalidatorsToInputModel(im);

	    // A preset is stored and shown without validation; it is checked only when OK is pressed.
	    String preset = bundle.getString("KEYBOARD_PRESET");
	    if(preset != null)
	    {
	    	inputField0.setText(preset);
	        getInputModel(0).text = preset;
	    }
	    

		// Digits use the red key style and letters the green one; every key gets a generated view
		// id that onClick uses to look up its value.
		addKeyRow(new KeyRow(new KeyModel[] {
				new KeyModel(R.layout.templ_key_but_style_red, "1", "1", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "2", "2", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "3", "3", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "4", "4", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "5", "5", 1, generateId())
				}));		
		
		addKeyRow(new KeyRow(new KeyModel[] {
				new KeyModel(R.layout.templ_key_but_style_red, "6", "6", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "7", "7", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "8", "8", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "9", "9", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "0", "0", 1, generateId())
				}));		

		addKeyRow(new KeyRow(new KeyModel[] {
				new KeyModel(R.layout.templ_key_but_style_green, "A", "A", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "B", "B", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "C", "C", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "D", "D", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "E", "E", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "F", "F", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "G", "G", 1, generateId())
				}));		
		
		addKeyRow(new KeyRow(new KeyModel[] {
				new KeyModel(R.layout.templ_key_but_style_green, "H", "H", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "I", "I", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "J", "J", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "K", "K", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "L", "L", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "M", "M", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "N", "N", 1, generateId())
				}));		

		addKeyRow(new KeyRow(new KeyModel[] {
				new KeyModel(R.layout.templ_key_but_style_green, "O", "O", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "P", "P", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "Q", "Q", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "R", "R", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "S", "S", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "T", "T", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "U", "U", 1, generateId())
				}));		

		// The last two keys carry empty strings, so they add no character to the text.
		addKeyRow(new KeyRow(new KeyModel[] {
				new KeyModel(R.layout.templ_key_but_style_green, "V", "V", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "W", "W", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "X", "X", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "Y", "Y", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "Z", "Z", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "", "", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_green, "", "", 1, generateId())
				}));		
	}

	@Override
	public void onClick(View v) 
	{
		Log.i(TAG, "onClick KeyValue: " + getKeyValue(v.getId()) + ", InputSelected: " + getInput_selected());
		
		// A null key value means the view is not a generated key; then only the delete button is
		// handled, and any other view returns with nothing changed.
		if(getKeyValue(v.getId()) == null)
		{			
			if(v.getId() == R.id.kb_delbutton)
			{
				Log.i(TAG, "Delete");
				String tmp = getInputModel(0).text;
				// The length check keeps delete on empty text from calling substring with an end
				// of -1; "AB" becomes "A".
				if(tmp.length() > 0)
				{
					tmp = tmp.substring(0, tmp.length()-1);
		 			getInputModel(0).text = tmp;
		 			inputField0.setText(getInputModel(0).text);
 				}
				
			}
			
			return;
		}
		else
		{
			// The candidate is the selected model's text plus the key value, e.g. "AB" and key "7"
			// give "AB7"; it is checked and stored on model 0.
			String tmp = getInputModel(getInput_selected()).text + getKeyValue(v.getId());
			if(getInputModel(0).pre_validate(tmp))
			{
	 			getInputModel(0).text = tmp;
	 			inputField0.setText(tmp);
			}
		}
	}



	/**
	 * With a single field, focus and touch need no handling; onTouch returns false so the event is
	 * not consumed.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return false;
	}




	/**
	 * Empty because one field has nothing to combine; model 0 does all checking.
	 */
	@Override
	public void superValidator() 
	{
	}


	@Override
	public void onClick_OK() 
	{
		// On success the text goes back as RETURNTEXT with RESULT_OK and the activity closes; on
		// failure the dialog stays open and the model's feedback is shown briefly.
		if(getInputModel(0).validate())
		{
		    Intent intent = new Intent(this, DialogKeyAlfaNumerisk.class);
		    intent.putExtra("RETURNTEXT", getInputModel(0).text);
		    setResult(Activity.RESULT_OK, intent);
		    finish();
		}
		else
		{
			Toast t = Toast.makeText(getBaseContext(), getInputModel(0).getFeedbackAppendedTekst(), Toast.LENGTH_SHORT);
			t.show();
		}

	}




}
