package com.brarofen.mariosdk.plugin.api.model.model;

/**
 * How a logout ended.
 */
public enum LogoutFinishType {
    LOGOUT_SUCCESS,
    LOGOUT_FAIL,
    CANCEL
}
