/*
 * Sends a game-defined event as a GameEvent of type "G8". The constructor stores the custom id and
 * value map, and fillParams writes the id under "eventId", then each map entry.
 */
package com.tendcloud.tenddata.game;

import java.util.Map;

/**
 * The game's own event (G8): its id and parameters, which in-app rules are checked against.
 */
public class PushEventWithGroup extends GameEvent {

    private final String customEventId;
    private final Map<String, Object> values;

    public PushEventWithGroup(String customEventId, Map<String, Object> values) {
        super("G8");
        this.customEventId = customEventId;
        this.values = values;
    }

    public String getCustomEventId() {
        return customEventId;
    }

    @Override
    protected void fillParams() {
        put("eventId", customEventId);
        // A null map sends only the id. Entries are put after the id, in the map's iteration
        // order.
        if (values != null) {
            for (Map.Entry<String, Object> value : values.entrySet()) {
                put(value.getKey(), value.getValue());
            }
        }
    }
}
