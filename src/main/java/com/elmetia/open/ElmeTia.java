package com.elmetia.open;

import android.content.Context;

import com.lanvotec.util.KTLog;
import com.elmetia.community.share.ShareHelper;
import com.elmetia.core.AppContext;
import com.elmetia.core.CommunityManager;
import com.elmetia.core.QueryManager;
import com.elmetia.core.ui.Navigator;
import com.elmetia.model.CommunityConfig;

import java.util.ArrayList;

/**
 * KT features center
 */
public class ElmeTia {
    /**
     * Log tag used by isEnabled, isShowing and dismiss.
     */
    private static final String TAG = "Lanvotec";

    /**
     * Reward data handed to OnDispatchRewardsListener. It carries both the game user ID and the KT
     * user ID alongside the items.
     */
    public static class Reward {
        public String gameUserId;
        public String messageId;
        public ArrayList<KTRewardItem> items;
        public String ktUserId;
    }

    /**
     * Rewards callback.
     */
    public interface OnDispatchRewardsListener {
        /**
         * When callback triggered, authenticate the rewards and dispatch the rewards to users.
         * 
         * @param rewards Reward
         */
        void onDispatchRewards(Reward rewards);
    }

    /**
     * The callback of showing community view
     */
    public interface OnAppearListener {
        /**
         * Callback of showing community view
         */
        void onAppear();
    }

    /**
     * The callback of dismissing community view
     */
    public interface OnDisappearListener {
        /**
         * Disappear callback, called when community exits.
         */
        void onDisappear();
    }

    /**
     * The callback of community availability status.
     */
    public interface OnAvailabilityChangedListener {
        /**
         * Callback of community availability status changed
         * 
         * @param isAvailable is available or not
         */
        void onAvailabilityChanged(boolean isAvailable);
    }

    /**
     * The callback of community activity status.
     */
    public interface OnActivityStatusChangedListener {
        /**
         * Callback of community activity status changed
         * 
         * @param isStartup is startup or not
         */
        void onActivityChanged(boolean isStartup);
    }

    /**
     * The callback of Interstitial Notification Event.
     */
    public interface OnInterstialNotificationEventListener {
        /**
         * Event of interstitial notification
         * 
         * @param identifier identifier
         * @param event event
         */
        void onIntersitialNotificationEvent(String identifier, KTInterstialNotificationEvent event);
    }

    /**
     * The callback of DeepLink.
     */
    public interface OnDeepLinkListener {
        /**
         * DeepLink callback
         * 
         * @param deeplink DeepLink
         */
        void onDeepLink(String deeplink);
    }

    /**
     * The callback of background Start Listener.
     */
    public interface OnSoundStartListener {
        /**
         * Callback when KT's background music start to playing.
         * the game can pause the background music of the game.
         */
        void onSoundStart();
    }

    /**
     * The callback of background Stop Listener.
     */
    public interface OnSoundStopListener {
        /**
         * Callback when KT's background music stop to playing.
         * the game can resume the background music of the game.
         */
        void onSoundStop();
    }

    /**
     * Event of interstitial notification
     */
    public enum KTInterstialNotificationEvent {

        /**
         * Interstitial is displayed.
         */
        KTInterstialNotificationWillAppear(1),
        /**
         * Interstitial notification is dismissed.
         */
        KTInterstialNotificationDidCancel(2),
        /**
         * Interstitial notification is clicked.
         */
        KTInterstialNotificationDidFinish(3);

        /**
         * The explicit codes 1, 2 and 3 are what getValue returns. Reordering the constants
         * changes ordinal() but not these values.
         */
        private int value;

        KTInterstialNotificationEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Integrated game SDK start ElmeTia method: start
     * 
     * @param context The context of the application.
     * @param appKey The identifier of the application.
     * @param appSecret the secret key of the application.
     */
    public static void startWithAppKey(Context context, String appKey, String appSecret) {
        // Starts the SDK through AppContext with the application's key and secret.
        AppContext.start(context, appKey, appSecret);
    }

    /**
     * SDK start ElmeTia method should be in the application's OnResume call to complete the necessary initialization.
     * 
     * @param context The context of the application.
     * @see #onPause(Context context)
     */
    public static void onResume(Context context) {
        // Pair this with onPause in the host's own lifecycle callbacks. Both only forward to
        // AppContext.
        AppContext.onResume(context);
    }

    /**
     * SDK start ElmeTia method should be in the application's onPause call to complete the necessary processing
     * 
     * @param context The context of the application.
     * @see #onResume(Context context)
     */
    public static void onPause(Context context) {
        AppContext.onPause(context);
    }

    /**
     * update KT resource and content
     */
    public static void update() {
        AppContext.update();
    }

    /**
     * Display the ElmeTia community view.
     */
    public static final void show() {
        AppContext.show();
    }

    /**
     * Display the redemption view.
     */
    public static void showRedemptionView() {
        AppContext.showRedemptionView();
    }

    /**
     * Calls from the game interface to display the custom interstitial notification
     * 
     * @param identifier The developer default identifier to make interstitial notifications.
     * @param listener OnInterstialNotificationEventListener
     */
    public static final void showInterstitialNotification(String identifier, OnInterstialNotificationEventListener listener) {
        // Identifier-based variant, in which events for this notification reach listener. The
        // no-argument showInterstialNotification takes no listener.
        AppContext.showInterstitialNotification(identifier, listener);
    }

    /**
     * Display the interstitial notification.
     */
    public static final void showInterstialNotification() {
        // The public name keeps the "Interstial" spelling while AppContext uses "Interstitial".
        // Callers must use it as spelled.
        AppContext.showInterstitialNotification();
    }

    /**
     * To determine if the calling interstitial to display message content is ready
     * 
     * @param identifier The identifier of the custom interstitial notification.
     * @return Whether the content of the specific identity interstitial message is ready
     */
    public static boolean hasInterstialNotification(String identifier) {
        // Pairs with requestInterstialNotification: request the content first, then check
        // readiness here before showing.
        return AppContext.hasInterstitialNotification(identifier);
    }

    /**
     * Calling interstitial displays the message's content in advance.
     * 
     * @param identifier The identifier of the custom interstitial notification.
     */
    public static final void requestInterstialNotification(String identifier) {
        AppContext.requestInterstitialNotification(identifier);
    }

    /**
     * Enable or disable notifications.
     * 
     * @param isEnabled is open
     */
    public static final void setNotificationEnabled(boolean isEnabled) {
        // Notification switching lives in QueryManager, not in CommunityManager.
        QueryManager.setEnabled(isEnabled);
    }

    /**
     * set the callback of reward, when authenticate the reward, it has to be set.
     * 
     * @param listener The Dispatch Rewards Listener implemented by developer.
     */
    public static void setOnDispatchRewardsListener(OnDispatchRewardsListener listener) {
        // Listeners are held by the CommunityManager singleton, except the availability listener,
        // which AppContext holds.
        CommunityManager.getInstance().setRewardsListener(listener);
    }

    public static void setOnAppearListener(ElmeTia.OnAppearListener listener) {
        CommunityManager.getInstance().setAppearListener(listener);
    }

    public static void setOnDisappearListener(ElmeTia.OnDisappearListener listener) {
        CommunityManager.getInstance().setDisappearListener(listener);
    }

    public static void setOnActivityStatusChangedListener(ElmeTia.OnActivityStatusChangedListener listener) {
        CommunityManager.getInstance().setActivityStatusListener(listener);
    }

    /**
     * set the callback of DeepLink when DeepLink URL are triggered.
     * 
     * @param listener The DeepLink Listener implemented by developer.
     */
    public static void setOnDeepLinkListener(OnDeepLinkListener listener) {
        CommunityManager.getInstance().setDeepLinkListener(listener);
    }

    /**
     * callback to change the availability status of ElmeTia.
     * 
     * @param listener The KTAvailabilityChangedListener implemented by developer.
     */
    public static void setOnAvailabilityChangedListener(OnAvailabilityChangedListener listener) {
        // Stored by AppContext, unlike the other listeners, which go to CommunityManager.
        AppContext.setOnAvailabilityChangedListener(listener);
    }

    /**
     * Set the OnSoundStart callback, ElmeTia plays the background music, the game should pause the background music of the game.
     * 
     * @param listener The OnSoundStart Listener implemented by developer.
     */
    public static void setOnSoundStartListener(OnSoundStartListener listener) {
        // Pair this with setOnSoundStopListener so game music can be paused and resumed around
        // ElmeTia's own music.
        CommunityManager.getInstance().setSoundStartListener(listener);
    }

    /**
     * Set the OnSoundStop callback, ElmeTia stopped the background music, the game should stop the background music of the game.
     * 
     * @param listener The OnSoundStop Listener implemented by developer.
     */
    public static void setOnSoundStopListener(OnSoundStopListener listener) {
        CommunityManager.getInstance().setSoundStopListener(listener);
    }

    /**
     * Set screen shot rotation.
     * 
     * @param degree The screen shot Rotation.
     */
    public static void setScreenshotRotation(float degree) {
        // The rotation is held statically by CommunityManager. Every call also writes a
        // warning-level log line.
        CommunityManager.setRotation(degree);
        KTLog.w("ElmeTiaCallStack", "set Lanvotec ScreenshotRotation");
    }

    /**
     * get whether ElmeTia communities are activated or not.
     * 
     * @return Whether to activate KT communities features.
     */
    public static final boolean isEnabled() {
        KTLog.d(TAG, "enter isEnabled");
        return CommunityConfig.isEnabled();
    }

    /**
     * Get whether ElmeTia is displayed or not
     * 
     * @return Whether KT is showing properly.
     */
    public static final boolean isShowing() {
        KTLog.d(TAG, "enter isShowing");
        // CommunityManager.isReady follows the SDK window: setOpen sets it as the window opens and
        // closes.
        return CommunityManager.isReady;
    }

    /**
     * Hide ElmeTia interface.
     */
    public static final void dismiss() {
        KTLog.d(TAG, "enter dismiss");
        // Dismissal goes through Navigator rather than AppContext.
        Navigator.dismiss();
    }

    /**
     * Share a screenshot of the current game interface to the ElmeTia system and open the posting interface.
     * 
     * @param imageDescription The description during screenshot shoot.
     * @deprecated use {@link #shareScreenshotToKT(String, String)} instead.
     */
    @Deprecated
    public static void shareScreenshotToKT(String imageDescription) {
        // This deprecated overload passes an empty title and uses the description as the topic
        // content.
        ShareHelper.shareScreenshot("", imageDescription);
    }

    /**
     * Share the screen shot by the developer to the ElmeTia system and opens the private posting interface.
     * 
     * @param topicTitle Title
     * @param topicContent Contents
     */
    public static void shareScreenshotToKT(String topicTitle, String topicContent) {
        ShareHelper.shareScreenshot(topicTitle, topicContent);
    }

    /**
     * Picture of the developer shares to ElmeTia system, and opens the private letter posting interface.
     * 
     * @param imagePath Screenshot file path.
     * @param imageDescription The description during screenshot shoot.
     * @deprecated use {@link #shareImageToKT(String, String, String)} instead.
     */
    @Deprecated
    public static void shareImageToKT(String imagePath, String imageDescription) {
        // This deprecated overload passes an empty title and uses the description as the topic
        // content.
        ShareHelper.shareImage(imagePath, "", imageDescription);
    }

    /**
     * Picture of the developer shares to ElmeTia system, and opens the private letter posting interface.
     * 
     * @param imagePath Screenshot file path.
     * @param topicTitle Title
     * @param topicContent Contents
     */
    public static void shareImageToKT(String imagePath, String topicTitle, String topicContent) {
        ShareHelper.shareImage(imagePath, topicTitle, topicContent);
    }

    /**
     * Video of the developer shares to ElmeTia system, and opens the private letter posting interface.
     * 
     * @param videoPath video file.
     * @param description The description of the video.
     * @deprecated use {@link #shareVideoToKT(String, String, String)} instead.
     */
    @Deprecated
    public static void shareVideoToKT(String videoPath, String description) {
        // This deprecated overload passes an empty title and uses the description as the topic
        // content.
        ShareHelper.shareVideo(videoPath, "", description);
    }

    /**
     * Video of the developer shares to ElmeTia system, and opens the private letter posting interface.
     * 
     * @param videoPath video file.
     * @param topicTitle Title
     * @param topicContent Contents
     */
    public static void shareVideoToKT(String videoPath, String topicTitle, String topicContent) {
        ShareHelper.shareVideo(videoPath, topicTitle, topicContent);
    }
}
