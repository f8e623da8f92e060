/*
 * Records a "G15" virtual-currency spend. The constructor copies session, account ID, level and
 * server from the account, along with the mission, amount and reason, and fillParams emits them
 * under fixed keys.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public final class CurrencyConsumeEvent extends GameEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private String mission;
	/**
	 * The amount is a double and is passed to put unchanged, so fractional amounts are kept.
	 */
	private double virtualCurrencyAmount;
	private String reason;
	
	/**
	 * 创建CurrencyConsume事件。
	 *
	 * @param gameSessionId
	 * @param account
	 * @param mission
	 * @param virtualCurrencyAmount
	 * @param reason
	 */
	public CurrencyConsumeEvent(String gameSessionId, TDGAAccount account, String mission,
			double virtualCurrencyAmount, String reason) {
		super("G15");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.virtualCurrencyAmount = virtualCurrencyAmount;
		this.reason = reason;
	}

	@Override
	protected void fillParams() {
		put("gameSessionID", gameSessionId).
		put("userID", userId).
		put("level", level).
		put("gameServer", gameServer).
		put("mission", mission).
		put("virtualCurrencyAmount", virtualCurrencyAmount).
		put("reason", reason);
	}
}
