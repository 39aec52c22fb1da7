/*
 * Shows one read-only field with a digit keypad, a comma key and a delete button, for entering a
 * decimal number that goes back to the caller as RETURNTEXT. Model 0 holds the text checked per
 * key, while the base input model carries the bundle's DECIMALTAL validators; every change to the
 * text is written to both models and the field. onClick_OK returns an empty string at once for
 * empty input, and otherwise returns the text only if the base model validates.
 */
package com.fl.and.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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

public class DialogKeyDecimal extends KeyboardActivityBase 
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
	 	        getInputModel(0).text = "";
		        inputField0.setText("");
		        // Unlike the text dialog, long press also clears the base model, which is what OK
		        // validates.
		        getBaseInputModel().text = "";
				return false;
			}
        });
		
        delBTN.setText(((MainApplication)getApplication()).getSprogText("KEYBOARDBASE\u00a4Dialog\u00a4Input\u00a4Button\u00a4Delete", "."));

		inputField0 = (EditText)findViewById(R.id.kb_editText0);
		inputField0.setInputType(InputType.TYPE_NULL);
		inputField0.setCursorVisible(false);
		inputField0.setLongClickable(false);
		
		// The field shows at most 15 characters; onClick checks the same limit so the models never
		// hold more than the field shows.
		InputFilter[] FilterArray = new InputFilter[1];		
		FilterArray[0] = new InputFilter.LengthFilter(15);
		inputField0.setFilters(FilterArray);
		
		InputModel im = new InputModel(R.id.kb_editText0);
		addInputModel(im);
		// The bundle's validators are not copied into model 0, so per-key checks use only model
		// 0's own validators and the full rules apply at OK.
		setSuperValidatorsFromBundle(FormularType.DECIMALTAL);

		// A preset goes into the field and both models without validation.
		if(bundle != null)
		{
		    String preset = bundle.getString("KEYBOARD_PRESET");
		    if(preset != null)
		    {
		    	inputField0.setText(preset);
		        getInputModel(0).text = preset;
		        getBaseInputModel().text = preset;
		    }
		}
	    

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

		// The comma is the decimal separator, in its own row.
		addKeyRow(new KeyRow(new KeyModel[] {
				new KeyModel(R.layout.templ_key_but_style_orange, ",", ",", 1, generateId())
				}));		
	}
	
	@Override
	public void onClick_OK() 
	{
		// Empty input closes with an empty string and RESULT_OK, skipping validation; earlier
		// feedback is cleared first.
		if(getInputModel(0).text.length() == 0)
		{
			getBaseInputModel().getFeedback().clear();
			close("");
			return;
		}

		
		if(getBaseInputModel().validate())
		{
		    Intent intent = new Intent(this, DialogKeyDecimal.class);
		    // Model 0's text is returned; it matches the base text, since every change writes
		    // both.
		    intent.putExtra("RETURNTEXT", getInputModel(0).text);
		    setResult(Activity.RESULT_OK, intent);
		    finish();
		}
		else
		{
			Toast t = Toast.makeText(getBaseContext(), getBaseInputModel().getFeedbackAppendedTekst(), Toast.LENGTH_SHORT);
			t.show();
		}

	}

	/**
	 * Finishes with RESULT_OK and the given text as RETURNTEXT.
	 */
	private void close(String txt) 
	{
		Intent intent = new Intent(this, DialogKeyTal.class);
	    intent.putExtra("RETURNTEXT", txt);
	    setResult(Activity.RESULT_OK, intent);
	    finish();
		
	}

	@Override
	public void onClick(View v) 
	{
		Log.i(TAG, "onClick KeyValue: " + getKeyValue(v.getId()) + ", InputSelected: " + getInput_selected());
		
		if(getKeyValue(v.getId()) == null)
		{			
			if(v.getId() == R.id.kb_delbutton)
			{
				Log.i(TAG, "Delete");
				String tmp = getInputModel(0).text;
				if(tmp.length() > 0)
				{
					tmp = tmp.substring(0, tmp.length()-1);
		 			getInputModel(0).text = tmp;
		 			inputField0.setText(getInputModel(0).text);
		 			// Delete keeps the base model in step, e.g. "3,5" becomes "3,".
		 			getBaseInputModel().text = getInputModel(0).text;
 				}
			}
			return;
		}
		
		String txt;
		
		// E.g. "3,5" plus "," is dropped below, while "3" plus "," gives "3,".
		txt = getInputModel(getInput_selected()).text;

		// Only one decimal separator is allowed
		if(getKeyValue(v.getId()).equals(",") && txt.contains(","))
			return;
		
		txt += getKeyValue(v.getId());
			
	 	// A key that makes the text longer than the field's 15 characters or fail pre-validation
	 	// is dropped, and all three copies stay unchanged.
	 	if(txt.length() <= 15 && getInputModel(0).pre_validate(txt))
	 	{
	 		getInputModel(0).text = txt;
	 		inputField0.setText(txt);
	 		getBaseInputModel().text = txt;
	 	}

		
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return false;
	}




	@Override
	public void superValidator() 
	{
	}



}
