/*
 * Records a "G5" level completion. It sends the account's current level alongside the caller's
 * previous level and the time taken.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class LevelCompleteEvent extends GameEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private String mission;
	private long elapsedMillis;
	private int preLevel;
	
	/**
	 * 创建LevelComplete事件。
	 * 
	 * @param gameSessionId
	 * @param account
	 * @param mission
	 * @param preLevel
	 * @param elapsedMillis
	 */
	public LevelCompleteEvent(String gameSessionId, TDGAAccount account, String mission,int preLevel, long elapsedMillis) {
		super("G5");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.elapsedMillis = elapsedMillis;
		this.preLevel = preLevel;
	}

	@Override
	protected void fillParams() {
		// timeConsuming is sent in whole seconds: elapsedMillis is integer-divided by 1000, so
		// 2500 ms becomes 2 and anything under 1000 ms becomes 0.
		put("gameSessionID", gameSessionId).
		put("userID", userId).
		put("level", level).
		put("gameServer", gameServer).
		put("mission", mission).
		put("preLevel", preLevel).
		put("timeConsuming", elapsedMillis / 1000);
	}
}
