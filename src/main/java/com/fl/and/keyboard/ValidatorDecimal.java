/*
 * Compares a decimal input with the rule's operand as BigDecimal, so scale does not matter: "3.50"
 * and "3.5" are equal under compareTo.
 */
package com.fl.and.keyboard;

import java.math.BigDecimal;

public class ValidatorDecimal extends ValidatorBase {

	public ValidatorDecimal(String rule, String feedback) {
		super(rule, feedback);
	}

	@Override
	public boolean doValidate(String thisval) {
		// A comma is accepted as the decimal separator, so "3,5" and "3.5" are equal; an
		// unparsable value or rule value (e.g. a lone ",") is refused.
		BigDecimal val = parseDecimaltal(thisval);
		BigDecimal rule_val = parseDecimaltal(value);
		if (val == null || rule_val == null)
			return false;

		// Cases follow the indices in ValidatorBase.rules; "<=2,5" with input "2,50" compares
		// equal and passes.
		switch (i_rule) {
		case 0: // <=
			return val.compareTo(rule_val) <= 0;

		case 1: // <
			return val.compareTo(rule_val) < 0;

		case 2: // >=
			return val.compareTo(rule_val) >= 0;

		case 3: // >
			return val.compareTo(rule_val) > 0;

		}
		return false;
	}

	private Double convertString(String str) {
		Double res = null;

		try {
			String tmp = value.replace(",", ".");
			res = Double.valueOf(tmp);	
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

	private long[] validType(String[] strs) {
		long[] res = null;
		try {
			res = new long[2];
			res[0] = Integer.parseInt(strs[0]);
			if (strs.length == 2) {
				res[1] = Integer.parseInt(strs[1]);
			}
		} catch (Exception e) {
			res = null;
		}

		return res;
	}

	/**
	 * Replaces every comma with a point before parsing, so "1,234.5" becomes "1.234.5" and yields
	 * null; a null or unparsable string also yields null instead of throwing.
	 */
	public static BigDecimal parseDecimaltal(String str) {
		BigDecimal value = null;
		try {
			String tmp = str.replace(",", ".");
			value = new BigDecimal(tmp);
		} catch (Exception e) {
			value = null;
		}
		return value;
	}
}
