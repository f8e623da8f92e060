/*
 * Records a "G4" session end with account details, the session start value and the duration.
 * setDuration lets the duration be replaced after construction, before fillParams reads it.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class SessionEndEvent extends GameEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String gameServer;
	private long sessionStart;
	private long duration;
	
	/**
	 * 创建SessionEnd事件。
	 * 
	 * @param gameSessionId
	 * @param account
	 * @param sessionStart
	 * @param duration
	 */
	public SessionEndEvent(String gameSessionId, TDGAAccount account, long sessionStart, long duration) {
		super("G4");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.sessionStart = sessionStart;
		this.duration = duration;
	}

	@Override
	protected void fillParams() {
		// duration is sent in seconds through integer division, so 61500 ms becomes 61;
		// sessionStart goes out unchanged.
		put("gameSessionID", gameSessionId).
		put("userID", userId).
		put("level", level).
		put("gameServer", gameServer).
		put("gameSessionStart", sessionStart).
		put("duration", duration / 1000);
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
