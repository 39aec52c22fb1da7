/*
 * Validates a 24-hour time against the rule's time by removing colons and comparing the digits as
 * integers.
 */
package com.fl.and.keyboard;

import com.fl.util.DateTimeTools;

public class ValidatorTime extends ValidatorBase {

	public ValidatorTime(String rule, String feedback) {
		super(rule, feedback);
		ruleString = rule;
	}

	@Override
	public boolean doValidate(String thisval) {
		boolean ok = false;

		boolean validate24hourformat = DateTimeTools.validate24hourformat(thisval);
		if (!validate24hourformat)
			return false;

		try {
			int rule_val = Integer.parseInt(value.replace(":", ""));
			int val = Integer.parseInt(thisval.replace(":", ""));
			// Starts from the "<" result, and each later matching operator overwrites it; "08:30"
			// against ">=08:15" compares 830 with 815 and passes.
			ok = rule.equals("<") && (val < rule_val);

			if (rule.equals("<="))
				ok = (val <= rule_val);
			if (rule.equals(">"))
				ok = (val > rule_val);
			if (rule.equals(">="))
				ok = (val >= rule_val);

		} catch (Exception e) {
			return false;
		}
		return ok;
	}

}
