/*
 * Both methods send one event at once through Collector, tagged with the session, the current
 * account and the mission in progress (null when none). A purchase also carries its price in
 * virtual currency.
 */
package com.tendcloud.tenddata;

import com.tendcloud.tenddata.game.Collector;
import com.tendcloud.tenddata.game.ItemPurchaseEvent;
import com.tendcloud.tenddata.game.ItemUseEvent;

/**
 * Items the player buys with virtual currency and uses, in the mission being played.
 */
public class TDGAItem {

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Collector.send(new ItemPurchaseEvent(TalkingDataGA.sessionId(), TDGAAccount.account, TDGAMission.current(),
                priceInVirtualCurrency, item, itemNumber));
    }

    public static void onUse(String item, int itemNumber) {
        Collector.send(new ItemUseEvent(TalkingDataGA.sessionId(), TDGAAccount.account, TDGAMission.current(), item, itemNumber));
    }
}
