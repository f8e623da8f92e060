/*
 * Takes a snapshot of a player account as a "G3" event. The constructor copies each account field
 * at creation time, and fillParams later writes them under fixed parameter keys together with the
 * caller's interval value. Gender and account type are stored as the integers returned by their
 * index() methods.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

/**
 * 账户信息事件
 */
public class AccountInfoEvent extends GameEvent {
	
	private String gameSessionId;
	private String userId;
	private int level;
	private int sex;
	private int accountType;
	private String gameServer;
	private String accountName;
	private int age;
	private int interval;

	/**
	 * 创建账户事件
	 * 
	 * @param gameSessionId
	 * @param account
	 * @param interval
	 */
	public AccountInfoEvent(String gameSessionId, TDGAAccount account,
			int interval) {
		super("G3");
		this.gameSessionId = gameSessionId;
		this.userId = account.getAccountId();
		this.level = account.getLevel();
		// getGender() and getAccountType() must not return null, because index() is called on them
		// directly and construction would throw a NullPointerException.
		this.sex = account.getGender().index();
		this.accountType = account.getAccountType().index();
		this.gameServer = account.getGameServer();
		this.accountName = account.getAccountName();
		this.age = account.getAge();
		this.interval = interval;
	}

	/**
	 * 将数据填充到事件参数中。
	 */
	@Override
	protected void fillParams() {
		put("gameSessionID", gameSessionId)
				.put("userID", userId)
				.put("level", level)
				.put("sex", sex)
				.put("account", accountName)
				.put("accountType", accountType)
				.put("gameServer", gameServer).put("age", age)
				.put("interval", interval);
	}
}
