package com.fl.and.keyboard;

// NOT USED
public class KeyboardFooter {
	
}
