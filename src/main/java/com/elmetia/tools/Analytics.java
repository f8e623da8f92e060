package com.elmetia.tools;

import android.widget.Toast;

import com.elmetia.analytics.AnalyticsTracker;
import com.elmetia.core.AppContext;

/**
 * Short forms of the SDK's own reporting, for its pages and managers.
 */
public class Analytics {

	public static void trackEvent(String eventId) {
		AnalyticsTracker.trackEvent(AppContext.getContext(), eventId, null);
	}

	public static void showToast(int resId) {
		Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/** The image at url in a size fit for w by h, as the server serves it by query. */
	public static String buildImageUrl(String url, int w, int h) {
		if (url == null || url.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? '?' : '&') + "w=" + w + "&h=" + h;
	}
}
