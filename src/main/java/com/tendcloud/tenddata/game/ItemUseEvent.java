/*
 * Records a "G12" item use. It matches the purchase event but has no currency amount, carrying
 * session, account ID, level, server, mission, item ID and quantity copied at construction.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class ItemUseEvent extends GameEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private String mission;
	private String itemId;
	/**
	 * itemNumber is passed through as given; no range check is made, so zero or negative counts
	 * are emitted unchanged.
	 */
	private int itemNumber;

	/**
	 * 创建ItemUse事件。
	 *
	 * @param gameSessionId
	 * @param account
	 * @param mission
	 * @param itemId
	 * @param itemNumber
	 */
	public ItemUseEvent(String gameSessionId, TDGAAccount account,
			String mission, String itemId, int itemNumber) {
		super("G12");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.itemId = itemId;
		this.itemNumber = itemNumber;
	}

	@Override
	protected void fillParams() {
		put("gameSessionID", gameSessionId).put("userID", userId)
				.put("level", level).put("gameServer", gameServer)
				.put("mission", mission).put("itemid", itemId)
				.put("itemnumber", itemNumber);
	}
}
