package com.lanvotec.net;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;

/**
 * Posts what happened to a request (such as "savedResponseToCache") as a notification of that
 * name whose payload is the request.
 */
class RequestEvents {

	static void dispatch(KTNetRequest request, String event) {
		Notification notification = new Notification(event);
		notification.payload = request;
		NotificationCenter.queueNotification(notification);
	}
}
