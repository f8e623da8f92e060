package com.example.elmetiagame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elmetia.open.ElmeTia;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: starts the SDK with its app key, hands it the Activity's lifecycle, and
 * listens to what the SDK tells the game.
 */
public class ExampleGameActivity extends Activity {

    static final String APP_KEY = "example-app";

    /** What the SDK told the game, in order. */
    final List<String> heard = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("Example game");
        setContentView(screen);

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
    }

    @Override
    protected void onPause() {
        ElmeTia.onPause(this);
        super.onPause();
    }

    private void heard(String what) {
        heard.add(what);
        System.out.println("game heard: " + what);
    }
}
