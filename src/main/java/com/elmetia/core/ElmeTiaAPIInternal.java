/*
 * Sign-gated entry points for accounts, leaderboards and listener setup. Every method except
 * lastGameLeaderboard runs its action only when checkSign accepts the caller's sign. On a rejected
 * sign they return silently, or with null from currentAccountToken. Register, login and quick
 * login first log out, then mark the login as manual before delegating to AccountManager.
 */
package com.elmetia.core;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvotec.util.RSA;
import com.elmetia.account.AccountManager;
import com.elmetia.leaderboard.LeaderboardApi;
import com.elmetia.model.AccountToken;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.friend.FriendsListener;

public class ElmeTiaAPIInternal {

    public static void registerWithUsername(String sign, String username, String password,
            final KTAccountManager.KTLoginListener callback) {
        if (checkSign(sign)) {
            // logout verifies the sign again and then logs out, so each new login starts from a
            // logged-out state.
            logout(sign);
            AccountManager.setManualLogin(true);
            AccountManager.register(username, password, callback);
        }
    }

    public static void loginWithUsername(String sign, String username, String password,
            final KTAccountManager.KTLoginListener callback) {
        if (checkSign(sign)) {
            logout(sign);
            AccountManager.setManualLogin(true);
            AccountManager.login(username, password, callback);
        }
    }

    public static void quickLogin(String sign) {
        if (checkSign(sign)) {
            logout(sign);
            AccountManager.setManualLogin(true);
            AccountManager.quickLogin();
        }
    }

    public static void logout(String sign) {
        if (checkSign(sign)) {
            AccountManager.logout();
        }
    }

    /**
     * Returns null on a rejected sign or when no account is current.
     */
    public final static String currentAccountToken(String sign) {
        if (checkSign(sign)) {
            AccountToken token = AccountManager.getCurrentAccount();
            if (token != null) {
                return token.accessToken;
            }
        }
        return null;
    }

    public final static void presetNickname(String sign, String nickname) {
        if (checkSign(sign)) {
            AccountManager.presetNickname(nickname);
        }
    }

    public final static void resetPassword(String sign, String emailOrAccount,
            final OnResetPasswordListener callback) {
        if (checkSign(sign)) {
            AccountManager.resetPassword(emailOrAccount, callback);
        }
    }

    public final static void lastFriendLeaderboard(String sign, String leaderboardId, int startIndex,
            int count, KTLeaderboard.OnGetFriendsLeaderboardListener callback) {
        if (checkSign(sign)) {
            // The friends leaderboard result reaches the caller only through the callback.
            LeaderboardApi.getFriendsLeaderboard(leaderboardId, startIndex, count, callback);
        }
    }

    public final static void lastGameLeaderboard(String sign, String leaderboardId, int startIndex,
            int count, KTLeaderboard.OnGetGameLeaderboardListener callback) {
        LeaderboardApi.getGameLeaderboard(leaderboardId, startIndex, count, callback);
    }

    /**
     * A null or empty sign is rejected before RSA.verifySign runs. Otherwise the sign is verified
     * against "elmetia" using the fixed Base64 key and UTF-8.
     */
    private static boolean checkSign(String sign) {
        return !TextUtils.isEmpty(sign) ? RSA.verifySign("elmetia", sign,
                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBANBVHU11EZ+qjkDBXRoSp1xqRLMjS2KcPxlq+UXHXwmskGhs8s6cjlaYikAk9jcGZkMyJDSGweSx6/9JyKoV3GMCAwEAAQ==",
                "utf-8") : false;
    }
    
    /**
     * Each accepted call adds another "kt.useraction" observer through
     * CommunityManager.setUserActionHandler.
     */
    public static void setOnUserActionListener(String sign, Handler handler) {
        if (checkSign(sign)) {
            CommunityManager.setUserActionHandler(handler);
        }
    }
    
    public static void setOnFriendsChangedListener(String sign, Handler handler) {
        if (checkSign(sign)) {
            FriendsListener.setHandler(handler);
        }
    }

    /**
     * Callback for resetPassword, carrying the outcome, the account and an error value.
     */
    public interface OnResetPasswordListener {
        void onResetPasswordResult(boolean success, String account, KTError error);
    }
}
