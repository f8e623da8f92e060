/*
 * A kept-alive fallback chat page that shows an issue layout under a titled bar and waits for the
 * chat login result. On success it navigates to the chat home page through the shared Navigator.
 * On failure it shows a toast with the update-failed string and keeps the user on this page. It
 * declares no clickable ids or click handling of its own.
 */
package com.elmetia.chat.pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvotec.notify.Notification;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.core.AppContext;
import com.elmetia.core.ui.Navigator;
import com.elmetia.core.ui.TitleBarFactory;
import com.elmetia.sdk.R;
import com.elmetia.tools.Analytics;

public class ChatUnavailablePage extends BaseFragment {

    public ChatUnavailablePage(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void configure(PageConfig config) {
        super.configure(config);
        config.layoutId = R.layout.lanvotec_chat_isssue_layout;
        config.name = "chat_unavailable";
        config.keepAlive = true;
    }

    @Override
    protected String[] getEventNames() {
        return new String[]{
                "kt.chat.user.login.success",
                "kt.chat.user.login.failed"
        };
    }

    @Override
    protected View createTitleBar(Context context) {
        TitleBarFactory.Options titleConfig = new TitleBarFactory.Options();
        titleConfig.title=context.getString(R.string.kt_chat);
        return TitleBarFactory.create(context, this, titleConfig);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        // Nothing in the issue layout is bound before the content is shown.
        showContent();
    }

    @Override
    public void onEvent(Notification noti) {
        if (noti.isNamed("kt.chat.user.login.success")) {
            // Like the login page, this passes a null intent, so the home page receives no page
            // source.
            ChatHomePage page = new ChatHomePage(AppContext.getContext(), null);
            Navigator.getInstance().showPage(AppContext.getContext(), page, null, null);
        } else if (noti.isNamed("kt.chat.user.login.failed")) {
            // No navigation happens on failure; the toast is the only feedback.
            Analytics.showToast(R.string.kt_update_failed);
        }
    }

    @Override
    protected boolean isAutoRefresh() {
        return true;
    }
}
