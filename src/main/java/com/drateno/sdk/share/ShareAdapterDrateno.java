/*
 * Entry adapter that turns the bit mask from info.getshareplatform() into a list of platforms. An
 * empty list reports failure code 2 with a null type. A single platform is shared to directly.
 * Several platforms open a Yodo1ShareDialog: picking one shares to it, and leaving reports code 0
 * "cancel".
 */
package com.drateno.sdk.share;

import android.app.Activity;

import com.drateno.android.sdk.view.Yodo1ShareDialog;
import com.drateno.sdk.kit.YLog;
import com.drateno.share.ShareAdapterBase;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import java.util.ArrayList;

/**
 * Entry adapter registered as "Drateno". It decides which platforms to offer and leaves the actual
 * share to the inherited ShareAdapterBase.shareTo.
 */
public class ShareAdapterDrateno extends ShareAdapterBase {
    @Override
    public String getShareCode() {
        return "Drateno";
    }

    @Override
    public void showShare(final Activity activity, final ChannelShareInfo info, final Yodo1ShareCallback callback) {
        final ArrayList<Yodo1SNSType> sysTypes = snsContents(info.getshareplatform());
        // A null check is kept, although snsContents always returns a list.
        if (sysTypes == null || sysTypes.size() <= 0) {
            YLog.e("yodo1Share , 不支持此类型分享， 请正确设置info内shareplatform的值。 info.getshareplatform() = " + info.getshareplatform());
            if (callback != null) {
                callback.onResult(2, "没有可以用于分享的客户端平台", null);
            }
        }
        else {
            // With exactly one platform no dialog is shown. WeChat moments also gets the moments
            // flag set on info first.
            if (sysTypes.size() == 1) {
                final Yodo1SNSType type = sysTypes.get(0);
                YLog.d("yodo1share, 跳到指定分享 - " + sysTypes.get(0));
                if (type == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
                    info.setIsShareMoments(true);
                }
                this.shareTo(activity, type, info, callback);
            }
            else {
                YLog.d("yodo1share, 打开分享对话框");
                // The anonymous subclass closes the dialog and applies the same moments rule as
                // the direct path before delegating to shareTo.
                Yodo1ShareDialog dialog = new Yodo1ShareDialog(activity, sysTypes) {
                    @Override
                    public void callShare(Yodo1SNSType type) {
                        dismiss();
                        if (type == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
                            info.setIsShareMoments(true);
                        }
                        ShareAdapterDrateno.this.shareTo(activity, type, info, callback);
                    }
                };
                // Leaving the dialog without a choice reports 0 with a null type, which keeps a
                // cancel apart from the failure code 2.
                dialog.setExitListener(new Yodo1ShareDialog.ShareExitListener() {
                    @Override
                    public void onExit(){
                        if (callback != null) {
                            callback.onResult(0, "cancel", null);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * A platform is added when every bit of its value is set in the mask. For example, a mask
     * equal to the Weibo value alone yields just [SinaWeibo].
     */
    private ArrayList<Yodo1SNSType> snsContents(int type) {
        ArrayList<Yodo1SNSType> contents = new ArrayList<Yodo1SNSType>();

        if ((Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue() & type) == Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue()) {
            contents.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
        }
        if ((Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue() & type) == Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue()) {
            contents.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
        }
        if ((Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue() & type) == Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue()) {
            contents.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
        }
        if ((Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue() & type) == Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue()) {
            contents.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
        }

        // The All test runs after the single tests and appends all four again, so a mask that
        // passes both kinds of test lists some platforms twice.
        if ((Yodo1SNSType.Yodo1SNSTypeAll.getValue() & type) == Yodo1SNSType.Yodo1SNSTypeAll.getValue())
        {
            contents.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
            contents.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
            contents.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
            contents.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
        }

        return contents;
    }

}
