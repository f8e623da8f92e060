/*
 * Records a "G10" item purchase. It carries the buyer's session, account ID, level and server,
 * plus the mission, currency amount, item ID and item count. All of these are copied at
 * construction and emitted by fillParams.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class ItemPurchaseEvent extends GameEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private String mission;
	private double virtualCurrencyAmount;
	private String itemId;
	private int itemNumber;
	
	/**
	 * 创建ItemPurchase事件。
	 *
	 * @param gameSessionId
	 * @param account
	 * @param mission
	 * @param virtualCurrencyAmount
	 * @param itemId
	 * @param itemNumber
	 */
	public ItemPurchaseEvent(String gameSessionId, TDGAAccount account, String mission,
			double virtualCurrencyAmount, String itemId, int itemNumber) {
		super("G10");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.virtualCurrencyAmount = virtualCurrencyAmount;
		this.itemId = itemId;
		this.itemNumber = itemNumber;
	}

	@Override
	protected void fillParams() {
		// The item fields use the lowercase keys "itemid" and "itemnumber", unlike the camelCase
		// of the other keys; the item-use event uses the same two keys.
		put("gameSessionID", gameSessionId).
		put("userID", userId).
		put("level", level).
		put("gameServer", gameServer).
		put("mission", mission).
		put("virtualCurrencyAmount", virtualCurrencyAmount).
		put("itemid", itemId).
		put("itemnumber", itemNumber);
	}
}
