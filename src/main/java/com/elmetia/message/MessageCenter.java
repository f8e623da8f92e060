/*
 * Keeps every message once, in arrival order, alongside a list of those not yet announced and a
 * list of those read. find matches a message to a stored one by reference or by equal identifier,
 * and addMessages and markRead go through it, so a fresh copy of a known message resolves to the
 * object already held. Each public method locks the instance, so the three lists change together.
 */
package com.elmetia.message;

import com.elmetia.core.Identifiable;
import com.elmetia.model.GameInform;
import com.elmetia.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's messages with their read state. Messages come in with addMessages; a message seen
 * before (same identifier) is not added again. getNewMessages is the live list of those not
 * announced yet: the caller clears it once announced.
 */
public class MessageCenter {

    private static MessageCenter instance;

    private final List<JsonModel> messages = new ArrayList<JsonModel>();
    private final ArrayList<JsonModel> newMessages = new ArrayList<JsonModel>();
    private final List<JsonModel> read = new ArrayList<JsonModel>();

    public static synchronized MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    /**
     * Returns the stored message that is this very object, or an Identifiable with the same
     * non-null identifier; a message without an identifier only ever matches itself. Both callers
     * are synchronized methods, so the lock is held here.
     */
    private JsonModel find(JsonModel message) {
        String id = message instanceof Identifiable ? ((Identifiable) message).getIdentifier() : null;
        for (JsonModel known : messages) {
            if (known == message || id != null && known instanceof Identifiable
                    && id.equals(((Identifiable) known).getIdentifier())) {
                return known;
            }
        }
        return null;
    }

    public synchronized void addMessages(List<JsonModel> added) {
        if (added == null) {
            return;
        }
        for (JsonModel message : added) {
            // Checking against messages, not only against earlier batches, means a duplicate
            // within the same batch is added once: the first copy goes in, so find catches the
            // second.
            if (find(message) == null) {
                messages.add(message);
                newMessages.add(message);
                // A GameInform that arrives already read goes straight into read, so
                // getPendingMessages leaves it out, yet it is still announced through newMessages.
                if (message instanceof GameInform && ((GameInform) message).read) {
                    read.add(message);
                }
            }
        }
    }

    public synchronized ArrayList<JsonModel> getNewMessages() {
        return newMessages;
    }

    /** The unread messages, oldest first. */
    public synchronized ArrayList<JsonModel> getPendingMessages() {
        ArrayList<JsonModel> pending = new ArrayList<JsonModel>();
        for (JsonModel message : messages) {
            // read only holds objects taken from messages, so this test is made against the stored
            // copies.
            if (!read.contains(message)) {
                pending.add(message);
            }
        }
        return pending;
    }

    public synchronized void markRead(JsonModel message) {
        // The read state goes on the stored copy, so a caller may pass a fresh object with the
        // same identifier; a message not held here changes nothing.
        JsonModel known = find(message);
        if (known != null && !read.contains(known)) {
            read.add(known);
        }
        if (known instanceof GameInform) {
            ((GameInform) known).read = true;
        }
    }
}
