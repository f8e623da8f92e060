/*
 * Holds the logged-in account in static fields, loaded from the "kt_login_user" preference on
 * first read and rewritten on each login, profile change or logout. Every login call (name and
 * password, register, quick, game user) goes through loginWith. loginWith parses the server's JSON
 * into an AccountToken, stores it with its raw JSON through setAccount, posts the notifications
 * and then answers the caller. Profile changes go through updateWith, which needs a current
 * account and keeps the old access token when the answer lacks one. setAccount also calls
 * SessionHelper.reset on every account change, logout included.
 */
package com.elmetia.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elmetia.core.AppContext;
import com.elmetia.core.ElmeTiaAPIInternal;
import com.elmetia.core.api.ApiRequest;
import com.elmetia.core.ui.Navigator;
import com.elmetia.model.AccountToken;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.tools.SessionHelper;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;
import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;
import com.lanvotec.util.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The player's account in the SDK: logs in and out through the server, keeps the account across
 * runs (preference "kt_login_user") and tells the rest of the SDK of each change ("kt.login",
 * "kt.logout", "kt.loginstatus.changed", and "kt.loginregister.finish" after a login or register
 * by name).
 */
public class AccountManager {

    private static final String PREF_KEY = "kt_login_user";

    /**
     * Null means logged out; read it through getCurrentAccount, which fills it from preferences on
     * first use.
     */
    private static AccountToken currentAccount;
    /**
     * Once true, the preference is not read again, so a null account after that is a real logout
     * rather than "not loaded yet".
     */
    private static boolean restored;
    /**
     * Normally the account's user id, but updateCurrentUser can set it apart from the account; the
     * next setAccount overwrites it.
     */
    private static String userId;
    /**
     * Sent as the nickname parameter on register, quick login and game-user login.
     */
    private static String presetNickname;
    private static boolean useExternalLogin;
    private static boolean manualLogin;
    /**
     * Told after each successful login and each logout, after the notifications have been posted.
     */
    private static KTAccountManager.OnLoginStatusChangedListener statusListener;

    /** Answers with the account part of a server answer, or the failure. */
    private interface AccountCallback {
        void onResult(AccountToken account, KTError error);
    }

    public static void setLoginStatusChangedListener(KTAccountManager.OnLoginStatusChangedListener listener) {
        statusListener = listener;
    }

    /**
     * Opens the login page in the SDK window; mode 0 is the one login page there is.
     */
    public static void showLoginView(boolean closeable, int mode, KTAccountManager.KTLoginListener listener) {
        Context context = AppContext.getContext();
        // The page closes itself on a successful login and passes every result on to listener.
        Navigator.getInstance().showPage(context, new LoginPage(context, closeable, listener), null, null);
    }

    /**
     * Synchronized with setAccount so a restore can't overwrite an account a login has just set.
     * With no Context yet it returns the in-memory value without setting restored, so a later call
     * still reads the preference.
     */
    public static synchronized AccountToken getCurrentAccount() {
        if (!restored && AppContext.getContext() != null) {
            restored = true;
            String saved = Preferences.getPreferences(AppContext.getContext()).getString(PREF_KEY, null);
            if (saved != null) {
                // A saved value that doesn't parse leaves the player logged out; the bad
                // preference stays until the next setAccount replaces or removes it.
                try {
                    currentAccount = AccountToken.parse(new JSONObject(saved));
                    userId = currentAccount.getUserId();
                } catch (Exception e) {
                    currentAccount = null;
                }
            }
        }
        return currentAccount;
    }

    public static KTUser getCurrentUser() {
        AccountToken account = getCurrentAccount();
        return account != null ? account.toUser() : null;
    }

    /** The id of the player the SDK's state belongs to, or null. */
    public static String getUserId() {
        // Called for its side effect of loading the saved account, and with it userId, if that
        // hasn't happened yet.
        getCurrentAccount();
        return userId;
    }

    public static boolean isLoggedIn() {
        return getCurrentAccount() != null;
    }

    public static void updateCurrentUser(String id) {
        // Only userId changes; currentAccount and the stored preference stay as they are.
        userId = id;
    }

    public static void setUseExternalLogin(boolean external) {
        useExternalLogin = external;
    }

    public static void setManualLogin(boolean manual) {
        manualLogin = manual;
    }

    public static boolean isLoginNotification(Notification notification) {
        return notification.isNamed("kt.login");
    }

    public static boolean isLogoutNotification(Notification notification) {
        return notification.isNamed("kt.logout");
    }

    /** The nickname a new account gets when it is made by register, quick or game login. */
    public static void presetNickname(String nickname) {
        presetNickname = nickname;
    }

    /**
     * Takes the same path as login, with the preset nickname added; byName is true, so
     * "kt.loginregister.finish" is also posted on success.
     */
    public static void register(String username, String password, final KTAccountManager.KTLoginListener listener) {
        ApiRequest request = new ApiRequest("account/register", "account", null);
        request.addParam("username", username);
        request.addParam("password", password);
        request.addParam("nickname", presetNickname);
        loginWith(request, true, loginCallback(listener));
    }

    public static void login(String username, String password, final KTAccountManager.KTLoginListener listener) {
        ApiRequest request = new ApiRequest("account/login", "account", null);
        request.addParam("username", username);
        request.addParam("password", password);
        loginWith(request, true, loginCallback(listener));
    }

    /** Logs in as this device's guest, made on its first quick login. */
    public static void quickLogin() {
        ApiRequest request = new ApiRequest("account/quick", "account", null);
        request.addParam("nickname", presetNickname);
        // No listener here, so the outcome reaches the SDK only through the notifications and the
        // status listener.
        loginWith(request, false, null);
    }

    /** With create, an unknown game user gets a new account. */
    public static void loginWithGameUser(final String gameUserId, boolean create,
            final KTAccountManager.KTGameUserLoginListener listener) {
        ApiRequest request = new ApiRequest("account/game_login", "account", null);
        request.addParam("game_user_id", gameUserId);
        request.addParam("create", create ? 1 : 0);
        request.addParam("nickname", presetNickname);
        loginWith(request, false, new AccountCallback() {
            @Override
            public void onResult(AccountToken account, KTError error) {
                if (listener != null) {
                    // The listener gets gameUserId back along with the user, and a null user on
                    // failure.
                    listener.onLoginResult(account != null, gameUserId, account != null ? account.toUser() : null, error);
                }
            }
        });
    }

    public static void setNickname(final String nickname, final KTAccountManager.OnSetNicknameListener listener) {
        ApiRequest request = new ApiRequest("account/nickname", "account", null);
        request.addParam("nickname", nickname);
        // The listener's user is read after updateWith has stored the answer, so on success it is
        // already the renamed player.
        updateWith(request, new AccountCallback() {
            @Override
            public void onResult(AccountToken account, KTError error) {
                if (listener != null) {
                    listener.onSetNicknameResult(account != null, nickname, getCurrentUser(), error);
                }
            }
        });
    }

    /** The avatar is the picture file at avatarPath, uploaded with the profile; null keeps it. */
    public static void updateProfile(String nickname, String avatarPath, int gender,
            final KTAccountManager.OnUpdateProfileListener listener) {
        ApiRequest request = new ApiRequest("account/profile", "account", null);
        request.addParam("nickname", nickname);
        request.addParam("gender", gender);
        if (avatarPath != null) {
            // Reads the whole file into memory and sends it as Base64 without line breaks.
            try (InputStream in = new FileInputStream(avatarPath)) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                }
                request.addParam("avatar", Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                // A missing or unreadable file ends the call before any request is sent, with
                // error code -1.
                if (listener != null) {
                    listener.onUpdateProfileResult(false, getCurrentUser(), new KTError(-1, "can't read " + avatarPath));
                }
                return;
            }
        }
        updateWith(request, new AccountCallback() {
            @Override
            public void onResult(AccountToken account, KTError error) {
                if (listener != null) {
                    listener.onUpdateProfileResult(account != null, getCurrentUser(), error);
                }
            }
        });
    }

    /** Has the server replace the password of this account and send the player the new one. */
    public static void resetPassword(final String account, final ElmeTiaAPIInternal.OnResetPasswordListener listener) {
        ApiRequest request = new ApiRequest("account/reset_password", "account", null);
        request.addParam("account", account);
        // Leaves the stored account untouched; on failure the failure object is passed on as the
        // KTError.
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (listener != null) {
                    listener.onResetPasswordResult(ok, account, ok ? null : (KTError) failure);
                }
            }
        });
    }

    public static void logout() {
        // With no account, logout posts nothing and doesn't call the status listener.
        if (getCurrentAccount() != null) {
            setAccount(null, null);
            NotificationCenter.postNotification("kt.logout");
            NotificationCenter.postNotification("kt.loginstatus.changed");
            if (statusListener != null) {
                statusListener.onLoginStatusChanged(false, null);
            }
        }
    }

    private static synchronized void setAccount(AccountToken account, String json) {
        // Setting restored keeps a later getCurrentAccount from replacing this account with the
        // stored one.
        restored = true;
        currentAccount = account;
        userId = account != null ? account.getUserId() : null;
        SessionHelper.reset();
        Context context = AppContext.getContext();
        // A null json removes the preference; logout passes null for both arguments.
        if (json != null) {
            Preferences.putString(context, PREF_KEY, json);
        } else {
            Preferences.remove(context, PREF_KEY);
        }
    }

    private static AccountCallback loginCallback(final KTAccountManager.KTLoginListener listener) {
        return new AccountCallback() {
            @Override
            public void onResult(AccountToken account, KTError error) {
                if (listener != null) {
                    listener.onLoginResult(account != null, account != null ? account.toUser() : null, error);
                }
            }
        };
    }

    private static void loginWith(ApiRequest request, final boolean byName, final AccountCallback callback) {
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                AccountToken account = null;
                // Only an ok answer whose body is a JSONObject counts as a login; anything else
                // leaves the stored account as it was and hands the failure object to callback.
                if (ok && success instanceof JSONObject) {
                    account = AccountToken.parse((JSONObject) success);
                    // The account is stored before the notifications are posted, so their
                    // receivers already see the new player; the caller's callback comes last.
                    setAccount(account, success.toString());
                    NotificationCenter.postNotification("kt.login");
                    NotificationCenter.postNotification("kt.loginstatus.changed");
                    if (byName) {
                        NotificationCenter.postNotification("kt.loginregister.finish");
                    }
                    if (statusListener != null) {
                        statusListener.onLoginStatusChanged(true, account.toUser());
                    }
                }
                if (callback != null) {
                    callback.onResult(account, account != null ? null : (KTError) failure);
                }
            }
        });
    }

    /** For the logged-in player's own changes: the answer's account replaces the kept one. */
    private static void updateWith(ApiRequest request, final AccountCallback callback) {
        // Fails at once with code -2 and sends no request. callback is called without a null
        // check, and both callers pass one.
        if (!isLoggedIn()) {
            callback.onResult(null, new KTError(-2, "not logged in"));
            return;
        }
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                AccountToken account = null;
                if (ok && success instanceof JSONObject) {
                    account = AccountToken.parse((JSONObject) success);
                    // An answer without a token keeps the current one, so the player stays signed
                    // in after a profile change. For example, an answer holding only a new
                    // nickname gets the kept account's token copied in.
                    if (TextUtils.isEmpty(account.accessToken)) {
                        account.accessToken = currentAccount.accessToken;
                    }
                    try {
                        // The token is written into the JSON that is saved so the next restore has
                        // it too. If that put fails, the account is kept only in memory and the
                        // preference is removed.
                        setAccount(account, ((JSONObject) success).put("access_token", account.accessToken).toString());
                    } catch (Exception e) {
                        setAccount(account, null);
                    }
                }
                callback.onResult(account, account != null ? null : (KTError) failure);
            }
        });
    }
}
