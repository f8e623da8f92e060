/*
 * Singleton registry that maps share codes to adapter instances. initShareAdapters must run before
 * getShareAdapter can return anything. It builds a code list from configuration, loads each class
 * by name, and stores the instance under the code it reports. Codes whose class is missing or
 * unusable are skipped without notice.
 */
package com.drateno.share;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.util.HashMap;
import java.util.Map;

public class Yodo1ShareAdapterFactory {

   private static Yodo1ShareAdapterFactory instance;
   /**
    * Keyed by each adapter's getShareCode() rather than the configured code, so a later adapter
    * reporting the same code replaces the earlier one.
    */
   private Map<String, ShareAdapterBase> shareAdapters;
   private final String CLASS_NAME_PREFIX = "com.drateno.sdk.share.ShareAdapter";

   private Yodo1ShareAdapterFactory() {
      this.shareAdapters = new HashMap<String, ShareAdapterBase>();
   }

   public static Yodo1ShareAdapterFactory getInstance() {
      if (instance == null) {
         instance = new Yodo1ShareAdapterFactory();
      }
      return instance;
   }

   public ShareAdapterBase getShareAdapter(String shareCode) {
      return this.shareAdapters.get(shareCode);
   }

   public Map<String, ShareAdapterBase> getAllShareAdapter() {
      // Returns the live map itself, so changes through it affect every lookup.
      return this.shareAdapters;
   }

   /**
    * 初始化所有的分享适配器 <br/>
    */
   public void initShareAdapters(Context context) {
      // If share_code is null, string concatenation turns it into "null", and that class lookup
      // then fails and is skipped.
      String classStr = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("share_code");
      String channelClassStr = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_CODE");

      // CHANNEL_CODE is added unless it is empty or already "Drateno". "Drateno" is then always
      // appended last. Example: share_code "SINA" with channel "Wdj" gives "SINA,Wdj,Drateno".
      if (!TextUtils.isEmpty(channelClassStr) && !channelClassStr.equals("Drateno")) {
         classStr += "," + channelClassStr;
      }

      classStr += ",Drateno";
      YLog.d("ShareAdapterFactory , classStr = " + classStr);
      // After the append, classStr is never empty, so this block always runs.
      if (!TextUtils.isEmpty(classStr)) {

         String[] shareCodes = classStr.split(",");
         for (int i = 0; i < shareCodes.length; i++) {
            try {
               // The code is appended to the prefix, so "AndroidSystem" resolves to
               // com.drateno.sdk.share.ShareAdapterAndroidSystem.
               String className = CLASS_NAME_PREFIX + shareCodes[i];
               YLog.d("ShareAdapterFactory , find Class : " + className);
               Class clz = Class.forName(className);
               if (clz != null) {
                  // Throws ClassCastException for classes that are not ShareAdapterBase
                  // subclasses. The catch below then skips them.
                  clz.asSubclass(ShareAdapterBase.class);
                  // Needs an accessible no-argument constructor; otherwise the exception skips
                  // this code.
                  ShareAdapterBase adapterBase = (ShareAdapterBase) clz.newInstance();
                  // Adapters that return a null or empty code, as the base default does, are
                  // created but never stored.
                  if (!TextUtils.isEmpty(adapterBase.getShareCode())) {
                     shareAdapters.put(adapterBase.getShareCode(), adapterBase);
                     YLog.d("ShareAdapterFactory , 实例化分享SDK" + className + ", 地址 = " + adapterBase);
                  }

               }
            }
            catch (Exception e) {
            }

         }

      }

   }

}
