/*
 * A "G18" event that always sends the parameter isTest with the value 1.
 */
package com.tendcloud.tenddata.game;

public class TestModeEvent extends GameEvent {
	private int testFlag = 1;
	
	public TestModeEvent() {
        super("G18");	// 事件ID.
	}
	
	@Override
	protected void fillParams() {
		put("isTest", testFlag);
	}
}
