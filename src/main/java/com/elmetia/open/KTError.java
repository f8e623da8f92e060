package com.elmetia.open;

import com.lanvotec.error.LanvotecError;

/**
 * KT error object (as external class).
 */
public class KTError extends LanvotecError {

    /**
     * Construction method
     * 
     * @param description error description
     * @param reason error reason
     * @param recoverySuggestion recovery advice
     */
    public KTError(String description, String reason, String recoverySuggestion) {
        // Builds an error from text only. No code argument is passed on.
        super(description, reason, recoverySuggestion);
    }

    /**
     * Construction method
     * 
     * @param code error code
     * @param description error description
     */
    public KTError(int code, String description) {
        // The code-based form. loginWithGameUser uses code 0 for an invalid parameter.
        super(code, description);
    }
}
