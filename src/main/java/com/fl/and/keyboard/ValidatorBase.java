/*
 * Abstract base for field validators: the constructor splits a rule such as "<=10" into an
 * operator, its index in rules and the operand text, and subclasses compare input against these in
 * doValidate.
 */
package com.fl.and.keyboard;

public abstract class ValidatorBase {

	public String ruleString = null;
	public String rule = null;
	public String value = null;
	public int i_rule = -1;
	public String feedback = null;
	public final static String[] rules = { "<=", "<", ">=", ">", "=" };

	public ValidatorBase(String thisRuleString, String feedback) {
		this.feedback = feedback;

		this.ruleString = thisRuleString;

		parseRule();
	}

	abstract public boolean doValidate(String thisval);

	public boolean isNumber(String thisInt) {
		try {
			Integer.parseInt(thisInt);
			return true;

		} catch (Exception e) {
			return false;
		}
	}

	public int parseNumber(String thisInt) {
		return Integer.parseInt(thisInt);
	}

	/**
	 * Two-character operators are tried before their one-character prefixes, so "<=10" matches
	 * "<=" (index 0) and not "<"; the rule must be longer than the operator, so a bare "<=" leaves
	 * i_rule at -1 and rule and value null, and a null rule string throws NullPointerException.
	 */
	private void parseRule() {
		for (int i = 0; i < rules.length; i++) {
			if (rules[i].length() < ruleString.length()) {
				if (ruleString.substring(0, rules[i].length()).equals(rules[i])) {
					i_rule = i;
					rule = ruleString.substring(0, rules[i].length());
					value = ruleString.substring(rules[i].length());
					return;
				}
			}
		}
	}

	/**
	 * @return a string representation of the object.
	 */
	@Override
	public String toString() {
		return "ValidatorBase [ruleString:" + ruleString + ", rule:" + rule + ", value:" + value + ", i_rule:" + i_rule
				+ ", feedback:" + feedback + "]";
	}
}
