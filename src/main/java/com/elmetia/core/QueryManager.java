/*
 * Tracks which kinds of new-message notifications are pending, as bits in one int, and runs the
 * polling tasks that discover them. init registers the tasks and groups feature bits under the
 * game and community group bits. It also listens for login and logout to toggle the tasks and
 * reload the status. setFeature updates a bit, keeps its group bit in step, and saves the bits
 * both globally and per user. notifyStatus tells the activity listener whether any bit is active.
 * isFeatureActive ignores bits whose AppConfigDefaults feature is off.
 */
package com.elmetia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;
import com.lanvotec.util.Preferences;
import com.elmetia.account.AccountManager;
import com.elmetia.model.CommunityConfig;
import com.elmetia.open.ElmeTia;
import com.elmetia.tools.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class QueryManager {

	private static boolean enabled = true;

	private static int statusBits = 0;

	private static boolean initialized = false;

	private static HashMap<Integer, ArrayList<Integer>> featureGroups = new HashMap<Integer, ArrayList<Integer>>();

	/**
	 * Community and friend tasks, and the community notification group, are added only when those
	 * features are on. The feature config must therefore be applied before init.
	 */
	public static synchronized void init(Context context) {
		queries.add(GameQueryTask.getInstance());

		if (AppConfigDefaults.communityEnabled) {
			queries.add(CommunityQueryTask.getInstance());
		}

		if (AppConfigDefaults.friendsEnabled) {
			queries.add(FriendQueryTask.getInstance());
		}

		Observer observer = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				if (!(data instanceof Notification)) {
					return;
				}

				Notification notification = (Notification) data;
				if (AccountManager.isLoginNotification(notification) || AccountManager.isLogoutNotification(notification)) {
					refreshQueries();
					loadStatus();
				}
			}
		};

		addFeatureToGroup(QueryManager.NOTIFICATION_REWARD, QueryManager.NOTIFICATION_TYPE_GAME);
		addFeatureToGroup(QueryManager.NOTIFICATION_VERY_FEW_REWARD, QueryManager.NOTIFICATION_TYPE_GAME);
		if (AppConfigDefaults.communityEnabled) {
			addFeatureToGroup(QueryManager.NOTIFICATION_COMMENT, QueryManager.NOTIFICATION_TYPE_COMMUNITY);
			addFeatureToGroup(QueryManager.NOTIFICATION_UP_VOTE, QueryManager.NOTIFICATION_TYPE_COMMUNITY);
			addFeatureToGroup(QueryManager.NOTIFICATION_SYSTEMNEWS, QueryManager.NOTIFICATION_TYPE_COMMUNITY);
		}

		NotificationCenter.addObserver(observer, "kt.login");
		NotificationCenter.addObserver(observer, "kt.logout");
		loadStatus();
		initialized = true;
	}

	private static final String NEW_MSG_STATUS = "kt_query_msg_status";

	/**
	 * Example: a shared status of 65 (game group and reward) and a user status of 10 (community
	 * group and comment) load as 75. Bits 1 and 64 come from the shared value, and bits 2 and 8
	 * come from the user's value.
	 */
	private static void loadStatus() {
		SharedPreferences prefs = Preferences.getPreferences(AppContext.getContext());
		int preStatus = prefs.getInt(NEW_MSG_STATUS, 0);
		if (AccountManager.isLoggedIn()) {
			// the game group bits are taken from the shared status, the rest from the user's status
			String userKey = NEW_MSG_STATUS + AccountManager.getCurrentUser().userId;
			int status = prefs.getInt(userKey, 0);
			status = (status & ~NOTIFICATION_TYPE_GAME) | (preStatus & NOTIFICATION_TYPE_GAME);
			status = (status & ~NOTIFICATION_REWARD) | (preStatus & NOTIFICATION_REWARD);
			status = (status & ~NOTIFICATION_VERY_FEW_REWARD) | (preStatus & NOTIFICATION_VERY_FEW_REWARD);
			statusBits = status;
		} else {
			statusBits = preStatus;
		}

		// Reports the loaded bits to the listener without writing them back.
		notifyStatus(true, false);
	}

	private static void saveStatus() {
		SharedPreferences.Editor edt = Preferences.getEditor(AppContext.getContext());
		edt.putInt(NEW_MSG_STATUS, statusBits);
		if (AccountManager.isLoggedIn()) {
			edt.putInt(NEW_MSG_STATUS + AccountManager.getCurrentUser().userId, statusBits);
		}
		Preferences.commit(edt);
	}

	/**
	 * Adding the same feature twice keeps a single entry; a group with no list yet gets a new one.
	 */
	private static void addFeatureToGroup(int feature, int group) {
		ArrayList<Integer> features = featureGroups.get(group);
		if (features == null) {
			features = new ArrayList<Integer>();
		}
		if (!features.contains(feature)) {
			features.add(feature);
		}
		featureGroups.put(group, features);
	}

	/**
	 * Returns the first group containing the feature, or -1 if none does. Group bits themselves
	 * belong to no group, which ends the recursion in updateStatusBit.
	 */
	private static int findGroupOf(int feature) {
		for (int group : featureGroups.keySet()) {
			ArrayList<Integer> features = featureGroups.get(group);
			if (features != null && features.contains(feature)) {
				return group;
			}
		}

		return -1;
	}

	private static ArrayList<Integer> getGroup(int group) {
		return featureGroups.get(group);
	}

	private static ArrayList<PollingTask> queries = new ArrayList<PollingTask>();

	/**
	 * Polling needs the manager enabled, a config version above 0, a non-empty token and a valid
	 * CommunityConfig.
	 */
	public static boolean canQuery() {
		boolean ok = CommunityConfig.configVersion > 0 && !TextUtils.isEmpty(CommunityConfig.configToken);
		return enabled && ok && CommunityConfig.isValid();
	}

	/**
	 * Only a change of value starts or stops the tasks; setting the same value again does nothing.
	 */
	public static void setEnabled(boolean value) {
		if (enabled != value) {
			enabled = value;

			if (enabled) {
				startQueries();
			} else {
				stopQueries();
			}
		}
	}

	public static void startQueries() {
		for (PollingTask query : queries) {
			query.start();
		}
	}

	public static void stopQueries() {
		for (PollingTask query : queries) {
			query.stop();
		}
	}

	public static void refreshQueries() {
		for (PollingTask query : queries) {
			query.toggle();
		}
	}

	public static void setFeature(int feature, boolean enabled) {
		updateStatusBit(feature, enabled);
		notifyStatus(true, true);
	}

	public static void refreshStatus() {
		if (initialized) {
			notifyStatus(true, false);
		}
	}

	/**
	 * Scans bits 1 through 1024 (shifts 0 to 10), skips the news bit, and stops at the first
	 * active bit. The analytics event is sent whenever a listener exists, whether or not any bit
	 * is active. The bits are saved only when updateLaunchDisplay is true.
	 */
	private static void notifyStatus(boolean notifyNeedsRefresh, boolean updateLaunchDisplay) {
		if (notifyNeedsRefresh) {
			ElmeTia.OnActivityStatusChangedListener listener = CommunityManager.getInstance().getActivityStatusListener();
			if (listener != null) {
				boolean hasActivity = false;
				for (int i = 0; i < 11; i++) {
					int status = 1 << i;
					if (status == NOTIFICATION_NEWS) {
						continue;
					}

					if (hasActivity = isFeatureActive(status)) {
						break;
					}
				}
				listener.onActivityChanged(hasActivity);
				Analytics.trackEvent("notification_alert");
			}
		}
		if (updateLaunchDisplay) {
			saveStatus();
		}
	}

	/**
	 * Each call queues a kt.newmsgstatus.changed notification carrying the bit and 1 or 0. Setting
	 * a feature also sets its group bit. Clearing a feature clears the group bit only when no
	 * member is still active. Example: with reward 64 and very-few-reward 128 set, clearing 64
	 * keeps group 1, and clearing 128 afterwards clears group 1 too.
	 */
	private static void updateStatusBit(int bit, boolean enabled) {
		if (enabled) {
			statusBits |= bit;
		} else {
			statusBits &= ~bit;
		}

		Notification notification = new Notification("kt.newmsgstatus.changed");
		notification.firstArg = bit;
		notification.secondArg = (enabled ? 1 : 0);
		NotificationCenter.queueNotification(notification);

		int group = findGroupOf(bit);
		if (group != -1) {
			if (enabled) {
				updateStatusBit(group, true);
			} else {
				boolean active = false;
				for (int feature : featureGroups.get(group)) {
					active = active || isFeatureActive(feature);
				}

				if (!active) {
					updateStatusBit(group, false);
				}
			}
		}

		// Clearing a group bit also clears every member bit of that group directly in statusBits.
		if (enabled == false) {
			ArrayList<Integer> features = getGroup(bit);
			if (features != null) {
				for (int feature : features) {
					statusBits &= ~feature;

					if (bit == NOTIFICATION_TYPE_COMMUNITY) {
						switch (statusBits) {
							case NOTIFICATION_COMMENT:
							case NOTIFICATION_UP_VOTE:
								updateStatusBit(statusBits, false);
								break;
						}
					} else if (bit == NOTIFICATION_TYPE_GAME) {
						switch (statusBits) {
							case NOTIFICATION_REWARD:
							case NOTIFICATION_VERY_FEW_REWARD:
								updateStatusBit(statusBits, false);
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * A bit counts only if it is set and its feature is enabled. For example, comment bit 8 set
	 * while community is off is inactive.
	 */
	public static boolean isFeatureActive(int feature) {
		boolean requested = (statusBits & feature) != 0;
		return requested && !isFeatureDisabled(feature);
	}

	private static boolean isFeatureDisabled(int feature) {
		switch (feature) {
			case NOTIFICATION_TYPE_COMMUNITY:
			case NOTIFICATION_COMMENT:
			case NOTIFICATION_UP_VOTE:
				return !AppConfigDefaults.communityEnabled;
			case NOTIFICATION_FRIEND_MESSAGE:
				return !AppConfigDefaults.friendsEnabled;
			case NOTIFICATION_KTPLUS:
				return !AppConfigDefaults.chatEnabled;
			default:
				return false;
		}
	}

	// groups of notifications
	private static final int NOTIFICATION_TYPE_COMMUNITY = 2;

	/**
	 * Group bits 1 and 2 sit below every feature bit, so no value is both a group and a feature.
	 */
	static final int NOTIFICATION_TYPE_GAME = 1;
	
	// notification bits

	private static final int NOTIFICATION_KTPLUS = 256;

	static final int NOTIFICATION_FRIEND_MESSAGE = 4;

	static final int NOTIFICATION_COMMENT = 8;

	private static final int NOTIFICATION_NEWS = 512; // not counted as activity

	private static final int NOTIFICATION_UP_VOTE = 16;

	private static final int NOTIFICATION_REWARD = 64;
	
	private static final int NOTIFICATION_VERY_FEW_REWARD = 128;
	
	private static final int NOTIFICATION_SYSTEMNEWS = 1024;
	
}
