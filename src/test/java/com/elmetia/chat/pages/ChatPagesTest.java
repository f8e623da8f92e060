/*
 * Robolectric tests of the chat pages opened by ChatPageLauncher inside a ScreenNavigator, run
 * against a local community server stub. Each test starts the stub for a fresh Activity and reads
 * its account data. Afterwards it logs out, dismisses the navigator and stops the server, so no
 * session or page survives into the next test. Pages update asynchronously, so the tests wait on
 * the top page, its content visibility or SessionHelper state before asserting.
 */
package com.elmetia.chat.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.core.ui.Navigator;
import com.elmetia.open.KTAccountManager;
import com.elmetia.sdk.R;
import com.elmetia.stub.Accounts;
import com.elmetia.stub.CommunityServer;
import com.elmetia.testing.Server;
import com.elmetia.testing.Wait;
import com.elmetia.tools.SessionHelper;
import com.elmetia.widget.Page;
import com.elmetia.widget.ScreenNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatPagesTest {

	private CommunityServer server;
	private Accounts.Data accounts;
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		server = Server.start(activity);
		accounts = Accounts.data(server.app(Server.APP_KEY));
	}

	@After
	public void stop() {
		KTAccountManager.logout();
		Navigator.dismiss();
		Server.stop(server);
	}

	/**
	 * Returns null while the navigator is not showing, so waits can poll it before any page
	 * exists.
	 */
	private static Page top() {
		return Navigator.getInstance().isShowing() ? Navigator.getInstance().getScreens().getTop() : null;
	}

	@Test
	public void chatOpensOnTheLoginPageThenOnTheSessions() {
		ScreenNavigator host = new ScreenNavigator(activity);
		activity.setContentView(host.getContainer());
		ChatPageLauncher launcher = new ChatPageLauncher(host);
		// The launcher is released even when an assertion fails.
		try {
			openThroughLogin(launcher);
		} finally {
			launcher.onRelease();
		}
	}

	private void openThroughLogin(ChatPageLauncher launcher) {
		launcher.openPage("game");
		ChatLoginPage splash = (ChatLoginPage) launcher.getPage();
		assertEquals(activity.getString(R.string.kt_chat_now),
				((TextView) splash.getView().findViewById(R.id.kt_login_slogan)).getText().toString());

		// The action button opens the login form, and registering a new user signs in and puts
		// ChatHomePage on top.
		splash.getView().findViewById(R.id.kt_action).performClick();
		View login = top().getView();
		((TextView) login.findViewById(R.id.kt_login_username)).setText("cat");
		((TextView) login.findViewById(R.id.kt_login_password)).setText("pw");
		login.findViewById(R.id.kt_login_register).performClick();
		Wait.until(() -> top() instanceof ChatHomePage && SessionHelper.isSignedIn());
		String me = KTAccountManager.currentAccount().userId;
		// A message from "friend" to the new user is added on the server, so the second open lists
		// it as "friend: hi there".
		accounts.chat.add(new String[] { "friend", me, "hi there" });

		launcher.openPage("game");
		ChatHomePage home = (ChatHomePage) launcher.getPage();
		Wait.until(() -> home.getContentView().getVisibility() == View.VISIBLE);
		ListView sessions = (ListView) home.getContentView().findViewById(R.id.kt_list);
		assertEquals("friend: hi there", sessions.getAdapter().getItem(0));
	}

	@Test
	public void theUnavailablePageMovesOnWhenChatComesAndSaysSoWhenItFails() {
		KTAccountManager.loginWithGameUser("g1", (in, id, user, error) -> { });
		Wait.until(KTAccountManager::isLoggedIn);
		// Chat is switched off after the game login, so the reload lands on ChatUnavailablePage as
		// the only screen.
		accounts.chatEnabled = false;
		ScreenNavigator host = new ScreenNavigator(activity);
		activity.setContentView(host.getContainer());
		ChatPageLauncher launcher = new ChatPageLauncher(host);
		try {
			launcher.reload("x");
			Wait.until(() -> top() instanceof ChatUnavailablePage);
			assertEquals(1, Navigator.getInstance().getScreens().getDepth());

			// A sign-in while chat is still off fails, shows the update-failed toast exactly once
			// and leaves the depth at one.
			SessionHelper.reset();
			SessionHelper.signIn();
			Wait.until(SessionHelper::hasFailed);
			Wait.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(activity.getString(R.string.kt_update_failed), ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(1, Navigator.getInstance().getScreens().getDepth());

			// With chat back on, a fresh sign-in pushes ChatHomePage over the unavailable page,
			// making the depth two.
			accounts.chatEnabled = true;
			SessionHelper.reset();
			SessionHelper.signIn();
			Wait.until(() -> top() instanceof ChatHomePage);
			assertEquals(2, Navigator.getInstance().getScreens().getDepth());
			assertTrue(SessionHelper.isSignedIn());
		} finally {
			launcher.onRelease();
		}
	}
}
