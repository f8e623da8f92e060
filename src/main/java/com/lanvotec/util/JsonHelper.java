package com.lanvotec.util;

import org.json.JSONObject;

public class JsonHelper {

	/**
	 * The given object when there is one, else the parsed text, else null.
	 */
	public static JSONObject resolve(String json, JSONObject obj) {
		if (obj != null) {
			return obj;
		}
		if (json != null) {
			try {
				return new JSONObject(json);
			} catch (Exception e) {
				KTLog.d("JsonHelper", "", e);
			}
		}
		return null;
	}
}
