package com.brarofen.mariosdk.plugin.api.model.model;

/**
 * How a login ended.
 */
public enum LoginFinishType {
    LOGIN_SUCCESS,
    CANCEL
}
