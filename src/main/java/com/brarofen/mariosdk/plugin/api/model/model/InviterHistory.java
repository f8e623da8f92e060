package com.brarofen.mariosdk.plugin.api.model.model;

/**
 * A value of the games platform's API, passed through as it is.
 */
public class InviterHistory {
}
