package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateno.advert.helper.Yodo1AdvertReport;
import com.drateno.advert.interfaces.AdListener;

/**
 * Part of the stand-in for the ad network's client (not part of the SDK): the plain ad view its
 * interstitial and splash show. It reports the display, and a tap or the close button; a tap
 * also goes through the ad's click report.
 */
class AdView {

    /** The report URLs of the ad being served, in the ad server's form. */
    static String displayReport = "";
    static String clickReport = "";

    static void show(Activity activity, boolean fullScreen, final AdListener listener) {
        final Dialog dialog = new Dialog(activity, fullScreen ? android.R.style.Theme_NoTitleBar_Fullscreen
                : android.R.style.Theme_Dialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTag("ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickAd();
                if (!clickReport.isEmpty()) {
                    Yodo1AdvertReport.clickReport(clickReport);
                }
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onAdDismiss();
            }
        });
        layout.addView(ad);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
        listener.onDisplayAd();
        if (!displayReport.isEmpty()) {
            Yodo1AdvertReport.disPlayReport(displayReport);
        }
    }
}
