/*
 * User chat target with public fields. getId returns username, not userId, and displayName returns
 * nickname.
 */
package com.elmetia.chat;

public class KTChatUser extends KTChatTarget{
    public String userId;
    public String username;
    public String nickname;
	public String avatar;
    public int gender;
    public boolean isBlocked;
    
    @Override
    public String getId() {
        return username;
    }
    
    @Override
    public String avatar(){
        return avatar;
    }
    @Override
    public String displayName(){
        return nickname;
    }
}
