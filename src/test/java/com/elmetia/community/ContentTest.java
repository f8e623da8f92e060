/*
 * Robolectric tests of the community content screens (message center, topics, collections,
 * interstitials and share-to-post pages). They run against a local CommunityServer stub seeded
 * through the Content helpers. Each test gets a fresh Activity and stub app, and afterwards logs
 * out, dismisses the navigator and stops the server. The navigator's top page is the screen under
 * test. Pages fill in after network calls, so tests wait for a page's content view to become
 * visible before reading its views.
 */
package com.elmetia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.community.share.ShareHelper;
import com.elmetia.community.topic.TopicLauncher;
import com.elmetia.core.DeviceInfo;
import com.elmetia.core.ui.ActionRouter;
import com.elmetia.core.ui.Navigator;
import com.elmetia.interstial.InterstialPresenter;
import com.elmetia.interstial.api.InterstialApi;
import com.elmetia.model.InterstitialNotification;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTAccountManager;
import com.elmetia.sdk.R;
import com.elmetia.stub.CommunityServer;
import com.elmetia.stub.Content;
import com.elmetia.testing.Server;
import com.elmetia.testing.Wait;
import com.elmetia.widget.Page;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	private CommunityServer server;
	private CommunityServer.App app;
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		server = Server.start(activity);
		app = server.app(Server.APP_KEY);
	}

	@After
	public void stop() {
		KTAccountManager.logout();
		Navigator.dismiss();
		Server.stop(server);
	}

	/**
	 * Assumes at least one page has been opened; every call here follows an open or a share.
	 */
	private static Page top() {
		return Navigator.getInstance().getScreens().getTop();
	}

	/**
	 * Casts to BaseFragment to reach the content view whose visibility the tests wait on.
	 */
	private static View content(Page page) {
		return ((com.elmetia.fragment.BaseFragment) page).getContentView();
	}

	private static String text(Page page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	/**
	 * Logs in as game user "poster" and returns the server's user id, later used to look up that
	 * user's topics.
	 */
	private String login() {
		KTAccountManager.loginWithGameUser("poster", (in, id, user, error) -> { });
		Wait.until(KTAccountManager::isLoggedIn);
		return KTAccountManager.currentAccount().userId;
	}

	@Test
	public void theMessageCenterListsTheMessagesAndATapReadsOneAndOpensItsTopic() throws Exception {
		long topic = Content.addTopic(app, "someone", "Patch notes", "All fixed");
		// Two messages go to this device: a plain one, and a later one whose action opens the
		// topic. The later one is expected in row 0.
		Content.Message old = Content.sendInform(app, "device:" + DeviceInfo.deviceId, "none", "", "Welcome", "Hello");
		Content.Message news = Content.sendInform(app, "device:" + DeviceInfo.deviceId, "gotopic", String.valueOf(topic), "News", "Read this");
		ActionRouter.openMessageCenter();
		Page center = top();
		Wait.until(() -> content(center).getVisibility() == View.VISIBLE);
		ListView list = (ListView) content(center).findViewById(R.id.kt_list);
		assertEquals(2, list.getAdapter().getCount());
		// Idling lets the list lay out its rows before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("News", ((TextView) list.getChildAt(0).findViewById(R.id.kt_message_title)).getText().toString());

		// Tapping marks only that message read, counts one open, and pushes the topic page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Wait.until(() -> news.read && news.opened == 1 && top() != center);
		Wait.until(() -> content(top()).getVisibility() == View.VISIBLE);
		assertEquals("All fixed", text(top(), R.id.kt_topic_content));
		assertFalse(old.read);
	}

	@Test
	public void aTopicShowsItsRepliesAndACollectionItsTopics() throws Exception {
		long first = Content.addTopic(app, "someone", "Guide", "Step one");
		long second = Content.addTopic(app, "someone", "Tips", "Jump");
		Content.addReply(app, first, "other", "Thanks!");
		TopicLauncher.openTopic(first, 0, false);
		Page topic = top();
		Wait.until(() -> content(topic).getVisibility() == View.VISIBLE);
		assertEquals("Guide", text(topic, R.id.kt_topic_title));
		// The first child of the replies container holds the only reply's text.
		assertEquals("Thanks!", ((TextView) ((android.view.ViewGroup) topic.getView().findViewById(R.id.kt_topic_replies)).getChildAt(0)).getText().toString());

		// The collection lists its topics in the given order, so row 1 is the second topic's
		// title.
		TopicLauncher.openCollection(Content.addCollection(app, "Best", first, second), 0, false);
		Page collection = top();
		Wait.until(() -> content(collection).getVisibility() == View.VISIBLE);
		ListView list = (ListView) content(collection).findViewById(R.id.kt_list);
		assertEquals("Tips", list.getAdapter().getItem(1));
		assertEquals("Best", text(collection, R.id.kt_title));
	}

	@Test
	public void anInterstitialShowsAfterItsDelayAndReportsItsEvents() throws Exception {
		// Seeds key "level-end" with show_delay 2, show_limit 2 and stop_on_click set; the test
		// below steps looper time against these values.
		Content.addInterstitial(app, "level-end", new JSONObject("{intersitial_id:'i1',title:'Sale',content:'Half off',"
				+ "show_delay:2,show_limit:2,show_options:{stop_on_click:1}}"));
		InterstitialNotification[] got = new InterstitialNotification[1];
		InterstialApi.fetch("level-end", new KTNetRequestAdapter() {
			@Override
			public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
				got[0] = (InterstitialNotification) success;
			}
		});
		Wait.until(() -> got[0] != null);
		List<String> events = new ArrayList<String>();
		ElmeTia.OnInterstialNotificationEventListener listener = (key, event) -> events.add(key + ":" + event.getValue());
		// Nothing fires at 1900 ms of looper time. The dialog appears at 2000 ms, recording event
		// 1, and closing it records 2.
		InterstialPresenter.show(0, null, got[0], "level-end", listener);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("Half off", ((TextView) shown.findViewById(R.id.kt_intersitial_content)).getText().toString());
		shown.findViewById(R.id.kt_intersitial_close).performClick();

		InterstialPresenter.show(0, null, got[0], "level-end", listener);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		ShadowDialog.getLatestDialog().findViewById(R.id.kt_intersitial_content).performClick();
		// The second show recorded 1 and its content click recorded 3. This third show adds no
		// event and leaves nothing showing.
		InterstialPresenter.show(0, null, got[0], "level-end", listener);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("[level-end:1, level-end:2, level-end:1, level-end:3]", events.toString());
		assertFalse(InterstialPresenter.isShowing);
	}

	@Test
	public void sharingOpensThePostingPageAndPostsTheTopic() throws Exception {
		String me = login();
		File image = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// shareImage opens a posting page with the given text, and submitting posts the topic and
		// destroys that page.
		ShareHelper.shareImage(image.getPath(), "My base", "Look at it");
		Page post = top();
		assertEquals("Look at it", text(post, R.id.kt_post_content));
		post.getView().findViewById(R.id.kt_post_submit).performClick();
		Wait.until(post::isDestroyed);

		// shareScreenshot opens the same posting flow with the given title.
		ShareHelper.shareScreenshot("Now", "the screen");
		Page second = top();
		assertEquals("Now", text(second, R.id.kt_post_title));
		second.getView().findViewById(R.id.kt_post_submit).performClick();
		Wait.until(second::isDestroyed);

		// Both topics are stored under this user in posting order, and the screenshot's stored
		// image path contains "/files/".
		List<JSONObject> mine = Content.topicsBy(app, me);
		assertEquals(2, mine.size());
		assertEquals("My base", mine.get(0).getString("title"));
		assertTrue(mine.get(1).getJSONArray("images").getString(0).contains("/files/"));
	}
}
