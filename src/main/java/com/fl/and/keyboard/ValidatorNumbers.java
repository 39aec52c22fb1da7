/*
 * Validates whole-number input against an integer operand.
 */
package com.fl.and.keyboard;

public class ValidatorNumbers extends ValidatorBase {

	public ValidatorNumbers(String rule, String feedback) {
		super(rule, feedback);
	}

	@Override
	public boolean doValidate(String thisval) {

		// Both input and operand must parse as int, so "12.5" or an out-of-range number fails, as
		// does a rule that did not parse (i_rule -1).
		if (i_rule >= 0 && value != null && isNumber(thisval) && isNumber(value)) {
			int val = parseNumber(thisval);
			int rule_val = parseNumber(value);

			switch (i_rule) {
			case 0:
				return val <= rule_val;

			case 1:
				return val < rule_val;

			case 2:
				return val >= rule_val;

			case 3:
				return val > rule_val;

			}
		}
		return false;
	}

}
