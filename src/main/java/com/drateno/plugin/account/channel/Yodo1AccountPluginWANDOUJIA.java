/*
 * Connects the host account-plugin interface to WandouGamesApi for login and logout. It turns each
 * SDK outcome into AccountPluginCallback result codes: 1 for success, 2 for cancel or missing
 * player data, and 0 for a failed logout. login and logout both fetch the object that
 * SdkCoreWdj.sdkInit creates, so onCreateApplication must have run before either is called. The
 * leaderboard, achievement, cloud and most lifecycle hooks are empty bodies or return false.
 */
package com.drateno.plugin.account.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarofen.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.model.LoginFinishType;
import com.brarofen.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.brarofen.mariosdk.plugin.api.model.model.UnverifiedPlayer;
import com.drateno.plugin.account.AccountPluginCallback;
import com.drateno.plugin.account.Yodo1AccountPluginBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AccountPluginWANDOUJIA extends Yodo1AccountPluginBase {

    @Override
    public String getChannelCode() {
        return SdkConfigWdj.CHANNEL_CODE;
    }

    @Override
    public void login(Activity activity, boolean switchAccount, String customParams, final AccountPluginCallback
            callback) {

        // The listener is built first and handed to the SDK at the end of login. Every branch
        // checks that callback is non-null, so passing a null callback is allowed.
        OnLoginFinishedListener loginListener = new OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(LoginFinishType loginFinishType, UnverifiedPlayer player) {

                // Only CANCEL is treated specially. Every other finish type goes on to inspect the
                // player, so success depends on the player data rather than on the type.
                switch (loginFinishType) {
                    case CANCEL:
                        if (callback != null) {
                            callback.onResult(2, 0, "");
                        }
                        break;

                    default:

                        if (player != null) {
                            // Both the id and the token must be non-empty. For example, a player
                            // with id "42" and an empty token is reported as result 2, the same as
                            // a cancel.
                            if (!TextUtils.isEmpty(player.getId()) && !TextUtils.isEmpty(player.getToken())) {

                                // The token goes under arg1 and the player id under both arg2 and
                                // roleId. This gives a result string such as
                                // {"arg1":token,"arg2":id,"roleId":id}.
                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("arg1", player.getToken());
                                    jsonObj.put("arg2", player.getId());
                                    jsonObj.put("roleId", player.getId());
                                } catch (JSONException e) {
                                    // If a put fails, the error is only printed and result 1 is
                                    // still sent, carrying whatever keys were added before the
                                    // failure.
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    callback.onResult(1, 0, jsonObj.toString());
                                }

                            } else {
                                if (callback != null) {
                                    callback.onResult(2, 0, "");
                                }

                            }

                        } else {
                            if (callback != null) {
                                callback.onResult(2, 0, "");
                            }
                        }
                        break;
                }

            }
        };

        // For an account switch, logout is requested with a callback that ignores its result.
        // Login starts right after, without waiting for the logout to finish.
        if (switchAccount) {

            logout(activity, new AccountPluginCallback() {
                public void onResult(int resultCode, int errorCode, String msg) {

                }
            });

        }
        SdkCoreWdj.getInstance().getWandouGamesApi().login(loginListener);
    }

    @Override
    public void logout(Activity activity, final AccountPluginCallback callback) {

        OnLogoutFinishedListener listener = new OnLogoutFinishedListener() {
            @Override
            public void onLoginFinished(LogoutFinishType logoutFinishType) {
                // Each logout finish type maps to its own code: CANCEL to 2, LOGOUT_FAIL to 0 and
                // LOGOUT_SUCCESS to 1. Any other value reaches no case, so the callback is not
                // called.
                switch (logoutFinishType) {
                    case CANCEL:
                        if (callback != null) {
                            callback.onResult(2, 0, "");
                        }
                        break;
                    case LOGOUT_FAIL:
                        if (callback != null) {
                            callback.onResult(0, 0, "");
                        }
                        break;
                    case LOGOUT_SUCCESS:
                        if (callback != null) {
                            callback.onResult(1, 0, "");
                        }
                        break;
                }

            }
        };
        SdkCoreWdj.getInstance().getWandouGamesApi().logout(listener);
    }

    @Override
    public void openLeaderboards(Activity activity) {

    }

    @Override
    public void openAssignLeaderboards(Activity activity, String competitionCode) {

    }

    @Override
    public void updateScore(Activity activity, String competitionCode, long score) {

    }

    @Override
    public void achievementsOpen(Activity activity) {

    }

    @Override
    public void achievementsUnlock(Activity activity, String achievementCode, int steps) {

    }

    /**
     * Always reports not logged in, whatever login has done, because no login state is kept in
     * this class.
     */
    @Override
    public boolean isLoggin(Context context) {
        return false;
    }

    @Override
    public boolean isOverlayVisible(Activity activity) {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * The only lifecycle hook that does work here. At application start, before any login or
     * logout, it reads the keys from the basic config and then creates the API object with them.
     */
    @Override
    public void onCreateApplication(Application application) {
        SdkCoreWdj.getInstance().atteInit(application);
        SdkCoreWdj.getInstance().sdkInit(application);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {

    }

    @Override
    public void showVideo(Activity activity) {

    }

    @Override
    public boolean isCaptureSupported(Activity activity) {
        return false;
    }

    @Override
    public void getAchievementSteps(Activity activity, AccountPluginCallback callback) {

    }

    @Override
    public void saveToCloud(Context context, String name, String data) {

    }

    @Override
    public void loadToCloud(Context context, String name, AccountPluginCallback callback) {

    }
}
