/*
 * Shares to Sina Weibo or WeChat by sending an ACTION_SEND intent straight to that app, so the
 * system chooser is skipped. shareTo stores the caller's callback in a field and picks a
 * per-platform method by type. Each of these methods first checks, through isAvailable, that the
 * target package is installed. If it is missing, the method reports failure code 2 and shows a
 * toast; otherwise share builds and starts the intent. Each call to shareTo replaces the stored
 * callback, so results go to the most recent caller.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.drateno.share.ShareAdapterBase;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import java.io.File;
import java.util.List;

public class ShareAdapterAndroidSystem extends ShareAdapterBase {

    @Override
    public String getShareCode() {
        // Registry key under which the factory stores this adapter; ShareAdapterBase looks it up
        // as the last fallback for WeChat and Weibo.
        return "AndroidSystem";
    }

    /**
     * Set by shareTo and read by callback(...); it stays null until shareTo has run once.
     */
    private Yodo1ShareCallback callback;
    @Override
    public void shareTo(Activity activity, Yodo1SNSType type, ChannelShareInfo info, Yodo1ShareCallback callback) {
        this.callback = callback;

        switch (type) {
            case Yodo1SNSTypeSinaWeibo:
                shareSinaWeibo(activity, info, type);
                break;
            case Yodo1SNSTypeWeixinContacts:
                shareWechatFriends(activity, info, type);
                break;
            case Yodo1SNSTypeWeixinMoments:
                shareWechatMoments(activity, info, type);
                break;
            // Any other type, QQ included, does nothing here and never reaches the callback.
            default:
                break;
        }
    }

    /**
     * Maps the outcome to result codes: success sends 1 with an empty message, and failure sends 2
     * with errorMsg. Nothing is sent when no callback was given.
     */
    private void callback(boolean result, Yodo1SNSType type, String errorMsg) {
        if (callback != null) {
            if (result)
            {
                callback.onResult(1, "", type);
            }
            else
            {
                callback.onResult(2, errorMsg, type);
            }
        }
    }

    /**
     * Weibo gets no component name, so share targets the package only and lets the system pick a
     * matching activity inside it.
     */
    public void shareSinaWeibo(Activity activity, ChannelShareInfo info, Yodo1SNSType type) {
        String pname = "com.sina.weibo";
        boolean isInstalled = isAvailable(activity, pname);
        if (!isInstalled) {
            callback(false, type, "未安装分享所需的应用程序");
            Toast.makeText(activity, "未安装新浪微博", Toast.LENGTH_SHORT).show();
        }
        else {
            share(activity, info.getImgPath(), info.getShareTitle(), info.getShareText(), pname, null, type);
        }
    }

    public void shareWechatFriends(Activity activity, ChannelShareInfo info, Yodo1SNSType type) {
        String pname = "com.tencent.mm";
        // WeChat contacts and moments use the same package and differ only in this activity class.
        // That class decides where the content lands.
        String cname = "com.tencent.mm.ui.tools.ShareImgUI";
        boolean isInstalled = isAvailable(activity, pname);
        if (!isInstalled) {
            callback(false, type, "未安装分享所需的应用程序");
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        }
        else {
            share(activity, info.getImgPath(), info.getShareTitle(), info.getShareText(), pname, cname, type);
        }
    }

    public void shareWechatMoments(Activity activity, ChannelShareInfo info, Yodo1SNSType type) {
        String pname = "com.tencent.mm";
        String cname = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        boolean isInstalled = isAvailable(activity, pname);
        if (!isInstalled) {
            callback(false, type, "未安装分享所需的应用程序");
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        }
        else {
            share(activity, info.getImgPath(), info.getShareTitle(), info.getShareText(), pname, cname, type);
        }
    }

    private void share(Activity activity, String imgPath, String shareTitle, String shareContent, String pname, String cname, Yodo1SNSType type) {

        // Success is reported before the intent is built or started, so a result of 1 only means
        // the share was handed off.
        callback(true, type, "");

        Intent intent = new Intent();
        // A component pins one exact activity. Without one, setPackage limits resolution to
        // activities of that package.
        if(!TextUtils.isEmpty(cname)){
            ComponentName comp = new ComponentName(pname, cname);
            intent.setComponent(comp);
        }else{
            intent.setPackage(pname);
        }
        intent.setAction(Intent.ACTION_SEND);

        if (imgPath != null && !imgPath.equals("")) {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            } else {
                intent.setType("text/*");
            }
        } else {
            intent.setType("text/*");
        }

        // Title and text are always added, even when an image is attached or the values are null.
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        activity.startActivity(intent);
    }

    /**
     * Lists every installed package with flags 0 and compares names ignoring case. It returns true
     * at the first match and false if none match.
     */
    private boolean isAvailable(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //是否已安装指定包名的程序
        boolean installed = false;
        //逐一比较已安装程序的包名
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

}
