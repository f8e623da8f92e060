/*
 * Robolectric test of KTMPermissionsActivity. The activity is started with a permission name and
 * request code in its Intent, requests that one permission, and on the result finishes and posts a
 * "kt.permission.grant.finish" notification. The ask helper observes that notification, feeds one
 * answer to onRequestPermissionsResult, idles the main looper so the posted notification is
 * delivered, and returns the single notification received.
 */
package com.elmetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KTMPermissionsActivityTest {

	private static Notification ask(int answer) {
		List<Notification> got = new ArrayList<Notification>();
		Observer observer = (o, arg) -> got.add((Notification) arg);
		NotificationCenter.addObserver(observer, "kt.permission.grant.finish");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KTMPermissionsActivity.class)
				.putExtra("permission", "android.permission.CAMERA").putExtra("requestCode", 7);
		KTMPermissionsActivity activity = Robolectric.buildActivity(KTMPermissionsActivity.class, intent).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(7, request.requestCode);
		assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);

		// One result for the same request code 7, holding the given grant answer.
		activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[] { answer });
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// Removing the observer keeps a later ask call from also collecting this call's
		// notifications.
		NotificationCenter.removeObserverFromAll(observer);
		assertEquals(1, got.size());
		return got.get(0);
	}

	@Test
	public void oneRuntimePermissionIsAskedAndItsAnswerPosted() {
		Notification granted = ask(PackageManager.PERMISSION_GRANTED);
		// A grant posts request code 7 as firstArg, 1 as secondArg and the permission name as
		// payload. A denial posts 0 as secondArg.
		assertEquals(7, granted.firstArg);
		assertEquals(1, granted.secondArg);
		assertEquals("android.permission.CAMERA", granted.payload);
		assertEquals(0, ask(PackageManager.PERMISSION_DENIED).secondArg);
	}
}
