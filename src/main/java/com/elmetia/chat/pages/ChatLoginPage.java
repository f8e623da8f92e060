/*
 * A sign-in prompt page for chat. It builds a kept-alive page with a titled bar and a slogan, and
 * sends taps on its one clickable id into the login flow. It listens for the login/register finish
 * event and then opens the chat home page. The name returned by getEventNames must match the one
 * tested in onEvent, or the switch to the home page never happens.
 */
package com.elmetia.chat.pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.notify.Notification;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.core.AppContext;
import com.elmetia.core.ui.ActionRouter;
import com.elmetia.core.ui.Navigator;
import com.elmetia.core.ui.TitleBarFactory;
import com.elmetia.sdk.R;

public class ChatLoginPage extends BaseFragment{
	public ChatLoginPage(Context context, Intent intent) {
		super(context, intent);
        // Binds this page to the shared Navigator singleton, the same instance onEvent uses to
        // show the home page.
        setNavigator(Navigator.getInstance());
	}
	@Override
	protected void configure(PageConfig config) {
		super.configure(config);
		config.layoutId = R.layout.lanvotec_login_splash;
		config.name = "chat_login";
        config.keepAlive = true;
	}
	
	@Override
	protected String[] getEventNames() {
		return new String[] {
		        "kt.loginregister.finish"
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
        // A layout without a TextView under this id would make setText throw on the null result.
        TextView slogan = (TextView)view.findViewById(R.id.kt_login_slogan);
        slogan.setText(R.string.kt_chat_now);
        showContent();
	}
	@Override
	public void onActionClick(View v) {
		// Clicks from any other view are ignored.
		if (v.getId() == R.id.kt_action) {
			ActionRouter.showLogin(this, null);
		}
	}
	@Override
	public int[] getClickableIds() {
		return new int[] {
	            R.id.kt_action
	        };
	}
	@Override
	protected void onEvent(Notification noti) {
		if (noti.isNamed("kt.loginregister.finish")) {
			// The home page gets the app-level context and a null intent, so no "pageSource" extra
			// reaches it, unlike the pages ChatPageLauncher builds.
			ChatHomePage page = new ChatHomePage(AppContext.getContext(), null);
			Navigator.getInstance().showPage(AppContext.getContext(), page, null, null);
		}		
	}
	
	@Override
	protected boolean isAutoRefresh() {
		return true;
	}
}
