/*
 * Result callback: success carries a string and a JSONArray, failure only a string.
 */
package com.drateno.advert.interfaces;

import org.json.JSONArray;

public interface ResponseListener {
    
	public abstract void onSuccess(String result, JSONArray array);

	public abstract void onFailure(String result);
	
}
