package com.elmetia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.lang.reflect.Field;

/** The tests' app: its manifest meta-data says ELMETIA_TESTMODE=true, as a game under test would. */
public class TestApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		setMetaData(this, "ELMETIA_TESTMODE", "true");
	}

	public static void setMetaData(Context context, String key, String value) {
		ApplicationInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
		if (info.metaData == null) {
			info.metaData = new Bundle();
		}
		info.metaData.putString(key, value);
	}

	/** Points the SDK at this context and app key without starting it, for the parts below the start. */
	public static void useContext(Context context, String appKey) {
		setStatic(com.elmetia.core.AppContext.class, "context", context);
		setStatic(com.elmetia.core.AppContext.class, "appKey", appKey);
	}

	/** Sets a static field, for state that lives across tests in one run. */
	public static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
