/*
 * Parses named rules from a JSON array and checks values against them by name. Simple rules test a
 * value's type and bounds, and "and" and "or" rules combine child rules.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleSetTest {

	@Test
	public void simpleRulesCheckTheirType() throws Exception {
		// The JSON uses unquoted keys and single quotes, which org.json accepts.
		RuleSet rules = RuleSet.parse(new JSONArray("["
				+ "{name:'age',type:'range',value1:1,value2:10,value4:true},"
				+ "{name:'nick',type:'length',value1:2,value2:4},"
				+ "{name:'digits',type:'char-regex',value1:'[0-9]'},"
				+ "{name:'sex',type:'select',value1:['m','f']},"
				+ "{name:'must',type:'non-empty'}]"));
		// With these settings 9.5 passes and 10 fails. A string is not a number, so "ten" fails.
		assertTrue(rules.matches("age", 9.5));
		assertFalse(rules.matches("age", 10));
		assertFalse(rules.matches("age", "ten"));
		// A length of 2 to 4: "abc" passes, and five characters fail.
		assertTrue(rules.matches("nick", "abc"));
		assertFalse(rules.matches("nick", "abcde"));
		// Every character must match [0-9], so "12a" fails, and so does null.
		assertTrue(rules.matches("digits", "123"));
		assertFalse(rules.matches("digits", "12a"));
		assertFalse(rules.matches("digits", null));
		assertTrue(rules.matches("sex", "f"));
		assertFalse(rules.matches("sex", "x"));
		// A blank string counts as empty.
		assertFalse(rules.matches("must", " "));
		// A name with no rule gives false.
		assertFalse(rules.matches("unknown", "x"));
	}

	@Test
	public void andNeedsEveryChildOrNeedsOneAndAnEmptyCompositeNeverMatches() throws Exception {
		RuleSet rules = RuleSet.parse(new JSONArray("["
				+ "{name:'both',type:'and',items:[{type:'range',value1:0},{type:'range',value2:5}]},"
				+ "{name:'either',type:'or',items:[{type:'null'},{type:'select',value1:['a']}]},"
				+ "{name:'empty',type:'and',items:[]},"
				+ "{name:'mixed',type:'and',items:[{type:'range',value1:0},5]}]"));
		// The two ranges together accept 3 but reject 6, which lies above the upper value 5.
		assertTrue(rules.matches("both", 3));
		assertFalse(rules.matches("both", 6));
		// "either" accepts null through its null child and "a" through its select child.
		assertTrue(rules.matches("either", null));
		assertTrue(rules.matches("either", "a"));
		assertFalse(rules.matches("either", "b"));
		// An "and" with no children never matches.
		assertFalse(rules.matches("empty", 1));
		// The bare 5 among the items does not stop 3 from matching.
		assertTrue(rules.matches("mixed", 3));
	}
}
