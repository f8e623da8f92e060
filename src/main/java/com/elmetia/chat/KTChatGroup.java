/*
 * Chat target for a group, holding group fields whose getId, avatar and displayName return
 * groupId, groupIconPath and groupName. No field is initialized, so each getter returns null, 0 or
 * false until its value is set.
 */
package com.elmetia.chat;

public class KTChatGroup extends KTChatTarget{
    private String groupId;
	private String groupName;
	private String groupInfo;
	private String groupIconPath;
	private int ownerType;
	private boolean needAuthentication;
	
    /**
     * Named unlike the other setters, this is the only writer of groupId, which getId returns.
     */
    public void setID(String str){
        groupId = str;
    }

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(String groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getGroupIconPath() {
		return groupIconPath;
	}

	public void setGroupIconPath(String groupIconPath) {
		this.groupIconPath = groupIconPath;
	}

	public int getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	public boolean isNeedAuthentication() {
		return needAuthentication;
	}

	public void setNeedAuthentication(boolean needAuthentication) {
		this.needAuthentication = needAuthentication;
	}

	@Override
    public String getId() {
        return groupId;
    }
    
    @Override
    public String avatar(){
        return groupIconPath;
    }
    
    @Override
    public String displayName(){
        return groupName;
    }
}
