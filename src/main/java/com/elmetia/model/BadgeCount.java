/*
 * Holds badge, total and pending counts. The identifier is the badge count as text, so 5 gives
 * "5".
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

public class BadgeCount implements Identifiable {
    public int badgeCount;
    public int totalCount;
    public int pendingCount;
    
    
    @Override
    public String getIdentifier() {
        return String.valueOf(badgeCount);
    }
}
