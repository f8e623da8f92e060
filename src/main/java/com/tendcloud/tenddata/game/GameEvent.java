package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A game analytics event: its id (G2, G3, ...), its time and its parameters, which fillParams
 * puts in.
 */
public abstract class GameEvent {

    private final String eventId;
    protected long time = System.currentTimeMillis();
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public GameEvent(String eventId) {
        this.eventId = eventId;
    }

    protected abstract void fillParams();

    /** The value keeps its own boxed type: an int stays an Integer, a long a Long. */
    protected GameEvent put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** Events go out while the SDK is started. */
    public boolean shouldSend() {
        return TalkingDataGA.getContext() != null;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
