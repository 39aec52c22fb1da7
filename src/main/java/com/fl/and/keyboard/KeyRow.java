/*
 * Holds one keyboard row's keys in order; the array form wraps the array as a fixed-size list.
 */
package com.fl.and.keyboard;

import java.util.Arrays;
import java.util.List;

public class KeyRow {
	
	private List<KeyModel> keys;
	
	public KeyRow(KeyModel []k){
		keys = Arrays.asList(k);
	}
	public KeyRow(List<KeyModel> keys){
		this.keys = keys;
	}

	public List<KeyModel> getKeys() {
		return keys;
	}
	
}
