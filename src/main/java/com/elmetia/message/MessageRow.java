/*
 * Wraps one message, either a GameInform or a NotificationItem, as a list row: getTitle and
 * getText pick the fields for each kind, and bindHolder writes them into the row view, which
 * serves as its own holder.
 */
package com.elmetia.message;

import android.view.View;
import android.widget.TextView;

import com.elmetia.core.Identifiable;
import com.elmetia.core.ListItem;
import com.elmetia.model.GameInform;
import com.elmetia.model.JsonModel;
import com.elmetia.model.NotificationItem;
import com.elmetia.sdk.R;

/**
 * One message in the message center: its title and text, dimmed once read.
 */
class MessageRow extends ListItem {

    final JsonModel message;

    MessageRow(JsonModel message) {
        this.message = message;
    }

    @Override
    public String getTitle() {
        if (message instanceof GameInform) {
            return ((GameInform) message).title;
        }
        // Any message that is not a GameInform is cast to NotificationItem, so only these two
        // kinds may be wrapped; a notification without a topic shows an empty title.
        NotificationItem item = (NotificationItem) message;
        return item.topic != null ? item.topic.title : "";
    }

    private String getText() {
        if (message instanceof GameInform) {
            return ((GameInform) message).content;
        }
        NotificationItem item = (NotificationItem) message;
        // An actor nickname "kit" and reply "hi" give "kit: hi"; with no actor or nickname the
        // prefix is dropped, and with no reply only the prefix remains.
        String actor = item.actor != null && item.actor.nickname != null ? item.actor.nickname + ": " : "";
        return actor + (item.reply != null ? item.reply.content : "");
    }

    @Override
    public Identifiable getDataSource() {
        return (Identifiable) message;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lanvotec_message_row;
    }

    @Override
    protected Object createHolder(View view) {
        return view;
    }

    @Override
    protected void bindHolder(Object holder) {
        View row = (View) holder;
        ((TextView) row.findViewById(R.id.kt_message_title)).setText(getTitle());
        ((TextView) row.findViewById(R.id.kt_message_text)).setText(getText());
        // Only a GameInform can show as read; notifications always stay at full opacity.
        boolean read = message instanceof GameInform && ((GameInform) message).read;
        row.setAlpha(read ? 0.5f : 1f);
    }
}
