/*
 * Robolectric tests cover leaderboards and friendships against the CommunityServer stub, with the
 * SDK started on it for each test. Helpers switch between game users, report scores to the "stars"
 * board and fetch the global, friends, last-period and per-game boards. Each fetch captures its
 * callback result in a one-element array and waits until it is filled. befriend links two users
 * through the friend requests page, and rows() turns a board into "rank:score" pairs for
 * comparison.
 */
package com.elmetia.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.elmetia.core.ui.Navigator;
import com.elmetia.sdk.R;
import com.elmetia.stub.CommunityServer;
import com.elmetia.stub.Social;
import com.elmetia.testing.TestApp;
import com.elmetia.testing.Server;
import com.elmetia.testing.Wait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private CommunityServer server;
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		server = Server.start(activity);
	}

	@After
	public void stop() {
		KTAccountManager.logout();
		Navigator.dismiss();
		Server.stop(server);
	}

	private String login(String gameUser) {
		// Logging out first makes every call a switch to the given user, even when another one is
		// logged in.
		KTAccountManager.logout();
		KTAccountManager.loginWithGameUser(gameUser, (in, id, user, error) -> { });
		Wait.until(KTAccountManager::isLoggedIn);
		return KTAccountManager.currentAccount().userId;
	}

	private String report(String gameUser, long score) {
		String id = login(gameUser);
		boolean[] done = new boolean[1];
		// The tag is derived from the score; the wait only ends when the report succeeds, so a
		// failed report times out the test.
		KTLeaderboard.reportScore(score, "stars", "tag" + score, (ok, board, s, tag, error) -> done[0] = ok);
		Wait.until(() -> done[0]);
		return id;
	}

	private static String rows(KTLeaderboardPaginator board) {
		StringBuilder sb = new StringBuilder();
		for (KTUser user : board.getUsers()) {
			// A board with scores 90 and 70 at ranks 1 and 2 reads "1:90 2:70".
			sb.append(user.rank).append(':').append(user.score).append(' ');
		}
		return sb.toString().trim();
	}

	private KTLeaderboardPaginator global(boolean last, int start, int count) {
		KTLeaderboardPaginator[] got = new KTLeaderboardPaginator[1];
		KTLeaderboard.OnGetLeaderboardListener listener = (ok, id, board, error) -> got[0] = board;
		// last selects the board of the previous, closed period instead of the current one.
		if (last) {
			KTLeaderboard.lastGlobalLeaderboard("stars", start, count, listener);
		} else {
			KTLeaderboard.globalLeaderboard("stars", start, count, listener);
		}
		Wait.until(() -> got[0] != null);
		return got[0];
	}

	private KTLeaderboardPaginator friends(boolean last) {
		KTLeaderboardPaginator[] got = new KTLeaderboardPaginator[1];
		KTLeaderboard.OnGetFriendsLeaderboardListener listener = (ok, id, board, error) -> got[0] = board;
		if (last) {
			KTLeaderboard.lastFriendLeaderboard("stars", 0, 10, listener);
		} else {
			KTLeaderboard.friendsLeaderboard("stars", 0, 10, listener);
		}
		Wait.until(() -> got[0] != null);
		return got[0];
	}

	private void befriend(String from, String toGameUser, String toId) {
		login(from);
		boolean[] sent = new boolean[1];
		// The request counts as sent only if the callback reports success for exactly one
		// recipient.
		KTFriendship.sendFriendRequests(1, new ArrayList<String>(Arrays.asList(toId)), (ok, count, error) -> sent[0] = ok && count == 1);
		Wait.until(() -> sent[0]);
		login(toGameUser);
		KTFriendship.showFriendRequestsView();
		ListView requests = (ListView) Navigator.getInstance().getScreens().getTop().getView().findViewById(R.id.kt_list);
		Wait.until(() -> requests.getAdapter().getCount() == 1);
		// Clicking the one row accepts the request, and the row then leaves the list. The user
		// stays logged in as toGameUser after the page closes.
		requests.performItemClick(null, 0, 0);
		Wait.until(() -> requests.getAdapter().getCount() == 0);
		Navigator.dismiss();
	}

	@Test
	public void globalBoardRanksEveryGamesScoresAndPages() {
		report("a", 50);
		String b = report("b", 90);
		report("c", 70);
		// b's later, lower score does not replace its 90, so the board keeps three players with b
		// first.
		report("b", 10);
		KTLeaderboardPaginator board = global(false, 0, 2);
		assertEquals("1:90 2:70", rows(board));
		assertEquals(3, board.getTotal());
		// Starting at 0 with a count of 2, the next page starts at 2, and that page holds only a's
		// 50 at rank 3.
		assertEquals("2", board.getNextCursor());
		// b reported last and is still logged in, so its own rank is 1.
		assertEquals(1, board.getMyRank());
		assertEquals(b, board.getUsers().get(0).userId);
		assertEquals("3:50", rows(global(false, 2, 2)));
	}

	@Test
	public void friendsBoardHoldsOnlyThePlayerAndFriendsAndLastBoardsThePreviousPeriod() throws Exception {
		String b = report("b", 90);
		report("c", 70);
		report("a", 50);
		befriend("a", "b", b);
		// Logged in as b after befriend, the friends board holds b and its friend a, but not c.
		assertEquals("1:90 2:50", rows(friends(false)));

		// Closing the period moves all scores to the last board, so c's new 5 is the only current
		// score.
		Social.closePeriod(server, "stars");
		report("c", 5);
		login("b");
		assertEquals("1:5", rows(global(false, 0, 10)));
		assertEquals("1:90 2:70 3:50", rows(global(true, 0, 10)));
		assertEquals("1:90 2:50", rows(friends(true)));

		server.addApp("other-game");
		// Points the SDK at a second app on the same stub without starting it again.
		TestApp.useContext(activity, "other-game");
		report("z", 500);
		// The global board spans both apps, while gameLeaderboard below holds only this app's
		// score.
		assertEquals("1:500 2:5", rows(global(false, 0, 10)));
		KTLeaderboardPaginator[] game = new KTLeaderboardPaginator[1];
		KTLeaderboard.gameLeaderboard("stars", 0, 10, (ok, id, board, error) -> game[0] = board);
		Wait.until(() -> game[0] != null);
		assertEquals("1:500", rows(game[0]));
		TestApp.useContext(activity, Server.APP_KEY);
	}

	@Test
	public void friendRequestsAreAcceptedOnTheRequestsPage() {
		String b = login("b");
		List<String> messages = new ArrayList<String>();
		// The handler returns true whatever add returns; it counts the friend-list change
		// messages, which must be exactly one per befriend.
		com.elmetia.friend.FriendsListener.setHandler(new Handler(Looper.getMainLooper(), msg -> messages.add("changed") || true));
		String a = login("a");
		befriend("a", "b", b);
		assertEquals(1, messages.size());

		List<String> ids = new ArrayList<String>();
		// The current user is b after befriend, so its list holds one friend, a; logged in as a,
		// the list holds b.
		KTFriendship.friendList((ok, list, count, error) -> ids.add(count + ":" + list.get(0).userId));
		Wait.until(() -> ids.size() == 1);
		login("a");
		KTFriendship.friendList((ok, list, count, error) -> ids.add(count + ":" + list.get(0).userId));
		Wait.until(() -> ids.size() == 2);
		assertEquals(Arrays.asList("1:" + a, "1:" + b), ids);
		com.elmetia.friend.FriendsListener.setHandler(null);
	}
}
