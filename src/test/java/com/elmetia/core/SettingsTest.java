/*
 * Checks how static SDK settings are derived from manifest meta-data, locale and resources: the
 * feature switches, region and API base URLs, device facts and tunable dimensions. These values
 * live in static fields, so reset() puts back every field the tests change after each run.
 */
package com.elmetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elmetia.model.CommunityConfig;
import com.elmetia.testing.TestApp;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void reset() {
		// Restores the defaults the tests change, so later tests see all features enabled, test
		// mode re-read, the first server and http.
		TestApp.setStatic(FeatureManager.class, "disabledFeatures", 0L);
		for (String name : new String[] { "friendsEnabled", "chatEnabled", "locationEnabled", "contactsEnabled" }) {
			TestApp.setStatic(AppConfig.class, name, true);
		}
		TestApp.setStatic(ApiUrls.class, "testModeLoaded", false);
		TestApp.setStatic(RegionHelper.class, "cachedLanguage", null);
		ApiUrls.setServerIndex(0);
		CommunityConfig.useHttp = true;
	}

	@Test
	public void disabledFeaturesFromTheManifestTurnOffTheirSwitches() {
		Context context = RuntimeEnvironment.getApplication();
		// Unknown names such as "unknown" are ignored; friends and chat are turned off.
		TestApp.setMetaData(context, "ELMETIA_DISABLE_FEATURES", "friends,chat,unknown");
		FeatureManager.init(context);
		assertFalse(FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_FRIENDS));
		assertFalse(FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_CHAT));
		assertTrue(FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_COMMUNITY));
		assertFalse(AppConfigDefaults.friendsEnabled);
		// Turning chat off also turns off contacts and location, while community stays on.
		assertFalse(AppConfig.chatEnabled || AppConfig.contactsEnabled || AppConfig.locationEnabled);
		assertTrue(AppConfig.communityEnabled);

		// A child gate is enabled by its own flag, but a false flag on its parent disables it, and
		// evaluate() reports the parent's flag name as the reason.
		FeatureGate parent = new FeatureGate();
		FeatureGate child = new FeatureGate();
		child.setParent(parent);
		child.setFlag("own", true);
		assertTrue(child.isEnabled());
		parent.setFlag("plugin", false);
		assertEquals("plugin", child.evaluate().reason);
		AppConfig.applyPlugins(context);
		assertFalse(AppConfig.onlineSettings.isEnabled());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void regionComesFromMetaDataThenResourceThenLanguage() {
		Context context = RuntimeEnvironment.getApplication();
		TestApp.useContext(context, "k");
		assertEquals(1, RegionHelper.getRegion());
		assertEquals("China", RegionHelper.getRegionName());
		assertEquals(0, RegionHelper.getRegionCode());

		TestApp.setMetaData(context, "ELMETIA_REGION", "Global");
		assertEquals(0, RegionHelper.getRegion());
		assertTrue(RegionHelper.isInternationalRegion());
		// In test mode a global region selects the host on port 4011.
		ApiUrls.autoSelectServer();
		assertEquals("http://test-api.example:4011/", ApiUrls.getApiBaseUrl());

		TestApp.setMetaData(context, "ELMETIA_REGION", "International");
		assertEquals("International", RegionHelper.getRegionName());
		TestApp.setMetaData(context, "ELMETIA_REGION", "China");
		ApiUrls.autoSelectServer();
		// After selecting the China server, buildApiUrl appends "2/" and the path to the base; an
		// empty path gives null.
		assertEquals("http://test-api.example:3011/2/config", ApiUrls.buildApiUrl("config"));
		assertNull(ApiUrls.buildApiUrl(""));
		CommunityConfig.useHttp = false;
		// Setting useHttp to false switches to the https host.
		assertEquals("https://secure-api-cn.example/", ApiUrls.getApiBaseUrl());

		// Clearing testModeLoaded makes the next call read ELMETIA_TESTMODE again; "false" picks
		// the production host.
		TestApp.setStatic(ApiUrls.class, "testModeLoaded", false);
		TestApp.setMetaData(context, "ELMETIA_TESTMODE", "false");
		assertEquals("https://api-cn.example/", ApiUrls.getApiBaseUrl());
		ApiUrls.setServerIndex(7);
		// Server index 7 matches no server, so there is no base URL.
		assertNull(ApiUrls.getApiBaseUrl());
	}

	@Test
	public void deviceFactsAndTunables() {
		Context context = RuntimeEnvironment.getApplication();
		DeviceInfo.init(context);
		assertFalse(DeviceInfo.deviceId.isEmpty());
		assertEquals("com.elmetia.sdk", DeviceInfo.packageName);
		assertEquals("1.0.0", DeviceInfo.sdkVersion);
		assertEquals("1.0.0", KtConfig.getVersionName(context));

		// These values are read from the SDK's resources into KtConfig's static fields.
		KtConfig.loadDimensions(context);
		assertEquals(720, KtConfig.screenshotMaxSize);
		assertEquals(80, KtConfig.imageQuality);
		assertEquals(60, KtConfig.iconSizeSmall);
		assertEquals(9, KtConfig.maxTopicImages);
		assertEquals(300000, KtConfig.cacheDuration);
	}
}
