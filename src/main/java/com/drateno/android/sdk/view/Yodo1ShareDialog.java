/*
 * Builds a list of platform names from the given types, one row per type in the same order, so a
 * row's position indexes straight back into types. A tap on a row hands that type to callShare,
 * which is empty here, so a subclass must do the sharing. Only a cancel reaches the exit listener,
 * and it is read at that moment, so setExitListener may be called at any time before that.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drateno.share.constants.Yodo1SNSType;
import com.elmetia.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the player pick one of the platforms, listed by name. A pick calls callShare; closing the
 * dialog without one calls the exit listener.
 */
public class Yodo1ShareDialog extends Dialog {

    public interface ShareExitListener {
        void onExit();
    }

    private ShareExitListener exitListener;

    /**
     * types is used again when a row is tapped, so changing the list after construction would map
     * rows to the wrong platforms.
     */
    public Yodo1ShareDialog(Activity activity, final ArrayList<Yodo1SNSType> types) {
        super(activity);
        setTitle(R.string.kt_share_to);
        List<String> names = new ArrayList<String>();
        for (Yodo1SNSType type : types) {
            names.add(activity.getString(nameOf(type)));
        }
        ListView list = new ListView(activity);
        list.setId(R.id.kt_share_platforms);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows in the order that names was filled from types.
                callShare(types.get(position));
            }
        });
        setContentView(list);
        // Android calls this on back, on a touch outside, or on cancel(), but not on dismiss(). A
        // tap on a row neither closes the dialog nor calls the exit listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is optional. If none has been set, a cancel just closes the dialog.
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
    }

    /**
     * Only Weibo and the two WeChat types have their own names. Every other type falls back to
     * kt_share_qq.
     */
    private static int nameOf(Yodo1SNSType type) {
        switch (type) {
            case Yodo1SNSTypeSinaWeibo:
                return R.string.kt_share_weibo;
            case Yodo1SNSTypeWeixinContacts:
                return R.string.kt_share_wechat;
            case Yodo1SNSTypeWeixinMoments:
                return R.string.kt_share_moments;
            default:
                return R.string.kt_share_qq;
        }
    }

    /** The player picked this platform. */
    public void callShare(Yodo1SNSType type) {
    }

    public void setExitListener(ShareExitListener listener) {
        exitListener = listener;
    }
}
