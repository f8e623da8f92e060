package com.brarofen.mariosdk.plugin.api.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarofen.mariosdk.plugin.api.model.RankingListParams;
import com.brarofen.mariosdk.plugin.api.model.callback.OnAchievementFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnAchievementUpdatedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCheckLoginCompletedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCloudDataLoadedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCloudDataSavedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnInviteFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnInviteSentListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLeaderboardFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageReceivedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageSentListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageStatusUpdatedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnPlayerMiniProfileFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnScoreSubmittedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnSinglePayFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnUserInfoSettingFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.ScreenShotFun;
import com.brarofen.mariosdk.plugin.api.model.callback.WandouAccountListener;
import com.brarofen.mariosdk.plugin.api.model.exception.LeaderboardException;
import com.brarofen.mariosdk.plugin.api.model.model.Achievement;
import com.brarofen.mariosdk.plugin.api.model.model.InvitedStatus;
import com.brarofen.mariosdk.plugin.api.model.model.Invitee;
import com.brarofen.mariosdk.plugin.api.model.model.InviteeHistory;
import com.brarofen.mariosdk.plugin.api.model.model.InviterHistory;
import com.brarofen.mariosdk.plugin.api.model.model.LoginFinishType;
import com.brarofen.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.brarofen.mariosdk.plugin.api.model.model.MessageList;
import com.brarofen.mariosdk.plugin.api.model.model.MessageStatus;
import com.brarofen.mariosdk.plugin.api.model.model.MessageStatusModel;
import com.brarofen.mariosdk.plugin.api.model.model.PlayerMiniPofileModel;
import com.brarofen.mariosdk.plugin.api.model.model.Ranking;
import com.brarofen.mariosdk.plugin.api.model.model.RankingList;
import com.brarofen.mariosdk.plugin.api.model.model.UnverifiedPlayer;
import com.brarofen.mariosdk.plugin.api.model.model.WandouMessage;
import com.brarofen.mariosdk.plugin.api.model.model.WandouPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the games platform (sign-in, payments, social), which can't be had here; not part
 * of the SDK. It keeps a login state, asking the player over the Activity in front, one question at
 * a time: login asks the player to sign in or cancel, logout asks to confirm (and fails when nobody
 * is logged in), and the account listeners hear both. Payments answer unpaid; lists come back
 * empty; the platform's own screens and the rest do nothing.
 */
public class GamesApiDelegate {

    private static Activity activity;
    private static UnverifiedPlayer player;
    private static int nextPlayer = 1;
    private static LinkedList<AlertDialog.Builder> questions = new LinkedList<AlertDialog.Builder>();
    private static final List<WandouAccountListener> accountListeners = new CopyOnWriteArrayList<WandouAccountListener>();

    /** The platform follows the app's Activities, to ask the player over the one in front. */
    public static void initialize(Context context, long appKey, String securityKey, Bitmap icon) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, Bundle state) {
                    }

                    public void onActivityStarted(Activity a) {
                    }

                    public void onActivityResumed(Activity a) {
                        activity = a;
                    }

                    public void onActivityPaused(Activity a) {
                    }

                    public void onActivityStopped(Activity a) {
                    }

                    public void onActivitySaveInstanceState(Activity a, Bundle state) {
                    }

                    public void onActivityDestroyed(Activity a) {
                    }
                });
    }

    public static void setResources(Resources resources) {
    }

    public static void init(Activity a) {
        activity = a;
    }

    public static void onCreate(Activity a) {
        activity = a;
    }

    public static void onResume(Activity a) {
        activity = a;
    }

    public static void onPause(Activity a) {
    }

    public static void onStop(Activity a) {
    }

    public static void onRestart(Activity a) {
    }

    public static void onNewIntent(Activity a) {
    }

    public static void onDestroy(Activity a) {
    }

    public static void onBackPressed(Activity a) {
    }

    public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
    }

    /** Asks one question at a time: the next shows when the one before is answered. */
    private static void ask(String question, String yes, String no, final DialogInterface.OnClickListener answer) {
        DialogInterface.OnClickListener then = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onClick(dialog, which);
                questions.remove();
                if (!questions.isEmpty()) {
                    questions.peek().show();
                }
            }
        };
        questions.add(new AlertDialog.Builder(activity).setMessage(question).setPositiveButton(yes, then)
                .setNegativeButton(no, then).setCancelable(false));
        if (questions.size() == 1) {
            questions.peek().show();
        }
    }

    public static boolean isLoggedIn() {
        return player != null;
    }

    public static void checkLogin(OnCheckLoginCompletedListener listener) {
        listener.onCheckLoginCompleted(isLoggedIn());
    }

    public static void login() {
        login(null);
    }

    public static void login(final OnLoginFinishedListener listener) {
        ask("Sign in to the games platform?", "Sign in", "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    player = new UnverifiedPlayer(String.valueOf(nextPlayer++), UUID.randomUUID().toString());
                    for (WandouAccountListener l : accountListeners) {
                        l.onLoginSuccess();
                    }
                }
                if (listener != null) {
                    listener.onLoginFinished(which == DialogInterface.BUTTON_POSITIVE ? LoginFinishType.LOGIN_SUCCESS
                            : LoginFinishType.CANCEL, player);
                }
            }
        });
    }

    public static void logout(final OnLogoutFinishedListener listener) {
        if (player == null) {
            listener.onLoginFinished(LogoutFinishType.LOGOUT_FAIL);
            return;
        }
        ask("Log out of the games platform?", "Log out", "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    player = null;
                    for (WandouAccountListener l : accountListeners) {
                        l.onLogoutSuccess();
                    }
                }
                listener.onLoginFinished(which == DialogInterface.BUTTON_POSITIVE ? LogoutFinishType.LOGOUT_SUCCESS
                        : LogoutFinishType.CANCEL);
            }
        });
    }

    public static void addWandouAccountListener(WandouAccountListener listener) {
        accountListeners.add(listener);
    }

    public static void removeWandouAccountListener(WandouAccountListener listener) {
        accountListeners.remove(listener);
    }

    public static String getToken(long appKey) {
        return player != null ? player.getToken() : null;
    }

    public static boolean verifyToken(String userId, String token) {
        return player != null && player.getId().equals(userId) && player.getToken().equals(token);
    }

    public static WandouPlayer getCurrentPlayerInfo() {
        return player != null ? new WandouPlayer() : null;
    }

    public static void pay(Activity a, String productId, long price, String payLoad) {
    }

    public static void pay(Activity a, String id, long amount, long coinRatio, String callbackInfo, OnPayFinishedListener listener) {
        listener.onPayFail("unpaid");
    }

    public static void singlePay(Activity a, String productId, long price, String extraParam) {
    }

    public static void singlePay(Activity a, String id, long amount, String callbackInfo, OnSinglePayFinishedListener listener) {
        listener.onSinglePayFail("unpaid");
    }

    public static void recharge(Activity a) {
    }

    public static List<WandouPlayer> getFriends(long appKey, long playerId) {
        return new ArrayList<WandouPlayer>();
    }

    public static List<Invitee> getAvailablesInvitees(long appKey, long playerId) {
        return new ArrayList<Invitee>();
    }

    public static List<InviteeHistory> getInviteeHistory(long appKey, long playerId, InvitedStatus status) {
        return new ArrayList<InviteeHistory>();
    }

    public static List<InviterHistory> getInviterHistory(long appKey, long invitedId) {
        return new ArrayList<InviterHistory>();
    }

    public static List<Achievement> getCurrentPlayerAchievements() {
        return new ArrayList<Achievement>();
    }

    public static List<Achievement> getCurrentPlayerAchievements(long appKey, long playerId) {
        return new ArrayList<Achievement>();
    }

    public static MessageList getMessageList(long lastIndex, long lastTimeStamp, MessageStatus status) {
        return new MessageList();
    }

    public static RankingList getRankingList(long leaderboardId, long playerIds, RankingListParams params)
            throws LeaderboardException {
        return new RankingList();
    }

    public static Ranking getCurrentPlayerRanking(RankingListParams params) throws LeaderboardException {
        if (player == null) {
            throw new LeaderboardException("not logged in");
        }
        return new Ranking();
    }

    public static void startGameGiftActivity(String appId) {
    }

    public static void startAccountActivity() {
    }

    public static void postGameInformation(String id, String roleId, String roleName, long roleLevel, long zoneId,
            String zoneName, long balance, long vip, String partyName) {
    }

    public static void startInviteActivity(OnInviteFinishedListener listener) {
    }

    public static void inviteFriend(Invitee invitee, OnInviteSentListener listener) {
    }

    public static void increaseAchievement(String achievementId, long numSteps) {
    }

    public static void increaseAchievementOneShot(String achievementId, long numSteps, OnAchievementUpdatedListener listener) {
    }

    public static void revealAchievement(String achievementId) {
    }

    public static void revealAchievementOneShot(String achievementId, OnAchievementUpdatedListener listener) {
    }

    public static void unlockAchievement(String achievementId) {
    }

    public static void unlockAchievementOneShot(String achievementId, OnAchievementUpdatedListener listener) {
    }

    public static void submitScore(long leaderboardId, double score) {
    }

    public static void submitScoreOneShot(long leaderboardId, double score, OnScoreSubmittedListener listener) {
    }

    public static void startLeaderboardActivity(OnLeaderboardFinishedListener listener) {
    }

    public static void startUserInfoSettingActivity(OnUserInfoSettingFinishedListener listener) {
    }

    public static void startAchievementActivity(OnAchievementFinishedListener listener) {
    }

    public static void startPlayerMiniProfileActivity(PlayerMiniPofileModel model, OnPlayerMiniProfileFinishedListener listener) {
    }

    public static void showAchievementDefualtView(Bitmap bitmap, String markerName, String achievementDisplayName) {
    }

    public static void sendMessage(WandouMessage msg, OnMessageSentListener listener) {
    }

    public static void setMessageStatus(List<MessageStatusModel> msgs, OnMessageStatusUpdatedListener listener) {
    }

    public static void registerMessageListener(OnMessageReceivedListener listener) {
    }

    public static void unregisterMessageListener(OnMessageReceivedListener listener) {
    }

    public static void saveCloudData(String fileName, byte[] data, OnCloudDataSavedListener listener) {
    }

    public static void resolveConflict(String fileName) {
    }

    public static void loadCloudData(String fileName, OnCloudDataLoadedListener listener) {
    }

    public static void setScreenShotFun(ScreenShotFun fun) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
