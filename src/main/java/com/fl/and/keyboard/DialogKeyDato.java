/*
 * Lets the user enter a date as three read-only fields (day, month and a two-digit year) using a
 * digit keypad, and returns the combined date as RETURNTEXT. Each field has its own InputModel
 * with range validators; key presses go to whichever field has focus, and tapping a field marks it
 * touched so the next digit starts a new value. After every accepted key, superValidator checks
 * that the three parts form a real date, shows it in the text line and writes it to the base input
 * model, which onClick_OK validates and returns. A KEYBOARD_PRESET date is split into the three
 * fields and run through the same path.
 */
package com.fl.and.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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

public class DialogKeyDato extends KeyboardActivityBase 
{
	private EditText inputField0;
	private EditText inputField1;
	private EditText inputField2;
	/**
	 * Status line above the fields: a prompt while a part is invalid, the long formatted date when
	 * it exists, or an error text.
	 */
	private TextView textlinie;
	
	/**
	 * Prefix for text-table keys; "Day", "Month" and "Year" are appended to label the three
	 * fields, with "." as the fallback.
	 */
	public static final String SPROG_KEYBOARD_INPUT_DATE_TXT = "KEYBOARD¤Input¤Date¤TXT¤";
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		bundle = this.getIntent().getExtras();
		
        this.getLayoutInflater().inflate(R.layout.kb_textlinie, getRootView());
        textlinie = (TextView)findViewById(R.id.kb_textlinie);
        textlinie.setText("");

        
        this.getLayoutInflater().inflate(R.layout.kb_input_3, getRootView());
        
		inputField0 = (EditText)findViewById(R.id.kb_editText0);
		inputField0.setInputType(InputType.TYPE_NULL);
		inputField0.setCursorVisible(false);
		inputField0.setLongClickable(false);
		// Every field sends touches and focus changes to this activity, so the field that receives
		// keys follows the user's taps.
		inputField0.setOnTouchListener(this);
		inputField0.setOnFocusChangeListener(this);

		inputField1 = (EditText)findViewById(R.id.kb_editText1);
		inputField1.setInputType(InputType.TYPE_NULL);
		inputField1.setCursorVisible(false);
		inputField1.setLongClickable(false);
		inputField1.setOnTouchListener(this);
		inputField1.setOnFocusChangeListener(this);
		
		inputField2 = (EditText)findViewById(R.id.kb_editText2);
		inputField2.setInputType(InputType.TYPE_NULL);
		inputField2.setCursorVisible(false);
		inputField2.setLongClickable(false);
		inputField2.setOnTouchListener(this);
		inputField2.setOnFocusChangeListener(this);

		// Day is selected at start, so keys work before any field is tapped.
		setInput_selected(0);
		
        ((TextView)findViewById(R.id.edit_info1)).setText(((MainApplication)getApplication()).getSprogText(SPROG_KEYBOARD_INPUT_DATE_TXT + "Day", "."));
        
        ((TextView)findViewById(R.id.edit_info2)).setText(((MainApplication)getApplication()).getSprogText(SPROG_KEYBOARD_INPUT_DATE_TXT + "Month", "."));
        ((TextView)findViewById(R.id.edit_info3)).setText(((MainApplication)getApplication()).getSprogText(SPROG_KEYBOARD_INPUT_DATE_TXT + "Year", "."));
       
		
		InputModel im;
		
		// Day accepts 0 to 31. Every model starts touched, so its first key replaces the value
		// instead of appending.
		im = new InputModel(R.id.kb_editText0);
		im.addValidator(ValidatorFactory.getValidator(FormularType.TAL, ">=0", null));
		im.addValidator(ValidatorFactory.getValidator(FormularType.TAL, "<=31", null));
		im.isTouched = true;
		addInputModel(im);

		im = new InputModel(R.id.kb_editText1);
		im.addValidator(ValidatorFactory.getValidator(FormularType.TAL, ">=0", null));
		im.addValidator(ValidatorFactory.getValidator(FormularType.TAL, "<=12", null));
		im.isTouched = true;
		addInputModel(im);

		im = new InputModel(R.id.kb_editText2);
		im.addValidator(ValidatorFactory.getValidator(FormularType.TAL, ">=0", null));
		// The year field takes 0 to 59, which superValidator turns into 2000 to 2059.
		im.addValidator(ValidatorFactory.getValidator(FormularType.TAL, "<=59", null));
		im.isTouched = true;
		addInputModel(im);
		
		// The bundle's DATO validators apply to the combined date in the base model, checked in
		// onClick_OK.
		setSuperValidatorsFromBundle(FormularType.DATO);
		
		if(bundle != null)
		{
		    String preset = bundle.getString("KEYBOARD_PRESET");
		    if(preset != null)
		    {
		    	// Index 0 is the day, 1 the month and 2 the four-digit year, e.g. 2023 becomes 23.
		    	int dato[] = DateTimeTools.getdDateAsIntsFromString(preset);
		    	// The year field holds a two-digit year
		    	int shortYear = dato[2] - 2000;
		        getInputModel(0).text = "" + dato[0];
		        getInputModel(0).validate();
		    	inputField0.setText(getInputModel(0).text);
		    	
		        getInputModel(1).text = "" + dato[1];
		        getInputModel(1).validate();
		    	inputField1.setText(getInputModel(1).text);

		        getInputModel(2).text = "" + shortYear;
		        getInputModel(2).validate();
		    	inputField2.setText(getInputModel(2).text);

		        // Fills the base model from the preset so OK works without any key press.
		        superValidator();
		    }
		}

		
		KeyModel[] row = new KeyModel[]{
				new KeyModel(R.layout.templ_key_but_style_red, "1", "1", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "2", "2", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "3", "3", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "4", "4", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "5", "5", 1, generateId())
			}; 
		KeyModel[] row1 = new KeyModel[]{
				new KeyModel(R.layout.templ_key_but_style_red, "6", "6", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "7", "7", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "8", "8", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "9", "9", 1, generateId()),
				new KeyModel(R.layout.templ_key_but_style_red, "0", "0", 1, generateId())
			}; 

		addKeyRow(new KeyRow(row));		
		addKeyRow(new KeyRow(row1));		
	}



	@Override
	public void onClick_OK() 
	{
		// A null base text means the parts did not form a real date, so OK shows feedback instead
		// of returning.
		if(getBaseInputModel().text != null && getBaseInputModel().validate())
		{
		    Intent intent = new Intent(this, DialogKeyDato.class);
		    intent.putExtra("RETURNTEXT", getBaseInputModel().text);
		    setResult(Activity.RESULT_OK, intent);
		    finish();
		}
		else
		{
			Toast t = Toast.makeText(getBaseContext(), getBaseInputModel().getFeedbackAppendedTekst(), Toast.LENGTH_SHORT);
			t.show();
		}
	}

	
	@Override
	public void onClick(View v) 
	{
		Log.i(TAG, "onClick KeyValue: " + getKeyValue(v.getId()) + ", InputSelected: " + getInput_selected());
		// With no field focused (-1) key presses are ignored.
		if(getInput_selected() != -1)
		{
			String tmp = getKeyValue(v.getId());
			String appended = getInputModel(getInput_selected()).text + tmp;
	 		
			// Append to an untouched field while the result still validates; otherwise start over with the key
	 		if(getInputModel(getInput_selected()).pre_validate(appended) && getInputModel(getInput_selected()).isTouched == false)
	 		{
	 			// E.g. an untouched day "1" plus "5" gives "15"; another "5" would give "155",
	 			// which fails <=31, so the field restarts as "5".
	 			tmp = appended;
	 		}
	 		
	 		// A value starting with "0" is dropped, so a leading zero can never be entered: "0" on
	 		// a touched field does nothing, while "1" then "0" gives "10".
	 		if(!tmp.startsWith("0"))
	 		{
		 		getInputModel(getInput_selected()).text = tmp;
		 		// A single nonzero digit lies in every field's range and a longer value got here
		 		// only through pre_validate, so the field is marked valid without another check.
		 		getInputModel(getInput_selected()).isValid = true;
		 		getInputModel(getInput_selected()).isTouched = false;
		 		
				switch (getInput_selected())
				{
				case 0:
					inputField0.setText(tmp);
					break;
					
				case 1:
					inputField1.setText(tmp);
					break;
					
				case 2:
					inputField2.setText(tmp);
					break;
					
				default:
			        break;
				}
 		
				// Re-checks the whole date after every accepted key.
				superValidator();
	 		}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if(hasFocus)
		{
			switch (v.getId())
			{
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
		}
		else
			setInput_selected(-1);

		Log.i(TAG, "onFocusChange selected: " + getInput_selected() + " hasFocus " + hasFocus);
	
	}

	/**
	 * On press the pressed field is marked as touched, so its next key starts a new value; it is
	 * found by its view, as focus moves to it only after the press. The event is not consumed, so
	 * focus handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			Log.i(TAG, "onTouch " + getInput_selected());

			for(int i = 0; i < 3; i++)
				if(getInputModel(i).id == v.getId())
					getInputModel(i).isTouched = true;
		}

		return false;
	}

	
	@Override
	public void superValidator()
	{
		// Parsing below is reached only when all three parts are valid; otherwise the prompt is
		// shown.
		if(!(getInputModel(0).isValid && getInputModel(1).isValid && getInputModel(2).isValid))
		{
			textlinie.setText("Indtast dato");
			return;
		}
		
		int day = Integer.parseInt(getInputModel(0).text);
		int month = Integer.parseInt(getInputModel(1).text);
		int year = Integer.parseInt(getInputModel(2).text) + 2000;
		
		// E.g. 29, 2 and 23 give 29 February 2023, which is not a date, so the base model is
		// cleared and marked invalid.
		if(DateTimeTools.isDateValid(day, month, year))
		{
	        String dato = DateTimeTools.getLongFormattedDate(day, month, year, "");
			textlinie.setText(dato);
			// The shown text and the returned text use different formats.
			getBaseInputModel().text = DateTimeTools.getNaviFormattedDate(day, month, year, "");
			getBaseInputModel().isValid = true;
		}
		else
		{
			textlinie.setText("Dato eksistere ikke");
			getBaseInputModel().text = null;
			getBaseInputModel().isValid = false;
		}
		
	}
	

	
}
