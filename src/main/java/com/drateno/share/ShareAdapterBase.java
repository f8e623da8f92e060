/*
 * Base share adapter whose defaults do nothing or return fixed values. Its shareTo routes each
 * platform to an adapter looked up in the factory by code. WeChat types try TXWX, then WECHAT,
 * then AndroidSystem, while Weibo tries SINA, then AndroidSystem. QQ uses TXWX only, and any other
 * type fails with code 2. Subclasses override the methods and lifecycle hooks they need.
 */
package com.drateno.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.sdk.kit.YLog;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

public class ShareAdapterBase implements ShareLifecycle {

   /**
    * 分享渠道code <br/>
    */
   public String getShareCode() {
      // A null code makes the factory skip registering the instance.
      return null;
   }

   /**
    * 显示分享控件 <br/>
    */
   public void showShare(Activity activity,
                         ChannelShareInfo info,
                         Yodo1ShareCallback callback) {
   }
   
   /**
    * 判断，是否已经显示分享控件 <br/>
    */
   public boolean hasShowShare() {
      return false;
   }
   
   /**
    * 判断，API分享接入库是否已安装 <br/>
    */
   public boolean isShaareAPIInstalled() {
      return true;
   }

   /**
    * 分享到指定平台，交由对应的分享插件处理 <br/>
    *
    * @param type
    *           分享平台
    * @param info
    *           分享内容
    */
   public void shareTo(Activity activity, Yodo1SNSType type, ChannelShareInfo info, Yodo1ShareCallback callback) {
      YLog.d("yodo1share, ShareAdapterBase call shareTo " + type);
      // Both WeChat types go through a three-step fallback. The first adapter found handles the
      // share, and failure code 2 comes only when none of the three is registered.
      if (type == Yodo1SNSType.Yodo1SNSTypeWeixinContacts || type == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
         ShareAdapterBase adapterTXWX = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("TXWX");
         if (adapterTXWX != null) {
            adapterTXWX.shareTo(activity, type, info, callback);
         }
         else {
            YLog.d("微信渠道的分享插件没有引入 " + type + ", 尝试微信SDK ...");
            ShareAdapterBase adapterWX = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("WECHAT");
            if (adapterWX != null) {
               adapterWX.shareTo(activity, type, info, callback);
            }
            else {
               YLog.d("微信SDK的分享插件没有引入 " + type + ", 尝试系统分享 ...");
               ShareAdapterBase adapterAndroidSystem = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
               if (adapterAndroidSystem != null) {
                  adapterAndroidSystem.shareTo(activity, type, info, callback);
               }
               else {
                  YLog.d("系统分享插件没有引入 " + type);
                  callback.onResult(2, "分享插件没有引入", type);
               }
            }
         }
      }
      else if (type == Yodo1SNSType.Yodo1SNSTypeTencentQQ) {
         // QQ has no fallback: without TXWX it fails at once.
         ShareAdapterBase adapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("TXWX");
         if (adapter != null) {
            YLog.d("yodo1share, ShareAdapterBase call TXWX");
            adapter.shareTo(activity, type, info, callback);
         }
         else {
            YLog.d("分享插件没有引入 " + type);
            callback.onResult(2, "分享插件没有引入", type);
         }
      }
      else if (type == Yodo1SNSType.Yodo1SNSTypeSinaWeibo) {

         // Weibo tries SINA first, then the system share adapter.
         ShareAdapterBase adapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("SINA");
         if (adapter != null) {
            YLog.d("yodo1share, ShareAdapterBase call Sina");
            adapter.shareTo(activity, type, info, callback);
         }
         else {
            YLog.d("分享插件没有引入 , 尝试系统分享" + type);

            // 尝试系统分享
            ShareAdapterBase adapterAndroidSystem = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
            if (adapterAndroidSystem != null) {
               adapterAndroidSystem.shareTo(activity, type, info, callback);
            }
            else {
               YLog.d("系统分享插件没有引入 " + type);
               callback.onResult(2, "分享插件没有引入", type);
            }
         }
      }
      else {
         // Types with no branch, such as a value outside these four, fail with code 2.
         callback.onResult(2, "不支持该渠道分享", type);
      }
   }

   /**
    * Every lifecycle hook below is empty, so adapters without lifecycle needs can ignore them.
    */
   @Override
   public void onResume(Activity activity) {
   }

   @Override
   public void onPause(Activity activity) {
   }

   @Override
   public void onStart(Activity activity) {
   }

   @Override
   public void onStop(Activity activity) {
   }

   @Override
   public void onRestart(Activity activity) {
   }

   @Override
   public void onDestroy(Activity activity) {
   }

   @Override
   public void onNewIntent(Activity activity, Intent intent) {
   }

   @Override
   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
   }

   @Override
   public void onCreate(Activity activity) {
   }

   @Override
   public void onCreateApplication(Application application) {
   }

}
