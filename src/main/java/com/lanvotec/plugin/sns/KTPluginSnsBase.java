/*
 * Abstract base for social-network plugins built on KTPlugin. Every operation takes an Android
 * Context, a raw HashMap of arguments and a KTPluginExecutor.Callback. Subclasses must implement
 * the availability, account, share-target, localized name and icon, region and clear-authorization
 * queries, while authorize, postStatus, requestUserInfo and requestFriends have inert defaults.
 * The string constants name argument keys, property names and fixed values such as image sizes and
 * region names.
 */
package com.lanvotec.plugin.sns;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginExecutor;

import java.util.HashMap;

public abstract class KTPluginSnsBase extends KTPlugin {
	public static final String KEY_TARGET = "target";

	public static final String VISIBLE = "visible";

	public static final String INVISIBLE = "invisible";

	public static final String REGION_CHINA = "China";

	public static final String REGION_INTERNATIONAL = "International";
	
    public static final String KEY_STATUSCONTENT = "content";
    
    public static final String KEY_STATUSTITLE = "title";

    public static final String KEY_STATUSIMAGE = "image";
    
    public static final String KEY_STATUSURL = "url";

    /**
     * PROP_IMAGEPATH_TYPE and KEY_IMAGEPATH_TYPE hold the same string, so a map lookup under
     * either name reaches the same entry.
     */
    public static final String PROP_IMAGEPATH_TYPE = "image.path.type";
    
    public static final String KEY_IMAGEPATH_TYPE = "image.path.type";
    
    public static final String KEY_SIZE = "size";
    
    public static final String SIZE_LOGIN = "size_login";
    
    public static final String SIZE_LARGE = "large";
    
    public static final String SIZE_MEDIUM = "medium";
    
    public static final String SIZE_SMALL = "small";

    public static final String PROP_ISCHANNEL = "isChannel";
    
    public static final String PROP_IMAGE_TYPE = "image.type";
    
    public static final String PROP_REGION = "region";
    
    public static final String PROP_SNS_SDK_TYPE = "sns_sdk_type";
    
    public static final String PROP_FRIENDS_HINT_VISIBILITY = "friends_hint_visibility";
    
    
    public abstract boolean checkAvailability(Context application, HashMap args, KTPluginExecutor.Callback callback);
    
    public abstract KTSNSAccount account(Context application, HashMap args, KTPluginExecutor.Callback callback);

    /**
     * The default reports failure by returning false and never invokes the callback; a plugin that
     * supports authorization has to override it.
     */
    public boolean authorize(Context application, HashMap args, KTPluginExecutor.Callback callback) {
        return false;
    }
    
    public abstract void clearAuthorization(Context application, HashMap args, KTPluginExecutor.Callback callback);

    /**
     * Like authorize, this returns false without touching the callback unless a subclass overrides
     * it.
     */
    public boolean postStatus(Context application, HashMap args, KTPluginExecutor.Callback callback) {
        return false;
    }
    
    public abstract String[] shareableTargets(Context application, HashMap args, KTPluginExecutor.Callback callback);

    public abstract String localizedName(Context application, HashMap args, KTPluginExecutor.Callback callback);

    public abstract Drawable localizedIcon(Context application, HashMap args, KTPluginExecutor.Callback callback);

    /**
     * Does nothing by default, so a caller waiting on the callback gets no answer from plugins
     * that don't override it.
     */
    public void requestUserInfo(Context application, HashMap args, KTPluginExecutor.Callback callback){
    }
    
    /**
     * Also a no-op by default, leaving the callback unanswered; its map parameter is named
     * properties rather than args.
     */
    public void requestFriends(Context application, HashMap properties, KTPluginExecutor.Callback callback){
    }
    
    public abstract String region(Context application, HashMap args, KTPluginExecutor.Callback callback);

}
