/*
 * Builds a TimeLockAsset from the given context and discards the instance.
 */
package com.fl.and.test;

import android.content.Context;

import com.fl.and.extern.TimeLockAsset;

public class Test_TimeLockAsset {

	public static void test(Context context) {
		
		new TimeLockAsset(context);
		
	}
	
}
