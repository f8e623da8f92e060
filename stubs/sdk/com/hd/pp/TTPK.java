package com.hd.pp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for a third-party interval ad SDK, which can't be had here; not part of the SDK. After
 * init, a show opens a plain ad view (onAdPresent, then onAdClick or onAdClosed), or reports
 * onAdNoAd while it has no ad to fill with.
 */
public class TTPK {

    private static Listener listener;
    private static boolean fill = true;

    /** Whether the network has an ad to show; a test's own call may say it has none. */
    public static void setFill(boolean hasFill) {
        fill = hasFill;
    }

    public static void adIntervalInit(Activity activity, Listener l) {
        listener = l;
        l.onAdInitSucessed("initialized");
    }

    public static void adIntervalShow(Activity activity, int position) {
        final Listener l = listener;
        if (l == null) {
            return;
        }
        if (!fill) {
            l.onAdNoAd("no ad");
            return;
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTag("ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onAdClick("ad " + position);
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onAdClosed("ad " + position);
            }
        });
        layout.addView(ad);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
        l.onAdPresent("ad " + position);
    }
}
