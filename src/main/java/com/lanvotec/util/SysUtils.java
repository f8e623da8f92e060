/*
 * Static helpers over an Android Context for device identity, network state, manifest queries, app
 * icon and name, locale tags, dp and px conversion and external storage. generateDeviceId chains
 * the rest: getMobileDeviceId returns null, isValidDeviceId rejects it, and the Wi-Fi MAC from
 * getMac is passed to DeviceIdGenerator instead. Most methods catch failures and fall back to
 * null, false or a fixed string rather than throwing.
 */
package com.lanvotec.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.FROYO)
public class SysUtils {

	public static final boolean DISABLE_ALL_PHONESTATE_FEATURES = true;
	
	/**
	 * Exact ids that isValidDeviceId rejects in addition to its length and repeated-character
	 * rules.
	 */
	private static String[] BAD_DEVICE_IDS = { "1234567890", "12345678" };

	public static String getDeviceName() {
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}

	/**
	 * Returns null unconditionally, so generateDeviceId goes on to the MAC address.
	 */
	public static String getMobileDeviceId(Context context) {
		return null;
	}
	
	
	/**
	 * Gives null for a null context, missing Wi-Fi connection info or a SecurityException from the
	 * Wi-Fi service.
	 */
	public static String getMac(Context context) {
		if (context != null) {
			try {
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);				
				WifiInfo wifiInfo = manager.getConnectionInfo();
				
				if (wifiInfo != null) {
					return wifiInfo.getMacAddress();
				}
			} catch (SecurityException e) {
			}			
		}

		return null;
	}
	
	
	
    /**
     * An id is rejected when it is null, shorter than 5 characters, one repeated character or
     * listed in BAD_DEVICE_IDS.
     */
    private static boolean isValidDeviceId(Context context, String id) {
        if (id == null || id.length() < 5) return false;

        // reject ids made of one repeated character
        {
            char bad = id.charAt(0);
            
            int i = 0;
            // The loop stops at the first character differing from the first; for "aaaaa" i
            // reaches 4, which equals length - 1, so the id is rejected, while for "aaab" it stops
            // at i = 2 and the id passes this check.
            for ( ; i < id.length() - 1; i++) {
            	if (bad == id.charAt(i+1)) continue;
            	else break;
            }
            
            if (i == (id.length() - 1)) return false;
        }
        
        {
        	if (BAD_DEVICE_IDS == null) return true;
        	
            for (int i = 0; i < BAD_DEVICE_IDS.length; i++) {
                if (BAD_DEVICE_IDS[i].equals(id)) return false;
            }        	
        }

        return true;
    }
    
    public static final String generateDeviceId(Context context) {
        String id = getMobileDeviceId(context);
        // When getMac also fails, DeviceIdGenerator receives null.
        if (!isValidDeviceId(context, id)) id = getMac(context);
        
        return DeviceIdGenerator.generate(context, id);
    }

	/**
	 * A null context is treated as having a network, and a SecurityException as having none.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean b = false;
		try {
			if (context != null) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				b = (manager.getActiveNetworkInfo() != null);
			} else {
				b = true;
			}
		} catch (SecurityException e) {
			b = false;
		}
		return b;
	}
	
    /**
     * Any failure, including a missing package, yields the literal "unknown".
     */
    public static String getVersionName(Context context) {
        try {
            return context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception ex) {
        	KTLog.e("SysUtils", "getVersionName failed", ex);
            return "unknown";
        }
    }
    
    public static String getChannelID(Context context,String channelType) {
		Bundle bundle;
		try {
			bundle = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (null != bundle) {
				// Manifest metadata may hold numbers; String.valueOf turns them into text, so a
				// numeric channel id comes back as a string, and a missing key gives null.
				return bundle.get(channelType) != null ? String.valueOf(bundle.get(channelType)) : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			KTLog.e("SysUtils", "getChannelID failed", e);
		} catch (NullPointerException e) {
			KTLog.e("SysUtils", "getChannelID failed", e);
		}
		return null;
    }
    
    /**
     * A null key or any lookup failure returns null; otherwise the metadata value's toString is
     * returned.
     */
    public static String getMetaData(Context context, String key) {
    	String value = null;
    	if (key != null) {
            try {
                Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (null != bundle) {
                	Object obj = bundle.get(key);
                    if (obj != null) {
                        value = obj.toString();
                    }
                }
            } 
            catch (Exception ex) {
                KTLog.e("SysUtils", "getMetaData failed", ex);
            }  		
    	}
    	
    	return value;
    }

	public static boolean checkProvider(Context context, String providerName){
		String packName = context.getPackageName();
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_PROVIDERS);
			ProviderInfo[] providers = packInfo.providers;
			if (providers == null) {
				return false;
			}
			for (ProviderInfo provider : providers) {
				// Matching is exact on the component's declared class name; a null providerName
				// never matches, so it yields false.
				if (providerName != null && provider.name.equals(providerName)) {
					return true;
				}
			}			
		} catch (PackageManager.NameNotFoundException e) {
			KTLog.e("SysUtils", "checkProvider NameNotFoundException: " + packName, e);
			e.printStackTrace();
		}
		return false;
	}	
	
	public static boolean checkActivity(Context context, String activityName) {
		String packName = context.getPackageName();
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = packInfo.activities;
			if (activities == null) {
				return false;
			}
			for (ActivityInfo activity : activities) {
				// Same exact class-name match as checkProvider; a null name or an app with no
				// declared activities gives false.
				if (activityName != null && activity.name.equals(activityName)) {
					return true;
				}
			}			
		} catch (PackageManager.NameNotFoundException e) {
			KTLog.e("SysUtils", "checkActivity NameNotFoundException: " + packName, e);
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns the necessary permissions absent from the manifest, an empty list when none are
	 * missing, or null if the package lookup fails; necessaryPermissions must not be null.
	 */
	public static List<String> checkPermission(Context context, String[] necessaryPermissions){
		String packName = context.getPackageName();
		List<String> miss = null;
		
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_PERMISSIONS);
			String[] permissions = packInfo.requestedPermissions;
			
			miss = missingPermissions(permissions, necessaryPermissions);
			
		} catch (PackageManager.NameNotFoundException e) {
			KTLog.e("SysUtils", "checkPermission NameNotFoundException: " + packName, e);
			e.printStackTrace();
		}
		
		return miss;
	}
	
	private static List<String> missingPermissions(final String[] permissions, String[] necessaryPermissions) { 
		List<String> miss = new ArrayList<String>();
		// An app that requests no permissions has a null array, which is treated as empty so every
		// necessary permission is reported missing.
		List<String> requested = permissions != null ? Arrays.asList(permissions) : new ArrayList<String>();
		
        for (int i = 0; i < necessaryPermissions.length; i++) {
            if (!requested.contains(necessaryPermissions[i])) {
            	miss.add(necessaryPermissions[i]);
            }
        }
    	
        return miss;
	}

    public static final Bitmap loadAppIcon(Context context) {
    	Drawable drawable = loadAppIconDrawable(context);
    	// Only bitmap icons are returned; vector or adaptive icons, or a failed lookup, yield
    	// null.
    	if (drawable != null && drawable instanceof BitmapDrawable) {
    		return ((BitmapDrawable) drawable).getBitmap();
    	}    	
    	return null;
    }
    
    public static final Drawable loadAppIconDrawable(Context context) {
    	Drawable drawable = null;
        try {
            drawable = context.getPackageManager().getApplicationIcon(
            		context.getPackageName());            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return drawable;
    }
    
    public static String iOSStyleLanguage(Context context) {
    	Locale l = context.getResources().getConfiguration().locale;    	
    	String language = l.getLanguage();
    	String country = l.getCountry();
    	// Maps Chinese locales to script-style tags: zh_CN gives "zh-Hans", zh_TW "zh-TW", zh_HK
    	// "zh-HK", and any other Chinese region, such as zh_SG, gives "zh-Hant". Other languages
    	// return the bare language code, such as "en". The CN check ignores case, but TW and HK
    	// must be upper case.
    	if ("zh".equals(language)) {
			if ("CN".equalsIgnoreCase(country)) {
				language = "zh-Hans";
			} else if ("TW".equals(country) || "HK".equals(country )) {
				language += ("-" + country);				
			} else {
				language = "zh-Hant";
			}    		
    	}
    	
    	return language;
    }
    
    public static final String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            appName = appInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
    
    public static final String getPackageName(Context context) {
    	return context.getPackageName();
    }
    
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 is 4.5 plus 0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 25 px at density 1.5 is 16.67 plus 0.5, truncated to 17 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static boolean isExternalStorageAvailable(Context context) {	
		// Before API 23 only the mount state counts; from API 23 the runtime
		// WRITE_EXTERNAL_STORAGE grant is also required, so storage that is mounted but not
		// granted reports false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ;
		} else {
			if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
				return false;
			} else {
				return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ;
			}
		}
    }
    
    
    /**
     * Reports "wifi" or "mobile"; a null context, missing service, no active network or any other
     * network type, such as ethernet, gives "others".
     */
    public static final String getConnectionType(Context context) {
 	   String type = "others";
 	   
 	   if (context != null) {
 	       ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
 	       if (connectivity != null) {
 	           NetworkInfo info = connectivity.getActiveNetworkInfo();
 	           if (info != null) {
 	        	   int t = info.getType();
 	        	   if (t == ConnectivityManager.TYPE_WIFI) {
 	        		   type = "wifi";
 	        	   } else if (t == ConnectivityManager.TYPE_MOBILE) {
 	        		   type = "mobile";
 	        	   }
 	           } 
 	       }
 	   }
 	   return type;
    }    
}
