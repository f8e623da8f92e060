/*
 * Keeps the begin time of each mission by id until the mission ends. The mission last begun is
 * remembered as current, so other events can name it.
 */
package com.tendcloud.tenddata;

import com.tendcloud.tenddata.game.Collector;
import com.tendcloud.tenddata.game.MissionEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's missions: each begins, then completes or fails, with the time it took.
 */
public class TDGAMission {

    private static final Map<String, Long> started = new ConcurrentHashMap<String, Long>();
    private static volatile String current;

    /** The mission last begun and not yet ended, or null. */
    static String current() {
        return current;
    }

    public static void onBegin(String missionId) {
        started.put(missionId, System.currentTimeMillis());
        current = missionId;
        send(missionId, null, MissionEvent.MissionStatus.START);
    }

    public static void onCompleted(String missionId) {
        send(missionId, null, MissionEvent.MissionStatus.COMPLETED);
    }

    public static void onFailed(String missionId, String cause) {
        send(missionId, cause, MissionEvent.MissionStatus.FAILED);
    }

    private static void send(String missionId, String cause, MissionEvent.MissionStatus status) {
        long elapsed = 0;
        if (status != MissionEvent.MissionStatus.START) {
            // Removing the start time makes a repeated end, or an end without a begin, report 0
            // ms. For example, begun at 5,000 and completed at 12,000 gives 7,000.
            Long start = started.remove(missionId);
            elapsed = start != null ? System.currentTimeMillis() - start : 0;
            // Only ending the current mission clears it: begin A, begin B, complete A leaves B
            // current.
            if (missionId.equals(current)) {
                current = null;
            }
        }
        Collector.send(new MissionEvent(TalkingDataGA.sessionId(), TDGAAccount.account, missionId, cause, elapsed, status));
    }
}
