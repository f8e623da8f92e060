/*
 * Evaluates a chain of named boolean flags. A gate allows only when its parent chain allows and
 * none of its own flags is false, and it reports a denying flag name as the reason.
 */
package com.elmetia.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FeatureGate {

	private Map<String, Boolean> flags = Collections.synchronizedMap(new HashMap<String, Boolean>());
	private FeatureGate parent;
	
	public static class Result {
	    public boolean allowed = true;
	    public String reason;
	}
	
	public boolean isEnabled() {
	    return evaluate().allowed;
	}
	
	/**
	 * An empty gate with no parent allows, with a null reason. Parents must not form a cycle,
	 * since evaluate recurses into each one. When several flags are false, HashMap order decides
	 * which name is reported.
	 */
	public Result evaluate() {
	    Result result;
	    
	    if (parent != null) {
	        result = parent.evaluate();
	        if (!result.allowed) {
	            return result;
	        }
	    }
	    
	    for (String key : flags.keySet()) {
            if (!flags.get(key)) {
                result = new Result();
                result.allowed = false;
                result.reason = key;
                return result;
            }
        }
	    return new Result();
	}
	
	public void setFlag(String name, boolean enabled) {
	    flags.put(name, enabled);
	}
	
	public void setParent(FeatureGate gate) {
	    parent = gate;
	}
	
}
