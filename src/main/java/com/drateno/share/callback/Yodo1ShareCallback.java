package com.drateno.share.callback;

import com.drateno.share.constants.Yodo1SNSType;

/**
 * The end of a share: code 0 cancelled, 1 shared, 2 failed, with the platform when one was chosen.
 */
public interface Yodo1ShareCallback {
    void onResult(int code, String msg, Yodo1SNSType type);
}
