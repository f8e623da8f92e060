/*
 * Hosts the chat pages and picks which one to present. When an account is logged in it shows the
 * home page; otherwise it shows the login page. Each page gets an Intent carrying the caller's
 * source under "pageSource". The host listens for the chat login success and failure events and
 * reloads itself on either. Releasing the host resets session state before the base release runs.
 */
package com.elmetia.chat.pages;

import android.content.Intent;

import com.lanvotec.notify.Notification;
import com.elmetia.account.AccountManager;
import com.elmetia.core.AppContext;
import com.elmetia.core.ui.PageHost;
import com.elmetia.tools.SessionHelper;
import com.elmetia.widget.ScreenNavigator;

import java.util.Observable;
import java.util.Observer;

public class ChatPageLauncher extends PageHost implements Observer {

	public ChatPageLauncher(ScreenNavigator navigator) {
		super(navigator);
	}
	
	@Override
	protected String[] getEventNames() {
		return new String[] { "kt.chat.user.login.success", "kt.chat.user.login.failed" };
	}

	@Override
	protected void openPage(String source) {
		// Check if user logged in or not
				if(AccountManager.isLoggedIn()){
					Intent intent = new Intent();
					intent.putExtra("pageSource", source);
					presentPage(new ChatHomePage(AppContext.getContext(), intent), null, null);
				}else{
					Intent intent = new Intent();
					intent.putExtra("pageSource", source);
					presentPage(new ChatLoginPage(AppContext.getContext(), intent), null, null);
				}
	}

	@Override
	public void onRelease() {
		// Session state is reset before the base class releases the host.
		SessionHelper.reset();
		super.onRelease();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Either chat login result, success or failure, reloads the host.
		if (data instanceof Notification) {
			Notification notification = (Notification)data;
			if (notification.isNamed("kt.chat.user.login.success") ||
					notification.isNamed("kt.chat.user.login.failed")) {
				reload(null);
			}
		}
	}
}
