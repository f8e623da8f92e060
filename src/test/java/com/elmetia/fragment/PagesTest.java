/*
 * Drives pages built on BaseFragment through the SDK window (Navigator) and through a standalone
 * ScreenNavigator, checking push, pause, back, close and the delivery of clicks and notifications.
 * It also runs ImageCropFragment on a file path and on raw bytes, including a page closed while
 * its decode is still queued. closeWindow dismisses the shared window after each test so that the
 * next one starts with no pages open.
 */
package com.elmetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.ui.Navigator;
import com.elmetia.image.crop.ImageCropFragment;
import com.elmetia.sdk.R;
import com.elmetia.testing.TestApp;
import com.elmetia.testing.Wait;
import com.elmetia.widget.ScreenNavigator;
import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * Test page that records clicks on its positive button and "test.ping" notifications in seen,
	 * and shows its content as soon as its view exists.
	 */
	static class DialogPage extends BaseFragment {
		final List<String> seen = new ArrayList<String>();

		DialogPage(Context context) {
			super(context, null);
		}

		@Override
		protected void configure(PageConfig config) {
			config.layoutId = R.layout.lanvotec_message_dialog;
			config.title = "Page";
		}

		@Override
		protected String[] getEventNames() {
			return new String[] { "test.ping" };
		}

		@Override
		public int[] getClickableIds() {
			return new int[] { R.id.lanvotec_dialog_positive_button };
		}

		@Override
		public void onActionClick(View v) {
			seen.add("click");
		}

		@Override
		protected void onEvent(Notification notification) {
			seen.add(notification.name);
		}

		@Override
		protected void onViewCreated(Context context, View view) {
			super.onViewCreated(context, view);
			showContent();
		}
	}

	@After
	public void closeWindow() {
		Navigator.dismiss();
	}

	@Test
	public void pagesOpenInTheSdkWindowAndBackPopsThem() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		DialogPage first = new DialogPage(activity);
		DialogPage second = new DialogPage(activity);
		// The first page opens the dialog window; the second is pushed on top, which pauses the
		// first.
		Navigator.getInstance().showPage(activity, first, null, null);
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		Navigator.getInstance().showPage(activity, second, null, null);
		ScreenNavigator screens = Navigator.getInstance().getScreens();
		assertEquals(2, screens.getDepth());
		assertTrue(first.isPaused());

		// Back destroys the top page and resumes the one below it.
		window.onBackPressed();
		assertTrue(second.isDestroyed());
		assertSame(first, screens.getTop());
		assertFalse(first.isPaused());

		// Dismissing the window also destroys the page still on the stack.
		Navigator.dismiss();
		assertFalse(window.isShowing());
		assertTrue(first.isDestroyed());
		assertFalse(Navigator.getInstance().isShowing());
	}

	@Test
	public void aPageGetsItsClicksAndEventsAndClosesItself() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		DialogPage page = new DialogPage(activity);
		// A ScreenNavigator used without the SDK window, so the page is pushed directly.
		ScreenNavigator screens = new ScreenNavigator(activity);
		screens.push(activity, page, null, null);
		View root = page.getView();
		assertEquals(View.VISIBLE, page.getContentView().getVisibility());
		assertEquals("Page", ((android.widget.TextView) root.findViewById(R.id.kt_title)).getText().toString());

		root.findViewById(R.id.lanvotec_dialog_positive_button).performClick();
		NotificationCenter.postNotification("test.ping");
		NotificationCenter.postNotification("test.other");
		// Notifications are handled on the main looper, so it is idled before seen is read;
		// "test.other" is not among the page's event names and is ignored.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[click, test.ping]", page.seen.toString());

		// The title back button closes the page, which also stops its notifications, so the later
		// ping leaves seen at two entries.
		root.findViewById(R.id.kt_title_back).performClick();
		assertTrue(page.isDestroyed());
		assertEquals(0, screens.getDepth());
		NotificationCenter.postNotification("test.ping");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, page.seen.size());
	}

	@Test
	public void anImageIsCroppedToASquareAndSentOut() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TestApp.useContext(activity, null);
		// A 400 x 300 blue PNG is written to the cache; the observer collects the payload of each
		// kt_image_cropped notification.
		File file = new File(activity.getCacheDir(), "photo.png");
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final List<Object> cropped = new ArrayList<Object>();
		Observer observer = (o, arg) -> cropped.add(((Notification) arg).payload);
		NotificationCenter.addObserver(observer, "kt_image_cropped");

		ImageCropFragment page = new ImageCropFragment(activity, new Intent().putExtra("image_path", file.getPath()), null);
		Navigator.getInstance().showPage(activity, page, null, null);
		ImageView image = (ImageView) page.getContentView().findViewById(R.id.kt_image);
		// The drawable appears only after the file has been decoded, so this waits for it.
		Wait.until(() -> image.getDrawable() != null);
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(0.8f, values[0], 0.001f);

		// Clicking the view with id 1001 leads to a square bitmap, 275 px on each side, being
		// posted, the page closing and the crop session being cleared.
		page.getView().findViewById(1001).performClick();
		Wait.until(() -> !cropped.isEmpty());
		NotificationCenter.removeObserverFromAll(observer);
		Bitmap square = (Bitmap) cropped.get(0);
		assertEquals(square.getWidth(), square.getHeight());
		assertEquals(275, square.getWidth());
		assertTrue(page.isDestroyed());
		assertFalse(Navigator.getInstance().isShowing());
		assertNull(com.elmetia.media.CropSession.getInstance());

		// a crop page of bytes that the player leaves while they are still being decoded
		CountDownLatch busy = new CountDownLatch(1);
		BitmapUtil.getThreadPool().execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put("image_data", bytes.toByteArray());
		// The image comes from the image_data bytes in the options instead of an intent path.
		ImageCropFragment left = new ImageCropFragment(activity, null, options);
		Navigator.getInstance().showPage(activity, left, null, null);
		ImageView leftImage = (ImageView) left.getContentView().findViewById(R.id.kt_image);
		// The page is closed while the decode is still waiting.
		left.close(activity);
		assertTrue(left.isDestroyed());
		// After the latch opens, the empty task and the looper idle let the late decode and any
		// work it posts finish; the image view must then hold no bitmap.
		busy.countDown();
		BitmapUtil.getThreadPool().submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((android.graphics.drawable.BitmapDrawable) leftImage.getDrawable()).getBitmap());
	}
}
