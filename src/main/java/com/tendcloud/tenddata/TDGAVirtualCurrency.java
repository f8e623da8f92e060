package com.tendcloud.tenddata;

import com.tendcloud.tenddata.game.Collector;
import com.tendcloud.tenddata.game.GameEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Virtual currency: a charge requested (G9) and paid (G11, with the request's details), and
 * currency given as a reward (G14).
 */
public class TDGAVirtualCurrency {

    /** An event of the player in the current session and mission with these values. */
    private static class CurrencyEvent extends GameEvent {
        private final Object[] values;

        CurrencyEvent(String id, Object... values) {
            super(id);
            this.values = values;
        }

        @Override
        protected void fillParams() {
            TDGAAccount account = TDGAAccount.account;
            put("gameSessionID", TalkingDataGA.sessionId());
            put("userID", account.getAccountId());
            put("level", account.getLevel());
            put("gameServer", account.getGameServer());
            put("mission", TDGAMission.current());
            for (int i = 0; i + 1 < values.length; i += 2) {
                put((String) values[i], values[i + 1]);
            }
        }
    }

    private static final Map<String, Object[]> requests = new ConcurrentHashMap<String, Object[]>();

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        Object[] values = { "orderId", orderId, "iapId", iapId, "currencyAmount", currencyAmount, "currencyType",
                currencyType, "virtualCurrencyAmount", virtualCurrencyAmount, "paymentType", paymentType };
        requests.put(orderId, values);
        Collector.send(new CurrencyEvent("G9", values));
    }

    /** An order not requested before goes out with its id alone. */
    public static void onChargeSuccess(String orderId) {
        Object[] values = requests.remove(orderId);
        Collector.send(new CurrencyEvent("G11", values != null ? values : new Object[] { "orderId", orderId }));
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        Collector.send(new CurrencyEvent("G14", "virtualCurrencyAmount", virtualCurrencyAmount, "reason", reason));
    }
}
