/*
 * Public entry point for a plugin-based games SDK. Apart from exit, setSwitchUser and switchUser,
 * each instance method forwards its arguments unchanged to the static GamesApiDelegate, and some
 * log them first. Instances come only from Builder, which validates the keys, sets isReady, runs
 * SdkInitializer, builds the api and then calls GamesApiDelegate.initialize with the optional
 * icon. Building the api stores the application context statically, hands the loaded plugin's
 * resources to the delegate and writes both keys to PreferenceStore. initPlugin is a separate
 * static step that installs a crash handler and initializes the SDK without creating an api.
 */
package com.brarofen.mariosdk.plugin.api.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.mariosdk.plugin.api.core.GamesApiDelegate;
import com.brarofen.mariosdk.plugin.api.util.CrashReporter;
import com.brarofen.mariosdk.plugin.api.util.SdkInitializer;
import com.brarofen.mariosdk.plugin.api.util.TaskRunner;
import com.brarofen.mariosdk.plugin.api.util.PreferenceStore;
import com.brarofen.mariosdk.plugin.api.model.RankingListParams;
import com.brarofen.mariosdk.plugin.api.model.callback.OnAchievementFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnAchievementUpdatedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCheckLoginCompletedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCloudDataLoadedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCloudDataSavedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnInviteFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnInviteSentListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLeaderboardFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageReceivedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageSentListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageStatusUpdatedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnPlayerMiniProfileFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnScoreSubmittedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnSinglePayFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnUserInfoSettingFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.ScreenShotFun;
import com.brarofen.mariosdk.plugin.api.model.callback.WandouAccountListener;
import com.brarofen.mariosdk.plugin.api.model.exception.LeaderboardException;
import com.brarofen.mariosdk.plugin.api.model.model.Achievement;
import com.brarofen.mariosdk.plugin.api.model.model.InvitedStatus;
import com.brarofen.mariosdk.plugin.api.model.model.Invitee;
import com.brarofen.mariosdk.plugin.api.model.model.InviteeHistory;
import com.brarofen.mariosdk.plugin.api.model.model.InviterHistory;
import com.brarofen.mariosdk.plugin.api.model.model.MessageList;
import com.brarofen.mariosdk.plugin.api.model.model.MessageStatus;
import com.brarofen.mariosdk.plugin.api.model.model.MessageStatusModel;
import com.brarofen.mariosdk.plugin.api.model.model.PlayerMiniPofileModel;
import com.brarofen.mariosdk.plugin.api.model.model.Ranking;
import com.brarofen.mariosdk.plugin.api.model.model.RankingList;
import com.brarofen.mariosdk.plugin.api.model.model.WandouMessage;
import com.brarofen.mariosdk.plugin.api.model.model.WandouPlayer;
import com.brarofen.mariosdk.plugin.apk.api.WandouGamesPlugin;
import com.brarofen.pluginframework.PluginManager;

import java.util.List;

public class WandouGamesApi {

	private static final String TAG = WandouGamesApi.class.getSimpleName();
	/**
	 * Static, so every instance shares it and each construction overwrites it. It always holds the
	 * application context, never the Activity that was passed in.
	 */
	private static Context appContext;
	private static ProgressDialog progressDialog;
	/**
	 * Null until setSwitchUser is called. It is per instance, unlike appContext.
	 */
	private SwitchUser switchUser;

	/**
	 * Public, static and never reset in this class. Both Builder.create variants set it to true
	 * once their key checks pass.
	 */
	public static boolean isReady = false;

	/**
	 * Private, so only Builder can call it. Keeping getApplicationContext() instead of the
	 * caller's context avoids holding on to an Activity for the life of the process.
	 */
	private WandouGamesApi(Context context, long appKey, String securityKey) {
		appContext = context.getApplicationContext();
		init(context, appKey, securityKey);
	}

	/**
	 * Loads resources first, then preferences. Neither step uses the other's result.
	 */
	private void init(Context context, long appKey, String securityKey) {
		initResources();
		initPreference(context, appKey, securityKey);
	}

	private void initResources() {
		// Looks up the plugin by the file name "mario-sdk-plugin.apk" and reads its resources
		// field directly. PluginManager must already have loaded that plugin, or dereferencing the
		// lookup result fails.
		GamesApiDelegate.setResources(PluginManager.getInstance()
				.getPlugin("mario-sdk-plugin.apk").resources);
	}

	private void initPreference(Context context, long appKey, String securityKey) {
		// The store is initialized with the caller's context before the two keys are written into
		// it.
		PreferenceStore.init(context);
		PreferenceStore.setAppKey(appKey);
		PreferenceStore.setSecurityKey(securityKey);
	}

	/**
	 * Returns null until a WandouGamesApi has been built, because only the constructor assigns
	 * appContext.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	public void startGameGiftActivity(String appId) {
		GamesApiDelegate.startGameGiftActivity(appId);
	}

	public void startAccountActivity() {
		GamesApiDelegate.startAccountActivity();
	}

	/**
	 * This public overload takes an Activity and only forwards to the delegate. It is unrelated to
	 * the private init that runs during construction.
	 */
	public void init(Activity activity) {
		Log.d(TAG, "init() activity:" + activity);
		GamesApiDelegate.init(activity);
	}

	/**
	 * This method and the lifecycle methods below it each log the Activity and then forward to the
	 * matching GamesApiDelegate callback. The host Activity should call each one from its own
	 * callback of the same name.
	 */
	public void onResume(Activity activity) {
		Log.d(TAG, "onResume() activity:" + activity);
		GamesApiDelegate.onResume(activity);
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause() activity:" + activity);
		GamesApiDelegate.onPause(activity);
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate() activity:" + activity);
		GamesApiDelegate.onCreate(activity);
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop() activity:" + activity);
		GamesApiDelegate.onStop(activity);
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart() activity:" + activity);
		GamesApiDelegate.onRestart(activity);
	}

	public void onNewIntent(Activity activity) {
		Log.d(TAG, "onNewIntent() activity:" + activity);
		GamesApiDelegate.onNewIntent(activity);
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy() activity:" + activity);
		GamesApiDelegate.onDestroy(activity);
	}

	public void onBackPressed(Activity activity) {
		Log.d(TAG, "onBackPressed() activity:" + activity);
		GamesApiDelegate.onBackPressed(activity);
	}

	/**
	 * Passes the request code, result code and Intent through unchanged. Only the result code and
	 * Intent appear in the log.
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult() activity:" + activity + ", resultCode"
				+ resultCode + ", data" + data);
		GamesApiDelegate.onActivityResult(activity, requestCode, resultCode,
				data);
	}

	/**
	 * Never calls the delegate. The Activity is only logged, and the flag chooses which callback
	 * runs: true calls onGameExit and false calls onChannelExit. cb must not be null, because one
	 * of its methods is always invoked.
	 */
	public void exit(Activity activity, ExitCallback cb, boolean needExit) {
		Log.d(TAG, "exit() activity:" + activity + ", callback" + cb
				+ ", action" + needExit);
		if (needExit) {
			cb.onGameExit();
		} else {
			cb.onChannelExit();
		}
	}

	/**
	 * Role, zone, balance, VIP and party details are logged in full and then forwarded as given,
	 * with no checks.
	 */
	public void postGameInformation(String _id, String roleId,
			String roleName, long roleLevel, long zoneId, String zoneName,
			long balance, long vip, String partyName) {
		Log.d(TAG, "postGameInformation() _id:" + _id + ", roleId:" + roleId
				+ ", roleName:" + roleName + ", roleLevel:" + roleLevel
				+ ", zoneId:" + zoneId + ", zoneName:" + zoneName
				+ ", balance:" + balance + ", vip:" + vip + ", partyName:"
				+ partyName);
		GamesApiDelegate.postGameInformation(_id, roleId, roleName, roleLevel,
				zoneId, zoneName, balance, vip, partyName);
	}

	/**
	 * Replaces any earlier callback. Passing null turns switchUser() into a no-op.
	 */
	public void setSwitchUser(SwitchUser switchUser) {
		this.switchUser = switchUser;
	}

	/**
	 * Does nothing when no SwitchUser has been registered.
	 */
	public void switchUser() {
		if (switchUser != null) {
			switchUser.switchUser();
		}
	}

	/**
	 * Returns the delegate's login state straight away. The overload below reports the same check
	 * through a listener.
	 */
	public boolean isLoginned() {
		return GamesApiDelegate.isLoggedIn();
	}

	public void isLoginned(OnCheckLoginCompletedListener listener) {
		GamesApiDelegate.checkLogin(listener);
	}

	/**
	 * Starts login without a completion callback. Use the listener overload to learn the outcome.
	 */
	public void login() {
		GamesApiDelegate.login();
	}

	public void login(OnLoginFinishedListener listener) {
		GamesApiDelegate.login(listener);
	}

	public void logout(OnLogoutFinishedListener listener) {
		GamesApiDelegate.logout(listener);
	}

	/**
	 * Registration and removal both go to the delegate. This class keeps no list of its own.
	 */
	public void addWandouAccountListener(WandouAccountListener listener) {
		GamesApiDelegate.addWandouAccountListener(listener);
	}

	public void removeWandouAccountListener(WandouAccountListener listener) {
		GamesApiDelegate.removeWandouAccountListener(listener);
	}

	public void startInviteActivity(OnInviteFinishedListener listener) {
		GamesApiDelegate.startInviteActivity(listener);
	}

	/**
	 * The result is returned directly, so the caller receives whatever list the delegate produces.
	 */
	public List<WandouPlayer> getFriends(long appKey, long playerId) {
		return GamesApiDelegate.getFriends(appKey, playerId);
	}

	public List<Invitee> getAvailablesInvitees(long appKey, long playerId) {
		return GamesApiDelegate.getAvailablesInvitees(appKey, playerId);
	}

	/**
	 * The status argument is passed through to the delegate to select which invitee history to
	 * return.
	 */
	public List<InviteeHistory> getInviteeHistory(long appKey, long playerId,
			InvitedStatus status) {
		return GamesApiDelegate.getInviteeHistory(appKey, playerId, status);
	}

	public List<InviterHistory> getInviterHistory(long appKey, long invitedId) {
		return GamesApiDelegate.getInviterHistory(appKey, invitedId);
	}

	public void inviteFriend(Invitee invitee, OnInviteSentListener listener) {
		GamesApiDelegate.inviteFriend(invitee, listener);
	}

	/**
	 * Steps are forwarded with no range check. The OneShot variants take the same arguments plus a
	 * listener for the outcome.
	 */
	public void increaseAchievement(String achievementId, long numSteps) {
		GamesApiDelegate.increaseAchievement(achievementId, numSteps);
	}

	public void increaseAchievementOneShot(String achievementId,
			long numSteps, OnAchievementUpdatedListener listener) {
		GamesApiDelegate.increaseAchievementOneShot(achievementId, numSteps, listener);
	}

	public void revealAchievement(String achievementId) {
		GamesApiDelegate.revealAchievement(achievementId);
	}

	public void revealAchievementOneShot(String achievementId, OnAchievementUpdatedListener listener) {
		GamesApiDelegate.revealAchievementOneShot(achievementId, listener);
	}

	public void unlockAchievement(String achievementId) {
		GamesApiDelegate.unlockAchievement(achievementId);
	}

	public void unlockAchievementOneShot(String achievementId, OnAchievementUpdatedListener listener) {
		GamesApiDelegate.unlockAchievementOneShot(achievementId, listener);
	}

	/**
	 * The no-argument form leaves the player to the delegate. The overload below names the app key
	 * and player explicitly.
	 */
	public List<Achievement> getCurrentPlayerAchievements() {
		return GamesApiDelegate.getCurrentPlayerAchievements();
	}

	public List<Achievement> getCurrentPlayerAchievements(long appKey,
			long playerId) {
		return GamesApiDelegate.getCurrentPlayerAchievements(appKey, playerId);
	}

	/**
	 * Fire-and-forget score submission. submitScoreOneShot adds a listener for the result.
	 */
	public void submitScore(long leaderboardId, double score) {
		GamesApiDelegate.submitScore(leaderboardId, score);
	}

	public void submitScoreOneShot(long leaderboardId, double score, OnScoreSubmittedListener listener) {
		GamesApiDelegate.submitScoreOneShot(leaderboardId, score, listener);
	}

	public void startLeaderboardActivity(OnLeaderboardFinishedListener listener) {
		GamesApiDelegate.startLeaderboardActivity(listener);
	}

	public void startUserInfoSettingActivity(OnUserInfoSettingFinishedListener listener) {
		GamesApiDelegate.startUserInfoSettingActivity(listener);
	}

	public void startAchievementActivity(OnAchievementFinishedListener listener) {
		GamesApiDelegate.startAchievementActivity(listener);
	}
	
	/**
	 * The model is forwarded as-is together with the listener.
	 */
	public void startPlayerMiniProfileActivity(PlayerMiniPofileModel playerMiniPofileModel,OnPlayerMiniProfileFinishedListener listener){
		GamesApiDelegate.startPlayerMiniProfileActivity(playerMiniPofileModel, listener);
	}

	public void showAchievementDefualtView(Bitmap bitmap, String markerName,
			String achievementDisplayName) {
		GamesApiDelegate.showAchievementDefualtView(bitmap, markerName,
				achievementDisplayName);
	}

	/**
	 * Any LeaderboardException from the delegate reaches the caller unchanged.
	 */
	public Ranking getCurrentPlayerRanking(RankingListParams params)
			throws LeaderboardException {
		return GamesApiDelegate.getCurrentPlayerRanking(params);
	}

	/**
	 * playerIds is a single long despite its name, and it is forwarded as given.
	 */
	public RankingList getRankingList(long leaderboardId, long playerIds,
			RankingListParams params) throws LeaderboardException {
		return GamesApiDelegate.getRankingList(leaderboardId, playerIds, params);
	}

	public void sendMessage(WandouMessage msg,
			OnMessageSentListener listener) {
		GamesApiDelegate.sendMessage(msg, listener);
	}

	/**
	 * lastIndex and lastTimeStamp are handed to the delegate unchanged together with the status
	 * filter.
	 */
	public MessageList getMessageList(long lastIndex,
			long lastTimeStamp, MessageStatus status) {
		return GamesApiDelegate
				.getMessageList(lastIndex, lastTimeStamp, status);
	}

	public void setMessageStatus(List<MessageStatusModel> msgs,
			OnMessageStatusUpdatedListener listener) {
		GamesApiDelegate.setMessageStatus(msgs, listener);
	}

	/**
	 * Listener registration lives entirely in the delegate. A listener should be unregistered with
	 * the same instance.
	 */
	public void registerMessageListener(OnMessageReceivedListener listener) {
		GamesApiDelegate.registerMessageListener(listener);
	}

	public void unregisterMessageListener(OnMessageReceivedListener listener) {
		GamesApiDelegate.unregisterMessageListener(listener);
	}

	/**
	 * The byte array and file name are forwarded unchanged. resolveConflict and loadCloudData
	 * identify data by the same fileName.
	 */
	public void saveCloudData(String fileName, byte[] data,
			OnCloudDataSavedListener listener) {
		GamesApiDelegate.saveCloudData(fileName, data, listener);
	}

	public void resolveConflict(String fileName) {
		GamesApiDelegate.resolveConflict(fileName);
	}

	public void loadCloudData(String fileName, OnCloudDataLoadedListener listener) {
		GamesApiDelegate.loadCloudData(fileName, listener);
	}

	/**
	 * The app key is passed in by the caller and not read from PreferenceStore.
	 */
	public String getToken(long appKey) {
		return GamesApiDelegate.getToken(appKey);
	}

	public boolean verifyToken(String userId, String token) {
		return GamesApiDelegate.verifyToken(userId, token);
	}

	public WandouPlayer getCurrentPlayerInfo() {
		return GamesApiDelegate.getCurrentPlayerInfo();
	}

	/**
	 * This overload and the deprecated singlePay below take no listener. The non-deprecated
	 * overloads add a result listener and, for pay, a coin ratio.
	 */
	@Deprecated
	public void pay(Activity activity, String productId, long price,
			String payLoad) {
		GamesApiDelegate.pay(activity, productId, price, payLoad);
	}

	@Deprecated
	public void singlePay(Activity activity, String productId, long price,
			String extraParam) {
		GamesApiDelegate.singlePay(activity, productId, price, extraParam);
	}

	public void pay(Activity activity, String id, long amount, long coinRatio, String callbackInfo,
			OnPayFinishedListener onPayFinishedListener) {
		GamesApiDelegate.pay(activity, id, amount, coinRatio, callbackInfo, onPayFinishedListener);
	}

	public void singlePay(Activity activity, String id, long amount, String callbackInfo,
			OnSinglePayFinishedListener onSinglePayFinishedListener) {
		GamesApiDelegate.singlePay(activity, id, amount, callbackInfo, onSinglePayFinishedListener);
	}

	/**
	 * Passes only the Activity, with no listener for the outcome.
	 */
	public void recharge(Activity activity) {
		GamesApiDelegate.recharge(activity);
	}
	public void setScreenShotFun(ScreenShotFun fun){
		GamesApiDelegate.setScreenShotFun(fun);
	}

	public void setLogEnabled(boolean enabled){
		GamesApiDelegate.setLogEnabled(enabled);
	}
	
	/**
	 * Static and independent of Builder: it neither sets isReady nor constructs an api.
	 * setDefaultUncaughtExceptionHandler replaces the process-wide default handler, so later
	 * uncaught exceptions on threads without their own handler reach CrashReporter. The app key is
	 * converted to a String for it.
	 */
	public static void initPlugin(Context context, long appKey, String securityKey) {
		/* Install the crash handler before initializing the SDK */
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context, String.valueOf(appKey), securityKey));
		SdkInitializer.init(context, appKey, securityKey);
	}

	/**
	 * Callback that the host app supplies to carry out a user switch when switchUser() is called.
	 */
	public interface SwitchUser {
		void switchUser();
	}

	/**
	 * exit picks one of these callbacks based on its needExit flag.
	 */
	public interface ExitCallback {
		void onChannelExit();

		void onGameExit();
	}

	/**
	 * Collects the constructor arguments and an optional icon, then validates them in create. The
	 * wandouGamesApi field is overwritten by each create call, so repeated calls build fresh
	 * instances and rerun every initialization step.
	 */
	public static class Builder {
		private Bitmap iconBitmap;
		private Context context;
		private long appKey;
		private String securityKey;
		WandouGamesApi wandouGamesApi;

		public Builder(Context context, long appKey, String securityKey) {
			this.context = context;
			this.appKey = appKey;
			this.securityKey = securityKey;
		}

		/**
		 * Optional. If it is never set, a null icon is passed to GamesApiDelegate.initialize. It
		 * returns the builder so calls can be chained.
		 */
		public Builder setIconBitmap(Bitmap iconBitmap) {
			this.iconBitmap = iconBitmap;
			return this;
		}

		/**
		 * Same checks and steps as create(), except that it does not construct
		 * WandouGamesPlugin.Builder and it reports the api through the listener instead of
		 * returning it. The listener must not be null, since the posted task calls it
		 * unconditionally.
		 */
		@Deprecated
		public void create(final InitListener listener)
				throws IllegalArgumentException {
			// Only positive keys pass. For example, appKey 0 or -5 throws before any state
			// changes.
			if (appKey <= 0) {
				throw new IllegalArgumentException("wrong appKey: " + appKey);
			}
			// A null or empty security key throws here, before isReady is touched.
			if (TextUtils.isEmpty(securityKey)) {
				throw new IllegalArgumentException("wrong securityKey: "
						+ securityKey);
			}
			// isReady becomes true as soon as validation passes, before the SDK or the delegate
			// has been initialized.
			isReady = true;
			SdkInitializer.init(context, appKey, securityKey);
			wandouGamesApi = new WandouGamesApi(this.context, appKey,
					securityKey);
			GamesApiDelegate.initialize(context, appKey, securityKey,
					iconBitmap);
			// The callback is handed to TaskRunner instead of being called inline, so its thread
			// and timing depend on TaskRunner.
			TaskRunner.execute(new Runnable() {
				@Override
				public void run() {
					listener.initComplete(wandouGamesApi);
				}
			});
		}

		/**
		 * Performs the same validation and initialization order as the listener variant and
		 * returns the new instance directly.
		 */
		public WandouGamesApi create() throws IllegalArgumentException {
			if (appKey <= 0) {
				throw new IllegalArgumentException("wrong appKey: " + appKey);
			}
			if (TextUtils.isEmpty(securityKey)) {
				throw new IllegalArgumentException("wrong securityKey: " + securityKey);
			}
			isReady = true;
			// This runs SdkInitializer again even if initPlugin has already called it with the
			// same keys.
			SdkInitializer.init(context, appKey, securityKey);
			// The constructed builder is discarded, so any effect comes from its constructor
			// alone.
			new WandouGamesPlugin.Builder(context, appKey, securityKey);
			wandouGamesApi = new WandouGamesApi(this.context, appKey, securityKey);
			GamesApiDelegate.initialize(context, appKey, securityKey, iconBitmap);

			return wandouGamesApi;
		}

		/**
		 * Callback type for the deprecated create(InitListener). That method calls only
		 * initComplete.
		 */
		public static interface InitListener {
			public void initComplete(WandouGamesApi api);

			public void initError();

		}
	}
}
