/*
 * Records a "G6" mission step. The status argument selects START, COMPLETED or FAILED, which are
 * sent as 1, 2 or 3 together with the cause text and the elapsed time.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

public class MissionEvent extends GameEvent {
	
	/**
	 * MissionStatus.
	 */
	public enum MissionStatus {
		/**
		 * The explicit values keep the sent codes fixed even if the constants are reordered.
		 */
		START(1), COMPLETED(2), FAILED(3);
		private final int value;

		private MissionStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	private String gameSessionId;
	private String userId;
	private int level;
	private String mission;
	private String gameServer;
	private MissionStatus status;
	private String cause;
	private long elapsedMillis;
	
	/**
	 * 创建Mission事件。
	 * 
	 * @param gameSessionId
	 * @param account
	 * @param mission
	 * @param cause
	 * @param elapsedMillis
	 * @param status
	 */
	public MissionEvent(String gameSessionId, TDGAAccount account, String mission, String cause, long elapsedMillis, MissionStatus status) {
		super("G6");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.gameServer = account.getGameServer();
		this.mission = mission;
		this.cause = cause;
		this.status = status;
		this.elapsedMillis = elapsedMillis;
	}

	@Override
	protected void fillParams() {
		// status must not be null, because getValue() is called on it. elapsedMillis is sent as
		// whole seconds, so 59999 becomes 59.
		put("gameSessionID", gameSessionId).
		put("userID", userId).
		put("level", level).
		put("gameServer", gameServer).
		put("mission", mission).
		put("cause", cause).
		put("status", status.getValue()).
		put("timeConsuming", elapsedMillis / 1000);
	}
}
