/*
 * Activity that shows the kb_testlayout2 layout; onPostCreate adds nothing beyond the superclass
 * call.
 */
package com.fl.and.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.fl.android.R;

public class TestView extends Activity {

	private static final String tag = "TestView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kb_testlayout2);

		// Runs after setContentView so the window spans the full width but is only as tall as its
		// content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
}
