/*
 * Exercises KTAccountManager against the test server: register and log in through the login page,
 * game-user login, profile and nickname updates, password reset and logout. start() opens an
 * activity and the server and records every login-status change in status as "in:userId"; stop()
 * logs out, detaches the listener, closes the SDK window and stops the server. loginOnPage fills
 * the top page's username and password fields and clicks the given button, so each call both opens
 * and drives a login view.
 */
package com.elmetia.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.ui.Navigator;
import com.elmetia.sdk.R;
import com.elmetia.stub.Accounts;
import com.elmetia.stub.CommunityServer;
import com.elmetia.testing.Server;
import com.elmetia.testing.Wait;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private CommunityServer server;
	private Activity activity;
	private final List<String> status = new ArrayList<String>();

	/**
	 * Holder for one callback's output; done is set last and polled by Wait.until.
	 */
	static class Result<T> {
		T value;
		KTError error;
		boolean done;
	}

	@Before
	public void start() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		server = Server.start(activity);
		KTAccountManager.setLoginStatusChangedListener((in, user) -> status.add(in + ":" + (user != null ? user.userId : null)));
	}

	@After
	public void stop() {
		KTAccountManager.logout();
		KTAccountManager.setLoginStatusChangedListener(null);
		Navigator.dismiss();
		Server.stop(server);
	}

	/**
	 * Returns after the login callback has fired; the caller chooses register or submit through
	 * the button id.
	 */
	private Result<KTUser> loginOnPage(int button, String username, String password) {
		Result<KTUser> result = new Result<KTUser>();
		KTAccountManager.showLoginView(true, (in, user, error) -> {
			result.value = user;
			result.error = error;
			result.done = true;
		});
		View page = Navigator.getInstance().getScreens().getTop().getView();
		((TextView) page.findViewById(R.id.kt_login_username)).setText(username);
		((TextView) page.findViewById(R.id.kt_login_password)).setText(password);
		page.findViewById(button).performClick();
		Wait.until(() -> result.done);
		return result;
	}

	@Test
	public void registerAndLogInOnTheLoginPage() {
		KTUser registered = loginOnPage(R.id.kt_login_register, "kit", "pw").value;
		assertNotNull(registered.userId);
		assertTrue(KTAccountManager.isLoggedIn());
		assertEquals(registered.userId, KTAccountManager.currentAccount().userId);
		// A successful registration logs the user in and closes the window.
		assertFalse(Navigator.getInstance().isShowing());
		KTAccountManager.logout();

		Result<KTUser> wrong = loginOnPage(R.id.kt_login_submit, "kit", "nope");
		assertNull(wrong.value);
		// A wrong password fails with error code 11 and leaves the login window showing.
		assertEquals(11, wrong.error.code);
		assertTrue(Navigator.getInstance().isShowing());
		Result<KTUser> right = loginOnPage(R.id.kt_login_submit, "kit", "pw");
		assertEquals(registered.userId, right.value.userId);
		// The failed attempt does not notify the listener, so only login, logout and login appear.
		assertEquals("[true:" + registered.userId + ", false:null, true:" + registered.userId + "]", status.toString());
	}

	@Test
	public void gameUserLoginAndAnEmptyIdRefusedAtOnce() {
		Result<KTUser> empty = new Result<KTUser>();
		KTAccountManager.loginWithGameUser("", (in, id, user, error) -> empty.error = error);
		// An empty id is refused before any request is sent: the callback has already run when the
		// call returns, with code 0.
		assertEquals(0, empty.error.code);
		assertEquals("param invalidate", empty.error.description);

		Result<String> result = new Result<String>();
		KTAccountManager.loginWithGameUser("hero-7", (in, id, user, error) -> {
			result.value = in + ":" + id;
			result.done = true;
		});
		Wait.until(() -> result.done);
		assertEquals("true:hero-7", result.value);
		assertTrue(KTAccountManager.isLoggedIn());
	}

	@Test
	public void profileCallsReachTheServerAndComeBack() throws Exception {
		KTUser me = loginOnPage(R.id.kt_login_register, "ann", "pw").value;
		Result<Boolean> nick = new Result<Boolean>();
		KTAccountManager.setNickname("Annie", (ok, name, user, error) -> {
			nick.value = ok && "Annie".equals(user.nickname);
			nick.done = true;
		});
		Wait.until(() -> nick.done);
		assertTrue(nick.value);

		File avatar = new File(activity.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(avatar)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Result<KTUser> updated = new Result<KTUser>();
		// Updates the nickname, avatar file and gender together; the profile fetched afterwards
		// shows the new nickname and an avatar URL under /files/.
		KTAccountManager.updateProfile("Ann", avatar.getPath(), 2, (ok, user, error) -> {
			updated.value = user;
			updated.done = true;
		});
		Wait.until(() -> updated.done);
		assertEquals(2, updated.value.gender);

		Result<KTUser> fetched = new Result<KTUser>();
		KTAccountManager.userProfile(me.userId, (ok, id, user, error) -> {
			fetched.value = user;
			fetched.done = true;
		});
		Wait.until(() -> fetched.done);
		assertEquals("Ann", fetched.value.nickname);
		assertTrue(fetched.value.avatar.contains("/files/"));
		// The server's stored user also has gender 2.
		Accounts.User stored = Accounts.data(server.app(Server.APP_KEY)).users.get(me.userId);
		assertEquals(2, stored.gender);

		List<String> resets = new ArrayList<String>();
		// The two resets can complete in either order, so the check is on their contents: a known
		// account gives true with its name, an unknown one gives error 13.
		com.elmetia.account.AccountManager.resetPassword("ann", (ok, account, error) -> resets.add(ok + ":" + account));
		com.elmetia.account.AccountManager.resetPassword("nobody", (ok, account, error) -> resets.add(ok + ":" + error.code));
		Wait.until(() -> resets.size() == 2);
		assertTrue(resets.containsAll(java.util.Arrays.asList("true:ann", "false:13")));
	}

	@Test
	public void logoutTellsTheListener() {
		KTUser me = loginOnPage(R.id.kt_login_register, "bob", "pw").value;
		KTAccountManager.logout();
		assertFalse(KTAccountManager.isLoggedIn());
		// After logout there is no current account, and the listener hears false with a null user.
		assertNull(KTAccountManager.currentAccount());
		assertEquals("[true:" + me.userId + ", false:null]", status.toString());
	}
}
