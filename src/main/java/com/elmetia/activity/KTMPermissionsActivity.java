/*
 * Asks for one runtime permission named in the launch Intent and reports the result through
 * NotificationCenter. onCreate reads the permission and request code and calls requestPermissions.
 * The result callback then queues "kt.permission.grant.finish" with the code as firstArg, 1 or 0
 * as secondArg and the permission as payload, and removes the task. On API levels below 23 neither
 * step runs, so the activity stays open.
 */
package com.elmetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;

public class KTMPermissionsActivity extends Activity {
	public static final String EXTRA_REQUESTCODE = "requestCode";
	public static final String EXTRA_PERMISSION = "permission";
	private String permission;
	private int requestCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = getIntent();
			if (intent != null) {
				requestCode = intent.getIntExtra(EXTRA_REQUESTCODE, -1);
				permission = intent.getStringExtra(EXTRA_PERMISSION);
				requestPermissions(new String[]{permission}, requestCode);
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (requestCode == this.requestCode) {
				// Only the first result is read, and an empty array counts as denied (0).
				int granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
				Notification notification = new Notification("kt.permission.grant.finish");
				notification.firstArg = this.requestCode;
				notification.secondArg = granted;
				notification.payload = permission;
				NotificationCenter.queueNotification(notification);
			}
			finishAndRemoveTask();
		}
	}
}
