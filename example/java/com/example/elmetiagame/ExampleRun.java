/*
 * Plays one scripted session of ExampleGameActivity under Robolectric and prints what each call
 * gave back. It starts a community server on port 3011 and an analytics server on port 3012, and
 * seeds an app with a topic, an interstitial and a reward code. It then builds the activity and
 * works through the SDK's calls in turn. Results that arrive later land in one-element arrays or
 * in the game's heard list, and waitFor polls them while it drains the main looper. Both servers
 * are stopped in finally, so they stop even when a wait times out.
 */
package com.example.elmetiagame;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drateno.advert.interstitial.Yodo1InterstitialCallback;
import com.drateno.share.Yodo1ShareAdapterFactory;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;
import com.elmetia.core.KtConfig;
import com.elmetia.core.ui.Navigator;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTTagging;
import com.elmetia.open.KTUser;
import com.elmetia.sdk.R;
import com.elmetia.stub.AnalyticsServer;
import com.elmetia.stub.CommunityServer;
import com.elmetia.stub.Content;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric against the community server's stand-in and prints
 * what each call of the SDK gave back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Checks done before each idle, so a condition that is already true returns at once. Otherwise
     * it polls every 20 ms until 10 seconds have passed, then throws an AssertionError that names
     * what.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            // Callbacks that the SDK posts to the main looper run only when the test idles it, so
            // without this call the condition could never become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(String what, Object result) {
        System.out.println(what + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        CommunityServer server = new CommunityServer(3011);
        AnalyticsServer analytics = new AnalyticsServer(3012);
        try {
            // The app is registered under the same APP_KEY that the activity passes to
            // startWithAppKey.
            CommunityServer.App app = server.addApp(ExampleGameActivity.APP_KEY);
            long topic = Content.addTopic(app, "studio", "Season 2", "New maps are out.");
            Content.addInterstitial(app, "welcome", new JSONObject().put("title", "Welcome back")
                    .put("content", "Tap for today's bonus").put("action_value", "game://bonus"));
            Content.addRewardCode(app, "WELCOME", new JSONArray("[{id:'coin',name:'Coin',count:100}]"));

            // setup() takes the activity through create, start and resume, so onCreate has
            // registered every listener and started the SDK before the first wait.
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            ExampleGameActivity game = controller.get();
            // The availability listener set in onCreate records "available true", and that entry
            // ends this wait.
            waitFor("availability", () -> game.heard.contains("available true"));
            print("ElmeTia.isEnabled()", ElmeTia.isEnabled());

            ElmeTia.show();
            print("ElmeTia.show(), isShowing()", ElmeTia.isShowing());
            ElmeTia.dismiss();
            print("ElmeTia.dismiss(), isShowing()", ElmeTia.isShowing());

            // One-element arrays let the callback lambdas store results that the wait conditions
            // then read.
            KTUser[] player = new KTUser[1];
            KTAccountManager.loginWithGameUser("player-1", (ok, id, user, error) -> player[0] = user);
            waitFor("login", () -> player[0] != null);
            print("KTAccountManager.loginWithGameUser(player-1)", "user " + player[0].userId);

            Content.sendInform(app, player[0].userId, "gotopic", String.valueOf(topic), "Season 2", "Read the news");
            waitFor("inform popup", () -> {
                // Each poll moves the main looper's clock on by the refresh interval, so a timed
                // refresh can run and show the inform that was sent just before.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KtConfig.refreshInterval));
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            });
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            print("new inform popup", ((TextView) popup.findViewById(R.id.lanvotec_frame_game_inform_title)).getText());

            boolean[] reported = new boolean[1];
            // reported takes the value of ok, so a failed report leaves it false and the wait ends
            // in an AssertionError.
            KTLeaderboard.reportScore(4200, "high-score", null, (ok, id, score, tag, error) -> reported[0] = ok);
            waitFor("score report", () -> reported[0]);
            String[] board = new String[1];
            KTLeaderboard.globalLeaderboard("high-score", 0, 10, (ok, id, page, error) ->
                    board[0] = "rank " + page.getMyRank() + " of " + page.getTotal() + ", score " + page.getMyScore());
            waitFor("leaderboard", () -> board[0] != null);
            print("KTLeaderboard.globalLeaderboard(high-score)", board[0]);

            print("KTTagging.onLevelUp(2, 90)", KTTagging.onLevelUp(2, 90));

            ElmeTia.requestInterstialNotification("welcome");
            waitFor("interstitial", () -> ElmeTia.hasInterstialNotification("welcome"));
            print("ElmeTia.hasInterstialNotification(welcome)", true);
            ElmeTia.showInterstitialNotification("welcome", (key, event) -> print("interstitial " + key, event));
            shadowOf(Looper.getMainLooper()).idle();
            // The interstitial dialog opens only after the looper is idled, and clicking its
            // content view then drives the event callback passed to showInterstitialNotification.
            ShadowDialog.getLatestDialog().findViewById(R.id.kt_intersitial_content).performClick();

            ElmeTia.showRedemptionView();
            // The redemption view is the top screen on the Navigator's stack, so its code field
            // and submit button are reached through that view.
            View redeem = Navigator.getInstance().getScreens().getTop().getView();
            ((TextView) redeem.findViewById(R.id.kt_redeem_code)).setText("WELCOME");
            redeem.findViewById(R.id.kt_redeem_submit).performClick();
            // The seeded WELCOME code carries one item, Coin with count 100, so the reward
            // listener records "reward 100 x Coin for " followed by the game user id.
            waitFor("reward", () -> game.heard.stream().anyMatch(heard -> heard.startsWith("reward")));
            ElmeTia.dismiss();

            print("what the game heard", game.heard);

            game.ads.reloadInterstitialAdvert(game);
            game.ads.showIntersititalAdvert(game, new Yodo1InterstitialCallback() {
                public void onEvent(int code, String advertCode) {
                    print("ad " + advertCode + " event", code);
                }

                public void onAdError(int code, String msg, String advertCode) {
                    print("ad " + advertCode + " error", code);
                }
            });
            // Finds the view tagged "close" in the ad dialog's window and clicks it; the callback
            // prints any event or error code.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();

            game.channelAccount.login(game, false, "", (code, error, msg) -> print("channel login", code + " " + msg));
            // The channel login waits on an alert dialog, and pressing its positive button lets
            // the login go on. The idle that follows runs the callback.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ChannelShareInfo share = new ChannelShareInfo();
            share.setSharePlatform(Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue());
            share.setShareText("I reached Season 2");
            // The share adapter is looked up by the name "Drateno".
            Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno").showShare(game, share,
                    (code, msg, type) -> print("share to " + type, code + " " + msg));

            game.analytics.missionBegin("level-1");
            game.analytics.missionCompleted("level-1");
            // pause() runs the activity's onPause, which calls the analytics adapter's onPause
            // before ElmeTia.onPause. The wait then needs exactly two G6 events and one G4 event
            // at the collector.
            controller.pause();
            waitFor("analytics", () -> analytics.events("G6").size() == 2 && analytics.events("G4").size() == 1);
            print("analytics events at the collector", analytics.received.size());
        } finally {
            server.stop();
            analytics.stop();
        }
    }
}
