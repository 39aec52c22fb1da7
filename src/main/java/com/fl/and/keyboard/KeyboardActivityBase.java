/*
 * Provides the shared frame of the keypad dialogs. onCreate builds a vertical root with an
 * optional title, and subclasses then add their inputs and key rows in their own onCreate.
 * onPostCreate builds the keys and puts the OK and Cancel footer beneath them. Each key row
 * registers its keys' view ids against their output values, so a click is resolved by id through
 * getKeyValue. Input models and the selected index hold per-field state, while a separate base
 * model carries the validators read from the intent extras, which subclasses run on OK.
 */
package com.fl.and.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fl.and.data.FormularType;
import com.fl.android.MainApplication;
import com.fl.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class KeyboardActivityBase extends Activity 
		implements View.OnClickListener,View.OnTouchListener, View.OnFocusChangeListener {

	public static final String SPROG_KEYBOARDBASE_DIALOG_FOOTER = "KEYBOARDBASE\u00a4Dialog\u00a4Footer\u00a4";
	public static final String SPROG_KEYBOARDBASE_DIALOG_INPUT = "KEYBOARDBASE\u00a4Dialog\u00a4Input\u00a4";
	
	/**
	 * Static and set by every constructor, so it holds the simple name of the most recently
	 * created keyboard activity.
	 */
	protected static String TAG ;
	
	public static final boolean USE_TEST_BUNDLE = false;
	private static final int MAX_VALIDATORS = 10;
	
	public final static float WEIGHT_EVEN = 1f;
	public final static float WEIGHT_2 = .5f;
	public final static float WEIGHT_3 = .3333f;
	public final static float WEIGHT_4 = .25f;
	public final static float WEIGHT_5 = .2f;
	public final static float WEIGHT_6 = .1666f;
	public final static float WEIGHT_7 = .1428f;
	public final static float WEIGHT_8 = .125f;
	
	public static final String TITLE = "TITLE";
	public static final String RESULT_TEKST = "RESULT_TEKST";
	public static final String DEFAULT_TEKST = "DEFAULT_TEKST";
	public static final String KEYBOARD_PRESET = "KEYBOARD_PRESET";
	public static final String RETURN_TEXT = "RETURNTEXT";
	public final static String SUPERVALID_="SUPERVALID_";
	
	public final static int style_green = R.layout.templ_key_but_style_green;
	public final static int style_orange = R.layout.templ_key_but_style_orange;
	public final static int style_red = R.layout.templ_key_but_style_red;
	
	private LinearLayout layout_v;
	private List<KeyRow> keyRows = new ArrayList<KeyRow>();
	/**
	 * Maps a key's view id to the value it yields; a later key with the same id overwrites the
	 * earlier entry.
	 */
	private Hashtable<Integer,String> keyindex = new Hashtable<Integer, String>();
	private int keyid;

	/**
	 * Index into inputModels of the field that keys write to; it is 0 until a subclass changes it,
	 * and -1 is used for none.
	 */
	private int input_selected;
	private List<InputModel> inputModels = new ArrayList<InputModel>();
	private InputModel baseInputModel = new InputModel(0);
	
	public KeyboardActivityBase() {
		TAG = getClass().getSimpleName();
	}
	
	// exit and OK
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Must run after the subclass onCreate has added its key rows, and before the footer is
		// inflated, so the keys sit above the footer.
		KeyboardGenerator.build(this);
		
		getLayoutInflater().inflate(R.layout.kb_footer, getRootView());
		Button cancelButton = (Button) findViewById(R.id.kb_button_fortryd);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		Button okButton = (Button) findViewById(R.id.kb_button_ok);
		okButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				KeyboardActivityBase.this.onClick_OK();
			}
		});
		
		MainApplication mapp = (MainApplication)getApplication();
		okButton.setText(mapp.getSprogText(SPROG_KEYBOARDBASE_DIALOG_FOOTER+"Button\u00a4OK", "."));
		cancelButton.setText(mapp.getSprogText(SPROG_KEYBOARDBASE_DIALOG_FOOTER+"Button\u00a4Cancel", "."));
	}

	public abstract void onClick_OK();
	
	// do not end setup activity without user
	@Override
	public void onBackPressed() {
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // With back also disabled below, taps outside the window cannot dismiss the dialog; it is
        // left through the footer buttons.
        setFinishOnTouchOutside(false);
        
		String title = null;
		bundle = null;
		bundle = getIntent().getExtras();
		if (bundle != null)
			title = bundle.getString(TITLE);

		// main layout
		layout_v = new LinearLayout(this);
		layout_v.setOrientation(LinearLayout.VERTICAL);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout_v.setLayoutParams(param);
		setContentView(layout_v);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// header
		View header = getLayoutInflater().inflate(R.layout.kb_header, layout_v, false);
		layout_v.addView(header);

		TextView txtTitle = (TextView) findViewById(R.id.kb_header_title);
		// Without a TITLE extra the header text is collapsed to zero height.
		if (title == null ){
			txtTitle.setHeight(0);
		} else {
			txtTitle.setText(title);
		}
		
	}
    
	protected Bundle bundle;

	public void addKeyRow(KeyRow row){
		keyRows.add(row);
		for (KeyModel km : row.getKeys()){ //indsæt i HASHTABLE, forbindelse mellem view.id og text, sorry out_tekst
			keyindex.put(km.view_id, km.out_tekst);
		}
	}

	public List<KeyRow> getKeyRows() {
		return keyRows;
	}
	
	public String getKeyValue(int keyid){
		return 	keyindex.get(keyid);
	}
	
	/**
	 * Hands out 0, 1, 2 and so on per activity; these become the view ids of the generated keys.
	 */
	public int generateId(){
		return keyid++;
	}


	public LinearLayout getRootView() {
		return layout_v;
	}
	
	public abstract void superValidator(); // to be filled out in all undergaende
	
	// ---- GENERAL VALIDATION
	
	public int getInput_selected() {
		return input_selected;
	}

	public void setInput_selected(int input_selected) {
		this.input_selected = input_selected;
	}

	/**
	 * The index must name a registered model; ArrayList.get throws for -1 or past the end, which
	 * is why onClick in the time dialog checks for -1 first.
	 */
	public InputModel getInputModel(int index) {
		return inputModels.get(index);
	}

	public void addInputModel(InputModel ip) {
		inputModels.add(ip);
	}


	public InputModel getBaseInputModel() {
		return baseInputModel;
	}
	/**
	 * Reads SUPERVALID_0 upward and stops at the first missing key or after ten, so with keys 0, 1
	 * and 3 only two validators are added. For each rule, a first validator supplies its rule and
	 * value. The message is looked up under a key built from the form type and rule, with "invalid
	 * " plus the rule as fallback, and "{1}" in it is replaced by the value. A second validator
	 * built with that message is then added to the base model.
	 */
	public void setSuperValidatorsFromBundle(FormularType formular){
		if (bundle == null)
			return;

		String regex;
		for(int i=0; i<MAX_VALIDATORS; i++){
			regex = bundle.getString(SUPERVALID_+i);
			if (regex == null)
				break;
			//sprog
			String defsprog = "invalid " + regex;
			ValidatorBase vb = ValidatorFactory.getValidator(formular, regex, defsprog);
			String sprogtekst = "QUESTION\u00a4Validate\u00a4Input\u00a4"+formular.value+"\u00a4"+vb.rule;
			Log.i(TAG,sprogtekst);
			sprogtekst = ((MainApplication)getApplication()).getSprogText(sprogtekst, defsprog);
			sprogtekst = sprogtekst.replace("{1}", vb.value+"");
			Log.i(TAG,("QUESTION\u00a4Validate\u00a4Input\u00a4"+formular.value+"\u00a4"+vb.rule) + " - " + sprogtekst);

			getBaseInputModel().addValidator(ValidatorFactory.getValidator(formular, regex,sprogtekst));
		}
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		// DO NOT PUT ABSTRACT
	}

	public boolean onTouch(View v, MotionEvent event){
		// DO NOT PUT ABSTRACT
		return false;
	}

	public void onClick(View v) {
		// DO NOT PUT ABSTRACT
	}

	/**
	 * Adds the base model's validator objects themselves to the given model, after any it already
	 * has.
	 */
	public void copySupervalidatorsToInputModel(InputModel editInputModel) {
		for (int i=0; i<baseInputModel.getValidators().size(); i++)
			editInputModel.addValidator(baseInputModel.getValidators().get(i));
		
	}
	
}
