/*
 * Holds one field's text and state with its validators, and collects the messages of those
 * validators that fail.
 */
package com.fl.and.keyboard;

import java.util.ArrayList;
import java.util.List;

public class InputModel {
	
	public int id;
	public String text;
	public boolean isValid;
	public boolean isComplete;
	public boolean isTouched;
	
	private List<ValidatorBase> validators;
	private List<String> feedback;
	
	public InputModel(int id){
		this.id = id;
		this.validators = new ArrayList<ValidatorBase>();
		this.feedback = new ArrayList<String>();
		text = "";
		isValid = false;
	}
	
	public void addValidator(ValidatorBase v){
		validators.add(v);
	}
	public List<ValidatorBase> getValidators() {
		return validators;
	}

	public List<String> getFeedback() {
		return feedback;
	}

	/**
	 * Joins messages with a newline between them and none after the last, so ["a","b"] gives
	 * "a\nb"; an empty list gives an empty string.
	 */
	public String getFeedbackAppendedTekst(){
		int i=0;
		int len = feedback.size();
		StringBuilder sb = new StringBuilder();
		for (String s : feedback){
			if (i == len-1)
				sb.append(s);
			else
				sb.append(s+"\n");
			i++;
		}
			
		return sb.toString();
	}
	
	/**
	 * Runs pre_validate on the stored text and records the outcome in isValid.
	 */
	public boolean validate(){
		isValid = false;
		if (pre_validate(text)){
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Checks every validator, clearing old feedback first so the list holds only this call's
	 * messages; with no validators it returns true.
	 */
	public boolean pre_validate(String value){
		feedback.clear();
		int errcount = 0;
		for (ValidatorBase valid : validators){
			if (valid.doValidate(value) == false){
				errcount++;
				feedback.add(valid.feedback);
			}
		}
		return errcount == 0;
	}

}
