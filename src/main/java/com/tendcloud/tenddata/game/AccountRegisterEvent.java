/*
 * Builds the "G7" registration event from the same account fields as the account-info event, but
 * with no interval. Values are copied once in the constructor, so reassigning fields on the
 * account afterwards does not change an event already built. fillParams then emits the stored
 * values under fixed keys.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

/**
 * 账户注册事件
 */
public class AccountRegisterEvent extends GameEvent {
	/**
	 * 游戏会话ID: gameSessionID.
	 */
	private String gameSessionId;
	/**
	 * 账户ID: userID
	 */
	private String userId;
	/**
	 * 游戏玩家等级：level
	 */
	private int level;
	/**
	 * 玩家性别：sex
	 */
	private int sex;
	/**
	 * 账户类型：accountType
	 */
	private int accountType;
	/**
	 * 游戏服务器：gameServer
	 */
	private String gameServer;
	/**
	 * 账户名：accountName
	 */
	private String accountName;
	/**
	 * 游戏玩家年龄：age
	 */
	private int age;
	
	/**
	 * 创建AccountRegister事件。
	 * 
	 * @param gameSessionId
	 * @param account
	 */
	public AccountRegisterEvent(String gameSessionId, TDGAAccount account) {
		super("G7");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		this.sex = account.getGender().index();
		this.accountType = account.getAccountType().index();
		this.gameServer = account.getGameServer();
		this.accountName = account.getAccountName();
		this.age = account.getAge();
	}

	@Override
	protected void fillParams() {
		// accountName is emitted under the key "account", the same key the account-info event
		// uses.
		put("gameSessionID", gameSessionId).
		put("userID", userId).
		put("level", level).
		put("sex", sex).
		put("account", accountName).
		put("accountType", accountType).
		put("gameServer", gameServer).
		put("age", age);
	}
}
