/*
 * Turns the key rows registered on a keyboard activity into views: a scrollable vertical list with
 * one horizontal row per KeyRow and one inflated button per key. Each button gets the key's view
 * id and uses the activity as its click listener, which lets the activity resolve the pressed key
 * through getKeyValue.
 */
package com.fl.and.keyboard;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fl.android.R;
import com.fl.util.GuiUtil;

public class KeyboardGenerator {

	private KeyboardActivityBase activity;
	private static String TAG;

	/**
	 * The instance does all its work in the constructor and is not kept.
	 */
	public static void build(KeyboardActivityBase a){
		new KeyboardGenerator(a);
	}
	
	private KeyboardGenerator(KeyboardActivityBase a){
		this.activity = a;
		
		TAG = this.getClass().getSimpleName();

		// keyboard
		LayoutParams lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout_keys = new LinearLayout(a);
		layout_keys.setOrientation(LinearLayout.VERTICAL);
		layout_keys.setLayoutParams(lparam);

		// 50 dp is converted to pixels so the gap below the keys stays the same across screen
		// densities.
		int margin_bottom = (int)GuiUtil.convertDIPtoPX(a, 50);
		
		ScrollView scroll = new ScrollView(a);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.bottomMargin = margin_bottom; //align above footer
		scroll.setLayoutParams(param);
		scroll.setVerticalScrollBarEnabled(true);
		// Added to the root after the header and input views, so the keys appear below them.
		a.getRootView().addView(scroll);
		scroll.addView(layout_keys);

		for (KeyRow row : a.getKeyRows()){
			addKeyRow(layout_keys,row);
		}
	}
	
	private void addKeyRow(ViewGroup layout_v,KeyRow row){
    	LayoutParams lparam = null;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout_v.addView(layout);
        
		for (KeyModel key : row.getKeys()){
	        lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,key.weight);
	        
			// Inflated with no parent, so the layout params set next decide its size in the row;
			// equal weights give equal widths.
			TextView b = (TextView)activity.getLayoutInflater()	.inflate(key.style, null); //stil/FARVE man skal nok lave en større knap
			b.setLayoutParams(lparam);
			// This id is the key of the activity's key index, so the click handler maps the button
			// back to its output value.
			b.setId(key.view_id);
			b.setText(key.tekst);
			b.setOnClickListener(activity);
			layout.addView(b);
		}
	}
	
	private void addKeyRow_mockup(ViewGroup layout_v){
    	LayoutParams lparam = null;
    	float weight = 1f;
    	
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1f));
        layout_v.addView(layout);
        
        weight = .75f;
        lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,weight);
		TextView b = (TextView)activity.getLayoutInflater()	.inflate(R.layout.templ_key_but_style_red, null); //FARVE man skal nok lave en større knap
		b.setLayoutParams(lparam);
		layout.addView(b);

		
        weight = .25f;
        lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,weight);
		b = (TextView)activity.getLayoutInflater()	.inflate(R.layout.templ_key_but_style_red, null); //FARVE man skal nok lave en større knap
		b.setLayoutParams(lparam);
		layout.addView(b);

	}
	
}
