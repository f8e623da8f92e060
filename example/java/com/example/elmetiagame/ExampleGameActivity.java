package com.example.elmetiagame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.plugin.account.Yodo1AccountPluginBase;
import com.drateno.share.Yodo1ShareAdapterFactory;
import com.elmetia.open.ElmeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: starts the SDK with its app key, hands it the Activity's lifecycle, and
 * listens to what the SDK tells the game. It also does the app core's part for the adapters:
 * creates them by their codes and drives them.
 */
public class ExampleGameActivity extends Activity {

    static final String APP_KEY = "example-app";

    /** What the SDK told the game, in order. */
    final List<String> heard = new ArrayList<String>();

    AdInterstitialAdapterBase ads;
    Yodo1AccountPluginBase channelAccount;
    AdapterAnalyzeBase analytics;

    /** An adapter created as the app's core does: its class is the prefix and the code. */
    @SuppressWarnings("unchecked")
    private static <T> T adapter(String prefix, String code) {
        try {
            return (T) Class.forName(prefix + code).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("Example game");
        setContentView(screen);

        ads = adapter("com.drateno.advert.interstitial.channel.AdvertAdapter", "Adview_Api");
        channelAccount = adapter("com.drateno.plugin.account.channel.Yodo1AccountPlugin", "WANDOUJIA");
        analytics = adapter("com.drateno.plugin.dmp.talkingdata.Yodo1AnalyticsFor", "TD");
        ads.onCreateApplication(getApplication());
        channelAccount.onCreateApplication(getApplication());
        analytics.onCreateApplication(getApplication());
        analytics.init(this);
        ads.onCreate(this);
        Yodo1ShareAdapterFactory.getInstance().initShareAdapters(this);

        ElmeTia.setOnAvailabilityChangedListener(available -> heard("available " + available));
        ElmeTia.setOnAppearListener(() -> heard("community appeared"));
        ElmeTia.setOnDisappearListener(() -> heard("community disappeared"));
        ElmeTia.setOnActivityStatusChangedListener(active -> heard("new activity " + active));
        ElmeTia.setOnDispatchRewardsListener(reward -> heard("reward " + reward.items.get(0).count + " x "
                + reward.items.get(0).name + " for " + reward.gameUserId));
        ElmeTia.setOnDeepLinkListener(link -> heard("deep link " + link));
        ElmeTia.setOnSoundStartListener(() -> heard("pause the music"));
        ElmeTia.setOnSoundStopListener(() -> heard("resume the music"));
        ElmeTia.startWithAppKey(this, APP_KEY, "example-secret");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElmeTia.onResume(this);
        analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        analytics.onPause(this);
        ElmeTia.onPause(this);
        super.onPause();
    }

    void heard(String what) {
        heard.add(what);
        System.out.println("game heard: " + what);
    }
}
