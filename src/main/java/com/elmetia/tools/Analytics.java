package com.elmetia.tools;

import com.elmetia.analytics.AnalyticsTracker;
import com.elmetia.core.AppContext;

/**
 * Short forms of the SDK's own reporting, for its pages and managers.
 */
public class Analytics {

	public static void trackEvent(String eventId) {
		AnalyticsTracker.trackEvent(AppContext.getContext(), eventId, null);
	}
}
