/*
 * Validates text by its length against an integer operand, e.g. "<=20" accepts at most 20
 * characters.
 */
package com.fl.and.keyboard;

public class ValidatorString extends ValidatorBase {

	public ValidatorString(String rule, String feedback) {
		super(rule, feedback);
	}

	@Override
	public boolean doValidate(String thisval) {

		if (rule != null && value != null) {
			// A non-numeric operand makes parseNumber throw NumberFormatException to the caller.
			int intval = parseNumber(value);
			switch (i_rule) {
			case 0:
				return thisval.length() <= intval;

			case 1:
				return thisval.length() < intval;

			case 2:
				return thisval.length() >= intval;

			case 3:
				return thisval.length() > intval;

			case 4:
				return thisval.length() == intval;

			}
		}
		return false;
	}
}
