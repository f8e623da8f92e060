/*
 * Plain error record with public fields. Each constructor fills a different subset, and unset
 * fields keep their defaults, so code is 0 unless the two-argument constructor sets it.
 */
package com.lanvotec.error;

public class LanvotecError {

	public int code;
	
	public String description;
	
	public Object context;

	public String failureReason;
	public String recoverySuggestion;
	
	public LanvotecError() {
		super();
	}

	public LanvotecError(String description, String failureReason, String recoverySuggestion) {
		super();
		this.description = description;
		this.failureReason = failureReason;
		this.recoverySuggestion = recoverySuggestion;
	}
	
	public LanvotecError(int code,String description) {
		super();
		this.code = code;
		this.description = description;
	}
	
	
}
