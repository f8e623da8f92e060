package com.brarofen.mariosdk.plugin.api.model.callback;

import com.brarofen.mariosdk.plugin.api.model.model.LogoutFinishType;

/**
 * How a logout ended (the method keeps the name its callers use).
 */
public interface OnLogoutFinishedListener {
    void onLoginFinished(LogoutFinishType type);
}
