package com.elmetia.open;

import android.text.TextUtils;

import com.elmetia.account.KTAccountManagerInternal;
import com.elmetia.account.AccountManager;
import com.elmetia.model.AccountToken;

/**
 * KT Account Manager (as external interface)
 */
public class KTAccountManager {
    /**
     * Login information changes
     */
    public interface OnLoginStatusChangedListener {
        /**
         * Login status changes
         * 
         * @param isLoggedIn YES-logged in, NO-logged out
         * @param user The logged in user
         */
        void onLoginStatusChanged(boolean isLoggedIn, KTUser user);
    }

    /**
     * Login callback
     */
    public interface KTLoginListener {
        /**
         * Callback method used to obtain game user login results.
         * 
         * @param isLoggedIn YES-logged in, NO-logged out
         * @param user The logged in user
         * @param error An error object
         */
        void onLoginResult(boolean isLoggedIn, KTUser user, KTError error);
    }

    /**
     * Login callback
     */
    public interface KTGameUserLoginListener {
        /**
         * KTGameUserLoginListener
         * 
         * @param isLoggedIn  isLoggedIn YES-logged in, NO-logged out
         * @param targetGameUserId The game user ID that sent in the method loginWithGameUser().
         * @param user The logged in user
         * @param error An error object
         */
        void onLoginResult(boolean isLoggedIn, String targetGameUserId, KTUser user, KTError error);
    }

    /**
     * Set name callback
     */
    public interface OnSetNicknameListener {
        /**
         * Callback of calling the method setNickname().
         * 
         * @param isSetNameSuccessful The name is set successfully or not
         * @param targetNickname The nickname that is set
         * @param user The current logged in user
         * @param error An error object
         */
        void onSetNicknameResult(boolean isSetNameSuccessful, String targetNickname, KTUser user, KTError error);
    }

    /**
     * Update user information callback
     */
    public interface OnUpdateProfileListener {
        /**
         * Callback of calling the method updateProfile().
         * 
         * @param isUpdateSuccessful Update user information successfully or failed
         * @param user The logged in user
         * @param error An error object
         */
        void onUpdateProfileResult(boolean isUpdateSuccessful, KTUser user, KTError error);
    }

    /**
     * Get user information callback
     */
    public interface OnGetUserInfoListener {
        /**
         * Callback of calling the method userProfile().
         * 
         * @param isGetUserInfoSuccessful Get the user information successfully or failed
         * @param targetKTUserId The target KT user ID that is input
         * @param user The user
         * @param error An error object
         */
        void onGetUserInfoResult(boolean isGetUserInfoSuccessful, String targetKTUserId, KTUser user, KTError error);
    }

    /**
     * Sets the user's login status change listening
     * 
     * @param listener the listener
     */
    public static void setLoginStatusChangedListener(OnLoginStatusChangedListener listener) {
        // AccountManager stores and invokes the listener. This class only forwards it.
        AccountManager.setLoginStatusChangedListener(listener);
    }

    /**
     * Show login interface and login behavior
     * 
     * @param closeable whether the login view can be closed
     * @param listener Callback to log in implemented by the developer
     */

    public static void showLoginView(boolean closeable, KTLoginListener listener) {
        // Always passes 0 as the second AccountManager argument. Only closeable and listener come
        // from the caller.
        AccountManager.showLoginView(closeable, 0, listener);
    }

    /**
     * Retrieve user information
     * 
     * @param userId user ID
     * @param listener callback listener
     */
    public static void userProfile(String userId, OnGetUserInfoListener listener) {
        KTAccountManagerInternal.userProfile(userId, listener);
    }

    /**
     * Is it logged in with the community.
     * 
     * @return YES-logged in, NO-logged out
     */
    public static boolean isLoggedIn() {
        // Logged in means AccountManager holds a current account. No other check is made.
        return AccountManager.getCurrentAccount() != null;
    }

    /**
     * Get the current logged in user.
     * 
     * @return KTUser
     */
    public static KTUser currentAccount() {
        AccountToken account = AccountManager.getCurrentAccount();
        // Returns null when logged out. Otherwise the account token is converted to a KTUser on
        // every call.
        return account != null ? account.toUser() : null;
    }

    /**
     * Login with the game user ID.
     * 
     * @param gameUserId An identifier for the game user.
     * @param listener The callback of login to implemented by the developer.
     */
    public static void loginWithGameUser(String gameUserId, KTGameUserLoginListener listener) {
        // A null or empty ID fails immediately on the caller's thread, with code 0 and no user.
        // The listener must be non-null.
        if (TextUtils.isEmpty(gameUserId)) {
            KTError error = new KTError(0, "param invalidate");
            listener.onLoginResult(false, gameUserId, null, error);
        } else {
            // External login mode is switched on before the login request. Nothing in this class
            // switches it off again.
            AccountManager.setUseExternalLogin(true);
            AccountManager.loginWithGameUser(gameUserId, true, listener);
        }
    }

    /**
     * Set the user to use external login mode.
     */
    @Deprecated
    public static void useExternalLogin() {
        // Sets the same flag that loginWithGameUser sets, without starting a login.
        AccountManager.setUseExternalLogin(true);
    }

    /**
     * Set the nickname of the current logged in user.
     * 
     * @param nickname Nickname
     * @param listener Callback after setting nickname.
     */
    @Deprecated
    public static void setNickname(String nickname, OnSetNicknameListener listener) {
        AccountManager.setNickname(nickname, listener);
    }

    /**
     * Logout
     */
    public static void logout() {
        AccountManager.logout();
    }

    /**
     * Update user information, such as the nickname of the user, headshot and gender.
     * 
     * @param nickname Nickname
     * @param avatarPath Headshot, the local path of picture data
     * @param gender Gender
     * @param listener KT Update user information after the callback
     */
    public static void updateProfile(String nickname, String avatarPath, int gender, OnUpdateProfileListener listener) {
        // All four arguments reach AccountManager unchanged. The result arrives only through
        // listener.
        AccountManager.updateProfile(nickname, avatarPath, gender, listener);
    }

}
