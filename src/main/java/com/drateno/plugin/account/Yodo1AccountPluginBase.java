/*
 * Base for a channel's account plug-in, with one abstract method, getChannelCode, and otherwise
 * empty hooks. The hooks cover login and logout, leaderboards, achievements, cloud saves, video,
 * and the Activity and Application lifecycle. A subclass overrides only the hooks its channel
 * supports; the rest stay no-ops and the boolean queries answer false, so a caller can invoke any
 * hook on any plug-in. Results of login, logout, achievement steps and cloud loads go back through
 * the AccountPluginCallback passed in, and no default method calls it.
 */
package com.drateno.plugin.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * A channel's account plug-in, which the app's core creates by its channel code and drives. Each
 * method does nothing (or answers false) unless overridden.
 */
public abstract class Yodo1AccountPluginBase {

    /**
     * The only abstract member, so it is the one thing each concrete plug-in has to define.
     */
    public abstract String getChannelCode();

    public void login(Activity activity, boolean switchAccount, String customParams, AccountPluginCallback callback) {
    }

    public void logout(Activity activity, AccountPluginCallback callback) {
    }

    public void openLeaderboards(Activity activity) {
    }

    public void openAssignLeaderboards(Activity activity, String competitionCode) {
    }

    public void updateScore(Activity activity, String competitionCode, long score) {
    }

    public void achievementsOpen(Activity activity) {
    }

    public void achievementsUnlock(Activity activity, String achievementCode, int steps) {
    }

    /**
     * By default a plug-in that doesn't override this always reads as logged out.
     */
    public boolean isLoggin(Context context) {
        return false;
    }

    public boolean isOverlayVisible(Activity activity) {
        return false;
    }

    public void onCreate(Activity activity) {
    }

    public void onCreateApplication(Application application) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent data) {
    }

    public void showVideo(Activity activity) {
    }

    public boolean isCaptureSupported(Activity activity) {
        return false;
    }

    public void getAchievementSteps(Activity activity, AccountPluginCallback callback) {
    }

    public void saveToCloud(Context context, String name, String data) {
    }

    public void loadToCloud(Context context, String name, AccountPluginCallback callback) {
    }
}
