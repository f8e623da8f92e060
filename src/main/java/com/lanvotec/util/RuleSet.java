/*
 * Builds named validation rules from a JSON array and checks values against them by name. An
 * object with an "items" array becomes a CompositeRule that nests further rules and combines them
 * with "and" or "or". Any other object becomes a SimpleRule, chosen by "type" with its bounds read
 * from value1 to value4. Rules are held in a synchronized map keyed by name. A later rule with an
 * existing name replaces the earlier one, and load can add to a built set. Unknown names and
 * unknown types never match.
 */
package com.lanvotec.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleSet {

	private Map<String, Rule> rules = Collections.synchronizedMap(new HashMap<String, Rule>());

	public static RuleSet parse(JSONArray array) {
		return new RuleSet(array);
	}

	private RuleSet(JSONArray array) {
		load(array);
	}

	public void load(JSONArray array) {
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				Rule rule = createRule(array.optJSONObject(i));
				if (rule != null) {
					rules.put(rule.name, rule);
				}
			}
		}
	}

	private static Rule createRule(JSONObject json) {
		Rule rule = null;
		if (json != null) {
			// Any "items" array, even an empty one, makes a composite rule. Entries that are not
			// JSON objects give null here and load and composites skip them.
			JSONArray items = json.optJSONArray("items");
			if (items != null) {
				CompositeRule crule = new CompositeRule();
				crule.parseFields(json);
				rule = crule;
			} else {
				SimpleRule srule = new SimpleRule();
				srule.parseFields(json);
				rule = srule;
			}
		}
		return rule;
	}

	public boolean matches(String ruleName, Object value) {
		Rule rule = rules.get(ruleName);
		// An unknown rule name gives false rather than an error.
		return rule != null && rule.matches(value);
	}

	static abstract class Rule {
		protected String name;
		protected String type;

		protected void parseFields(JSONObject json) {
			name = json.optString("name");
			type = json.optString("type");
		}

		public abstract boolean matches(Object value);
	}

	static class SimpleRule extends Rule {
		/**
		 * value1 is the lower bound, the regex for char-regex, or the option array for select.
		 * value2 is the upper bound, and value3 and value4 mark the lower and upper bounds
		 * exclusive.
		 */
		Object operand;
		Object upperBound;
		Object lowerExclusive;
		Object upperExclusive;

		@Override
		protected void parseFields(JSONObject json) {
			super.parseFields(json);
			operand = json.opt("value1");
			upperBound = json.opt("value2");
			lowerExclusive = json.opt("value3");
			upperExclusive = json.opt("value4");
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean matches(Object value) {
			boolean matched = false;
			if ("non-empty".equals(type)) {
				// Trimming makes a whitespace-only value fail non-empty. By contrast, the "null"
				// check below does not trim, so " " is not treated as null.
				return value != null && !TextUtils.isEmpty(value.toString().trim());
			} else if ("null".equals(type)) {
				return value == null || TextUtils.isEmpty(value.toString());
			} else if ("range".equals(type)) {
				try {
					// A null or non-numeric value throws inside the try and simply fails. For
					// example, "5.5" with value1 0 and value2 10 matches.
					return inRange(Double.parseDouble(value.toString()));
				} catch (Exception e) {
					return false;
				}
			} else if ("char-regex".equals(type) && value != null) {
				// Each character must individually contain a match. With pattern [0-9], "12a"
				// fails at 'a', while an empty string matches because the loop never runs. A null
				// value skips this branch and ends false.
				Pattern pat = Pattern.compile(operand.toString());
				final String s = value.toString();
				int size = s.length();
				for (int i = 0; i < size; i++) {
					if (!pat.matcher(s.subSequence(i, i + 1)).find()) {
						return matched;
					}
				}
				return true;
			} else if ("length".equals(type)) {
				// With value1 2 and value2 4, "abc" has length 3 and matches.
				matched = value != null && inRange(value.toString().length());
			} else if ("select".equalsIgnoreCase(type)) {
				if (operand instanceof JSONArray) {
					JSONArray array = (JSONArray) operand;
					int size = array.length();
					for (int i = 0; i < size; i++) {
						// equals against a String option means only String values can match, so
						// Integer 1 never equals "1". Only this type name is compared ignoring
						// case.
						if (array.optString(i).equals(value)) {
							return true;
						}
					}
				}
			}
			return matched;
		}

		/**
		 * A missing bound leaves that side open. The exclusivity flags are cast to Boolean, so
		 * they must be JSON booleans. With value1 0, value3 true and value2 10, the value 0 fails,
		 * 10 passes and 10.1 fails.
		 */
		private boolean inRange(double x) {
			boolean lower = true;
			boolean upper = true;
			if (operand != null) {
				boolean exclusive = lowerExclusive != null ? (Boolean) lowerExclusive : false;
				double bound = Double.parseDouble(operand.toString());
				lower = exclusive ? x > bound : x >= bound;
			}
			if (upperBound != null) {
				boolean exclusive = upperExclusive != null ? (Boolean) upperExclusive : false;
				double bound = Double.parseDouble(upperBound.toString());
				// The upper result folds in the lower one, so the value returned means both bounds
				// hold.
				upper = exclusive ? lower && x < bound : lower && x <= bound;
			} else {
				upper = lower;
			}
			return upper;
		}
	}

	static class CompositeRule extends Rule {
		List<Rule> children = new ArrayList<Rule>();

		@Override
		protected void parseFields(JSONObject json) {
			super.parseFields(json);
			JSONArray array = json.optJSONArray("items");
			if (array != null) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					Rule child = createRule(array.optJSONObject(i));
					if (child != null) {
						children.add(child);
					}
				}
			}
		}

		@Override
		public boolean matches(Object value) {
			// An empty composite never matches, and any type other than "and" or "or" falls
			// through to false.
			if (children.isEmpty()) {
				return false;
			}
			if ("and".equals(type)) {
				for (Rule rule : children) {
					if (!rule.matches(value)) {
						return false;
					}
				}
				return true;
			} else if ("or".equals(type)) {
				for (Rule rule : children) {
					if (rule.matches(value)) {
						return true;
					}
				}
			}
			return false;
		}
	}

}
