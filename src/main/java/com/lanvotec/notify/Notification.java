/*
 * Named message that NotificationCenter passes to observers, carrying two int arguments and two
 * object slots. toString shows the name and both ints and adds payload only when it is non-null,
 * e.g. {name=x,arg1=0,arg2=0}. isNamed is false whenever this name is null.
 */
package com.lanvotec.notify;

public class Notification {
	
	public Object userInfo;
	
	public Object payload;
	
	public int firstArg;
	public int secondArg;
	
	public String name;
	
	public Notification(String name) {
		this.name = name;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{name=");
		sb.append(name);
		sb.append(",arg1=");
		sb.append(firstArg);
		sb.append(",arg2=");
		sb.append(secondArg);
		if (payload!=null) {
			sb.append(",obj=");
			sb.append(payload.toString());
		}
		sb.append("}");
		return sb.toString();
	}
	
	public boolean isNamed(String name) {
		return this.name!=null && this.name.equals(name);
	}
	
	
}
