/*
 * Static front end for analytics that puts call arguments into parameter maps for a shared
 * EventService and also passes tracked events to the EventDispatcher singleton. The primary and
 * secondary app keys from CommunityConfig decide which key and event calls reach the service.
 * Timed events, a one-shot first-use event and a pending-value store are kept in static state. A
 * static block registers a listener that turns a stored "account_binding" map into an
 * "account_binding_success" dispatch when an email or phone binding succeeds.
 */
package com.elmetia.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;
import com.elmetia.account.AccountManager;
import com.elmetia.analytics.policy.EventDispatcher;
import com.elmetia.analytics.retry.EventService;
import com.elmetia.core.AppContext;
import com.elmetia.model.CommunityConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AnalyticsTracker {
	/**
	 * Created in the static block, and the bind observer reads its "account_binding" entry.
	 */
	private static Map<String, Object> pendingValues;
	
	/**
	 * Set true in the static block, then cleared by trackFirstUse and by any trackEvent that runs
	 * with a nonempty appKey.
	 */
	private static boolean firstRun;
	
	private static EventService service = new EventService();
	
	public final static void setTrackingEnabled(Context context, boolean enabled) {
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("enabled", enabled);
		
		service.setEnabled(context, parameterMap, null);
	}
	
	public final static void reportChannel(Context context, String channel) {
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("channel", channel);
		
		service.setChannel(context, parameterMap, null);
	}
	
	public static void reportAppKey(Context context) {
		if (!TextUtils.isEmpty(CommunityConfig.appKey)) {
			HashMap<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("appKey", CommunityConfig.appKey);
			service.setAppKey(context, parameterMap, null);
		}
	}
	
	/**
	 * Sends to the service only when appKey is nonempty, but always passes the event to the
	 * dispatcher, with parameters nested under "params". Example: with an empty appKey,
	 * trackEvent(ctx, "x", null) only calls dispatchEvent.
	 */
	public static void trackEvent(Context context, String eventId, Map<String, Object> parameters) {
		if (!TextUtils.isEmpty(CommunityConfig.appKey)) {
			// If trackEvent runs before trackFirstUse, "elmetia_used" is not sent unless
			// setFirstRun(true) is called first.
			firstRun = false;
			
			HashMap<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("appKey", CommunityConfig.appKey);
			parameterMap.put("eventId", eventId);
			if (parameters != null) {
				parameterMap.put("params", parameters);
			}
			service.trackEvent(context, parameterMap, null);
		}
		
		dispatchEvent(context, eventId, parameters);
	}
	
	public static void reportSecondaryAppKey(Context context) {
		if (!TextUtils.isEmpty(CommunityConfig.secondaryAppKey)) {
			HashMap<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("appKey", CommunityConfig.secondaryAppKey);
			service.setSecondaryAppKey(context, parameterMap, null);
		}
	}
	
	/**
	 * Sends the secondary key through setAppKey, as reportAppKey does, whereas
	 * reportSecondaryAppKey uses setSecondaryAppKey.
	 */
	public static void initSecondaryAppKey(Context context) {
		if (!TextUtils.isEmpty(CommunityConfig.secondaryAppKey)) {
			HashMap<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("appKey", CommunityConfig.secondaryAppKey);
			service.setAppKey(context, parameterMap, null);
		}
	}
	
	/**
	 * Unlike trackEvent, it leaves firstRun alone and does not reach the EventDispatcher.
	 */
	public static void trackSecondaryEvent(Context context, String eventId, Map<String, String> parameters) {
		if (!TextUtils.isEmpty(CommunityConfig.secondaryAppKey)) {
			HashMap<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("appKey", CommunityConfig.secondaryAppKey);
			parameterMap.put("eventId", eventId);
			if (parameters != null) {
				parameterMap.put("params", parameters);
			}
			service.trackEvent(context, parameterMap, null);
		}
	}
	
	public static void onEventStub(Context context, String eventId) {
		// no-op stub
	}
	
	/**
	 * Sends "elmetia_used" at most once, until setFirstRun(true) is called again.
	 */
	public static void trackFirstUse(Context context) {
		if (firstRun) {
			trackEvent(context, "elmetia_used", null);
			EventSender.send(context, "elmetia_used", AccountManager.getUserId(), null);
			// trackEvent clears the flag only when appKey is set, so it is cleared here for the
			// empty-key case too.
			firstRun = false;
		}
	}
	
	public static void setFirstRun(boolean firstRun) {
		AnalyticsTracker.firstRun = firstRun;
	}
	
	public static void startSession(Context context) {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		// When there is no dispatcher instance, the session and event calls do nothing.
		if (dispatcher != null) {
			dispatcher.startSession(context);
		}
	}
	
	public static void endSession(Context context) {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		if (dispatcher != null) {
			dispatcher.endSession(context);
		}
	}
	
	public static void dispatchEvent(Context context, String eventId, Map<String, Object> parameters) {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		if (dispatcher != null) {
			dispatcher.dispatchEvent(context, eventId, parameters);
		}
	}
	
	/**
	 * Maps an event id to {its elapsedRealtime start as a Long, the caller's parameters}.
	 * Beginning the same id again replaces its start time.
	 */
	private static Map<String, Object[]> timedEvents = Collections.synchronizedMap(new HashMap<String, Object[]>());

	public static void trackPageSource(Context context, String pageSource) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("source", pageSource);
		trackEvent(context, "page_source", parameters);
	}

	public static void trackInformShown(Activity activity) {
		trackEvent(activity, "inform_shown", null);
	}

	/**
	 * Starts a timed event; endEvent tracks it with its parameters and a "duration" in ms.
	 */
	public static void beginEvent(Context context, String eventId, Map<String, Object> parameters) {
		timedEvents.put(eventId, new Object[] { SystemClock.elapsedRealtime(), parameters });
	}

	/**
	 * Does nothing for an event that was not begun.
	 */
	@SuppressWarnings("unchecked")
	public static void endEvent(Context context, String eventId) {
		Object[] begun = timedEvents.remove(eventId);
		if (begun != null) {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			// The parameters are copied into a fresh map, so adding "duration" leaves the caller's
			// map untouched. Null parameters give a map that holds only the duration.
			if (begun[1] != null) {
				parameters.putAll((Map<String, Object>) begun[1]);
			}
			// Example: an event begun at 1000 ms and ended at 4500 ms gets a duration of 3500.
			parameters.put("duration", SystemClock.elapsedRealtime() - (Long) begun[0]);
			trackEvent(context, eventId, parameters);
		}
	}

	public static void putPendingValue(String key, Object value) {
		pendingValues.put(key, value);
	}
	
	/**
	 * A missing key returns null. With remove true, the entry is consumed, so it can be read only
	 * once.
	 */
	public static Object takePendingValue(String key, boolean remove) {
		Object value = pendingValues.get(key);
		if (remove) {
			pendingValues.remove(key);
		}
		return value;
	}
	
	static {
		// On either bind success, it consumes the "account_binding" value and dispatches it as
		// "account_binding_success". Nothing is sent if no value was stored, and the stored value
		// must be a HashMap for the cast.
		Observer bindObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				Notification notification = (Notification) data;
				if (notification.isNamed("kt.email.bind.success") ||
						notification.isNamed("kt.phone.bind.success")) {
					HashMap<String, Object> parameters = (HashMap<String, Object>)
							takePendingValue("account_binding", true);
					if (parameters != null) {
						dispatchEvent(AppContext.getContext(), "account_binding_success", parameters);
					}
				}
			}
		};
		NotificationCenter.addObserver(bindObserver, "kt.email.bind.success");
		NotificationCenter.addObserver(bindObserver, "kt.phone.bind.success");
		
		pendingValues = Collections.synchronizedMap(new HashMap<String, Object>());
		
		firstRun = true;
	}
}
