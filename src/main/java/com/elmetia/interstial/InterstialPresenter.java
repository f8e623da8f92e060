/*
 * Keeps two values per key in the game's shared preferences: a shown count, raised each time the
 * dialog is built, and a clicked flag, set on a tap of the content or the action button. show
 * checks the static isShowing flag and those values, sets isShowing, and posts present to the
 * main-thread handler after showDelay milliseconds. present builds the dialog and loads the icon
 * asynchronously. It then fires WillAppear and shows the dialog. close dismisses it, clears
 * isShowing and reports the outcome.
 */
package com.elmetia.interstial;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.CommunityManager;
import com.elmetia.media.CropSession;
import com.elmetia.model.InterstitialNotification;
import com.elmetia.open.ElmeTia;
import com.elmetia.sdk.R;
import com.lanvotec.util.Preferences;
import com.lanvotec.util.bitmap.LoadCallback;

/**
 * Shows an interstitial over the game after its showDelay: WillAppear when it shows, DidFinish on
 * a tap of its content, DidCancel on close. It shows at most showLimit times per key (0: no
 * limit), and never again once tapped when stopOnClick is set.
 */
public class InterstialPresenter {

    public static boolean isShowing;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** style 0 is the one look there is; activity null means the game's Activity. */
    public static void show(int style, Activity activity, final InterstitialNotification notification, final String key,
            final ElmeTia.OnInterstialNotificationEventListener listener) {
        // When activity is null, the context from AppContext must be an Activity for this cast to
        // hold.
        final Activity host = activity != null ? activity : (Activity) AppContext.getContext();
        final SharedPreferences prefs = Preferences.getPreferences(host);
        int shown = prefs.getInt("kt_intersitial_shown_" + key, 0);
        boolean clicked = prefs.getBoolean("kt_intersitial_clicked_" + key, false);
        // && binds tighter than ||. Example: with showLimit 3 and shown 3 it returns; with
        // showLimit 0 the count is not checked; with stopOnClick nonzero and the flag set it
        // returns.
        if (isShowing || notification.showLimit > 0 && shown >= notification.showLimit
                || notification.stopOnClick != 0 && clicked) {
            return;
        }
        // Set before the delay, so a second show during the wait returns early; only close clears
        // it.
        isShowing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                present(host, prefs, notification, key, listener);
            }
        }, notification.showDelay);
    }

    private static void present(Activity host, SharedPreferences prefs, final InterstitialNotification notification,
            final String key, final ElmeTia.OnInterstialNotificationEventListener listener) {
        final Dialog dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lanvotec_intersitial);
        ((TextView) dialog.findViewById(R.id.kt_intersitial_title)).setText(notification.title);
        ((TextView) dialog.findViewById(R.id.kt_intersitial_content)).setText(notification.content);
        TextView action = (TextView) dialog.findViewById(R.id.kt_intersitial_action);
        // An empty button title keeps the layout's own text.
        if (!TextUtils.isEmpty(notification.buttonTitle)) {
            action.setText(notification.buttonTitle);
        }
        final ImageView icon = (ImageView) dialog.findViewById(R.id.kt_intersitial_icon);
        if (!TextUtils.isEmpty(notification.iconUrl)) {
            CropSession.ensureInitialized();
            // The icon is set whenever the load completes, which may be after the dialog shows; a
            // null bitmap leaves the layout's image.
            CropSession.getInstance().load(notification.iconUrl, new LoadCallback() {
                @Override
                public void onStart(String url) {
                }

                @Override
                public void onComplete(String url, Bitmap bitmap) {
                    if (bitmap != null) {
                        icon.setImageBitmap(bitmap);
                    }
                }
            });
        }
        final SharedPreferences.Editor editor = prefs.edit();
        View.OnClickListener finish = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before close, so the next show's stopOnClick check sees the tap.
                editor.putBoolean("kt_intersitial_clicked_" + key, true).apply();
                // A link that is not a web address belongs to the game.
                if (!TextUtils.isEmpty(notification.actionValue) && !notification.actionValue.startsWith("http")) {
                    CommunityManager.getInstance().handleDeepLink(notification.actionValue);
                }
                close(dialog, key, listener, ElmeTia.KTInterstialNotificationEvent.KTInterstialNotificationDidFinish);
            }
        };
        // The content and the action button share one listener, so either tap records the click
        // and reports DidFinish.
        dialog.findViewById(R.id.kt_intersitial_content).setOnClickListener(finish);
        action.setOnClickListener(finish);
        dialog.findViewById(R.id.kt_intersitial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(dialog, key, listener, ElmeTia.KTInterstialNotificationEvent.KTInterstialNotificationDidCancel);
            }
        });
        // Back and outside touches do not dismiss, so isShowing is cleared only through the close
        // or finish taps.
        dialog.setCancelable(false);
        // Re-reads the stored count instead of using show's earlier value, so a value written
        // during the delay is counted; for example, 2 becomes 3.
        editor.putInt("kt_intersitial_shown_" + key, prefs.getInt("kt_intersitial_shown_" + key, 0) + 1).apply();
        // WillAppear fires before dialog.show, once the count is already raised.
        if (listener != null) {
            listener.onIntersitialNotificationEvent(key, ElmeTia.KTInterstialNotificationEvent.KTInterstialNotificationWillAppear);
        }
        dialog.show();
    }

    private static void close(Dialog dialog, String key, ElmeTia.OnInterstialNotificationEventListener listener,
            ElmeTia.KTInterstialNotificationEvent event) {
        dialog.dismiss();
        isShowing = false;
        if (listener != null) {
            listener.onIntersitialNotificationEvent(key, event);
        }
    }
}
