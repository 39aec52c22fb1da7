/*
 * Picks a validator subclass from the form field type; text, form text and barcode fields all use
 * the length-based string validator.
 */
package com.fl.and.keyboard;

import com.fl.and.data.FormularType;

public class ValidatorFactory {

	public static ValidatorBase getValidator(FormularType fld_type, String rule, String feedback) {

		ValidatorBase instance = null;
		switch (fld_type) {
		case TAL:
			instance = new ValidatorNumbers(rule, feedback);
			break;
		case TEKST:
			instance = new ValidatorString(rule, feedback);
			break;
		case DATO:
			instance = new ValidatorDate(rule, feedback);
			break;
		case TID:
			instance = new ValidatorTime(rule, feedback);
			break;
		case FORMULARTEXT:
			instance = new ValidatorString(rule, feedback);
			break;
		case STREGKODE:
			instance = new ValidatorString(rule, feedback);
			break;
		case DECIMALTAL:
			instance = new ValidatorDecimal(rule, feedback);
			break;
		// Any other field type gets null, so callers must check the result before calling
		// doValidate.
		default:
			instance = null;
		}
		return instance;
	}
}
