/*
 * Lazily created singleton that decodes a response's raw bytes as UTF-8 and parses them into a
 * JSONObject. The text is logged only when logging is on. Null input, text that is not a JSON
 * object, or any other exception yields null after a debug log.
 */
package com.lanvotec.net;

import com.lanvotec.util.KTLog;

import org.json.JSONObject;

public class KTNetJSONParser implements KTNetMIMEDataParser {

	
	private static KTNetJSONParser instance = null;
	
	
	private KTNetJSONParser() {
		
	}
	
	public static synchronized KTNetJSONParser getInstance(){
		if(instance==null){
			instance = new KTNetJSONParser();
		}
		return instance;
	}
	
	
	
	@Override
	public Object parseMIMEData(KTNetRequest request, KTNetResponse response) {
		if(response!=null && response.getRawData()!=null){
			try{
				String str = new String(response.getRawData(),"utf-8");
				if(KTLog.isLogOn()){
					KTLog.v("KTNetJSONParser", "[parsejson]:\n"+str);
				}
				return new JSONObject(str);
			}catch(Exception e){
				KTLog.d("KTNetJSONParser", "", e);
			}
		}
		return null;
	}

}
