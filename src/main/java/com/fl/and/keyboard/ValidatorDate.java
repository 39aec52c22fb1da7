/*
 * Checks a ddMMyyyy date against the rule's date, which the constructor parses once with the same
 * strict format.
 */
package com.fl.and.keyboard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidatorDate extends ValidatorBase {

	public static final String dateformat = "ddMMyyyy";
	private DateFormat df = new SimpleDateFormat(dateformat);
	private Date rule_date;

	public ValidatorDate(String rule, String feedback) {
		super(rule, feedback);
		df.setLenient(false);
		try {
			rule_date = df.parse(value);

		} catch (Exception e) {
			rule_date = null;
		}
	}

	@Override
	public boolean doValidate(String thisval) {
		try {
			Date thisdate = df.parse(thisval);

			// Date.compareTo gives -1, 0 or 1; for "<" the input must be earlier, so input
			// 01012020 against "<02012020" gives 1 and passes; a null rule_date throws here and
			// yields false.
			int i = rule_date.compareTo(thisdate);

			boolean ok = false;

			ok = ok || (rule.equals("<") && (i == 1));
			ok = ok || (rule.equals("<=") && (i == 0 || i == 1));
			ok = ok || (rule.equals(">") && (i == -1));
			ok = ok || (rule.equals(">=") && (i == 0 || i == -1));

			return ok;

		} catch (Exception e) {
			return false;
		}
	}
}
