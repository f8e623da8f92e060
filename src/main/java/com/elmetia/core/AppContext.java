package com.elmetia.core;

import android.content.Context;

import com.elmetia.analytics.AnalyticsTracker;
import com.elmetia.analytics.EventSender;
import com.elmetia.core.ui.ActionRouter;
import com.elmetia.core.ui.Navigator;
import com.elmetia.model.CommunityConfig;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.RedemptionPage;
import com.lanvotec.boot.Bootstrap;
import com.lanvotec.notify.NotificationCenter;

/**
 * The SDK's hold on the game: the context (the game's Activity) it was started with or last
 * resumed in, the app's key and secret, and the SDK's start and lifecycle.
 */
public class AppContext {

	private static Context context;
	private static String appKey;
	private static String appSecret;
	private static ElmeTia.OnAvailabilityChangedListener availabilityListener;
	private static Boolean available;
	private static int loadedVersion;

	public static Context getContext() {
		return context;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void start(Context context, String appKey, String appSecret) {
		AppContext.context = context;
		AppContext.appKey = appKey;
		AppContext.appSecret = appSecret;
		Bootstrap.init(context);
		DeviceInfo.init(context);
		FeatureManager.init(context);
		KtConfig.loadDimensions(context);
		ApiUrls.autoSelectServer();
		QueryManager.init(context);
		AppConfig.applyPlugins(context);
		CommunityManager.loadCommunity(context);
		loadedVersion = CommunityConfig.configVersion;
		CommunityManager.setInitialized(true);
	}

	/** The game's Activity is in front: the SDK follows it, with a session and its polling. */
	public static void onResume(Context context) {
		AppContext.context = context;
		CommunityManager.getInstance().onHostResume();
		AnalyticsTracker.startSession(context);
		QueryManager.startQueries();
	}

	public static void onPause(Context context) {
		AnalyticsTracker.endSession(context);
		QueryManager.stopQueries();
		EventSender.flush(context);
	}

	public static void update() {
		CommunityManager.getInstance().requestUpdate();
		CommunityManager.getInstance().performPendingUpdate();
	}

	/** Opens the community view, the player's messages, in the SDK window. */
	public static void show() {
		ActionRouter.openMessageCenter();
		CommunityManager.getInstance().setOpen(true);
	}

	public static void showRedemptionView() {
		Navigator.getInstance().showPage(context, new RedemptionPage(context), null, null);
	}

	public static void showInterstitialNotification(String identifier, ElmeTia.OnInterstialNotificationEventListener listener) {
		CommunityManager.showInterstial(identifier, listener);
	}

	/** Shows the app's current interstitial, the one the server keeps under the empty key. */
	public static void showInterstitialNotification() {
		CommunityManager.showInterstial("", null);
	}

	public static boolean hasInterstitialNotification(String identifier) {
		return CommunityManager.hasInterstial(identifier);
	}

	public static void requestInterstitialNotification(String identifier) {
		CommunityManager.cacheInterstial(identifier, false, null);
	}

	public static void setOnAvailabilityChangedListener(ElmeTia.OnAvailabilityChangedListener listener) {
		availabilityListener = listener;
	}

	/**
	 * A config is loaded and the SDK runs on it: with cachedOnly on the one kept from an earlier
	 * run, else on the one just fetched (then the online switches apply, and a version other than
	 * the kept one posts "kt.bi.autoupdated"). The availability listener hears when the
	 * community's being on changes.
	 */
	public static void setLoaded(Context context, boolean cachedOnly) {
		if (!cachedOnly) {
			AppConfig.applyOnlineConfig();
			if (loadedVersion != 0 && loadedVersion != CommunityConfig.configVersion) {
				NotificationCenter.postNotification("kt.bi.autoupdated");
			}
			loadedVersion = CommunityConfig.configVersion;
		}
		boolean isAvailable = CommunityConfig.isEnabled();
		if (available == null || available != isAvailable) {
			available = isAvailable;
			if (availabilityListener != null) {
				availabilityListener.onAvailabilityChanged(isAvailable);
			}
		}
	}
}
