package com.elmetia.social.state;

/**
 * Flags of what the SDK still owes the server.
 */
public class StateFlags {

    /** Set when the community opens: the app's state is to be sent with the next sync. */
    public static boolean mShouldSendApp;
}
