/*
 * Checks helpers that read facts about the app and device. Robolectric's package manager shadow
 * supplies the package info, which is changed in place before the helpers are called.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SysUtilsTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void factsOfTheAppAndDevice() {
		Context context = RuntimeEnvironment.getApplication();
		// Changing this internal package info changes what the package manager returns for this
		// package.
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.versionName = "2.5";
		Bundle meta = new Bundle();
		meta.putString("CHANNEL", "store");
		meta.putInt("LEVEL", 3);
		info.applicationInfo.metaData = meta;

		assertEquals("store", SysUtils.getMetaData(context, "CHANNEL"));
		// An int stored in meta-data comes back as its string form, "3".
		assertEquals("3", SysUtils.getMetaData(context, "LEVEL"));
		assertNull(SysUtils.getMetaData(context, "NONE"));
		// getChannelID reads the same meta-data, and a missing key again gives null.
		assertEquals("store", SysUtils.getChannelID(context, "CHANNEL"));
		assertNull(SysUtils.getChannelID(context, "NONE"));
		assertEquals("2.5", SysUtils.getVersionName(context));
		assertEquals("com.elmetia.sdk", SysUtils.getAppName(context));
		assertEquals(20, SysUtils.dip2px(context, 10));
		assertEquals(10, SysUtils.px2dip(context, 20));
	}

	@Test
	public void deviceIdIsStableAndNotEmptyWithoutAUsableSeed() {
		Context context = RuntimeEnvironment.getApplication();
		String id = SysUtils.generateDeviceId(context);
		assertFalse(id.isEmpty());
		// Two calls give the same id.
		assertEquals(id, SysUtils.generateDeviceId(context));
		// The id generateDeviceId finds by itself equals the one built from this fixed address. A
		// usable seed such as aa:bb gives a different id, but the same one each time.
		assertEquals(id, DeviceIdGenerator.generate(context, "02:00:00:00:00:00"));
		assertEquals(DeviceIdGenerator.generate(context, "aa:bb"), DeviceIdGenerator.generate(context, "aa:bb"));
		assertFalse(id.equals(DeviceIdGenerator.generate(context, "aa:bb")));
	}

	@Test
	public void checksOfAnAppThatDeclaresNothing() {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		// With activities and permissions set to null, the checks must still answer: the activity
		// is not found, and every permission asked about is listed as undeclared.
		info.activities = null;
		info.requestedPermissions = null;
		assertFalse(SysUtils.checkActivity(context, "com.example.Missing"));
		// checkPermission returns the asked permissions that the app does not request, and the
		// list is empty once CAMERA is declared.
		assertEquals(Arrays.asList("android.permission.CAMERA"),
				SysUtils.checkPermission(context, new String[] { "android.permission.CAMERA" }));
		info.requestedPermissions = new String[] { "android.permission.CAMERA" };
		assertTrue(SysUtils.checkPermission(context, new String[] { "android.permission.CAMERA" }).isEmpty());
	}
}
