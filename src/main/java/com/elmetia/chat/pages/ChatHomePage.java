/*
 * Lists the player's chat sessions once chat sign-in has succeeded, and hands off to
 * ChatUnavailablePage when sign-in fails. onViewCreated acts on the current sign-in state; if the
 * player is neither signed in nor failed, it starts sign-in. The result comes back as one of the
 * two events named in getEventNames, and onEvent acts on it.
 */
package com.elmetia.chat.pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.core.ui.Navigator;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.sdk.R;
import com.elmetia.tools.SessionHelper;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;
import com.lanvotec.notify.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat home: the player's chat sessions from the server, once the player is signed into
 * chat. When chat can't be had, ChatUnavailablePage is shown instead.
 */
public class ChatHomePage extends BaseFragment {

    public ChatHomePage(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_list;
        config.name = "chat_home";
        config.title = getContext().getString(R.string.kt_chat);
    }

    @Override
    protected String[] getEventNames() {
        return new String[] { "kt.chat.user.login.success", "kt.chat.user.login.failed" };
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        if (SessionHelper.isSignedIn()) {
            loadSessions();
        } else if (SessionHelper.hasFailed()) {
            showUnavailable();
        } else {
            SessionHelper.signIn();
        }
    }

    @Override
    protected void onEvent(Notification notification) {
        // Any event other than the success one, which here can only be the failure event, leads to
        // the unavailable page.
        if (notification.isNamed("kt.chat.user.login.success")) {
            loadSessions();
        } else {
            showUnavailable();
        }
    }

    /** One unavailable page at a time: once open, it hears the next chat login results itself. */
    private void showUnavailable() {
        Navigator navigator = Navigator.getInstance();
        // A new page is shown only when the navigator is hidden or its top screen is not already
        // an unavailable page, so repeated failures do not stack them.
        if (!navigator.isShowing() || !(navigator.getScreens().getTop() instanceof ChatUnavailablePage)) {
            navigator.showPage(getContext(), new ChatUnavailablePage(getContext(), null), null, null);
        }
        // This page closes whether or not a new page was opened.
        close(getContext());
    }

    private void loadSessions() {
        new ApiRequest("chat/sessions", "sessions", null).send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                // The answer may arrive after the page was closed; in that case its views are left
                // alone.
                if (isDestroyed()) {
                    return;
                }
                List<String> rows = new ArrayList<String>();
                // On failure, or when the answer is not an array, the list is set empty and the
                // content is still shown. Each row reads "peer: last message".
                if (ok && success instanceof JSONArray) {
                    JSONArray sessions = (JSONArray) success;
                    for (int i = 0; i < sessions.length(); i++) {
                        JSONObject session = sessions.optJSONObject(i);
                        rows.add(session.optString("peer") + ": " + session.optString("last_message"));
                    }
                }
                ListView list = (ListView) getContentView().findViewById(R.id.kt_list);
                list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
                showContent();
            }
        });
    }
}
