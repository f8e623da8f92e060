/*
 * Reports a "G17" message interaction: a message sign, an action code from MessageAction and, when
 * present, a URL and a duration. The shorter constructors chain to the full one with a null URL
 * and a zero duration, which fillParams treats as absent.
 */
package com.tendcloud.tenddata.game;

public class MessageEvent extends GameEvent {
    private String msgSign; 
    private MessageAction action;
    private String url;

	private int duration;
    
    public MessageEvent(String msgSign, MessageAction action) {
        this(msgSign, null, action);
    }
    
    public MessageEvent(String msgSign, String url, MessageAction action) {
        this(msgSign, url, action, 0);
    }
    
    public MessageEvent(String msgSign, String url, MessageAction action, int duration) {
        super("G17");
        this.msgSign = msgSign;
        this.action = action;
        this.url = url;
        this.duration = duration;
    }

    @Override
    protected void fillParams() {
        // url is added only when it is not null. action must never be null, since getValue() is
        // called on it in both branches.
        if(url == null) {
            put("msgSign", msgSign).
            put("action", action.getValue());
        } else {
            put("msgSign", msgSign).
            put("action", action.getValue())
            .put("url" ,url);
        }
        // Zero or negative durations are left out entirely.
        if(duration > 0) {
            put("duration",duration);
        }
        
    }
    
    /**
     * getValue returns the explicit number sent as "action", not the ordinal, so INAPP_SHOW sends
     * 11 although its ordinal is 5.
     */
    public enum MessageAction {
    	ARRIVED(0),
    	CLICK(1),
        SHOW(2),
        UNSHOWN(3),
        CANCEL(4),
    	INAPP_SHOW(11),
        INAPP_DURATION(12),
        INAPP_UNSHOW(13);
        
        
        private final int value;
        private MessageAction(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
}
