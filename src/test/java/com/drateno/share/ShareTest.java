/*
 * Robolectric tests of the share layer: the adapter factory registry, and the "Drateno" adapter
 * routing a ChannelShareInfo either to a send intent or to a platform-choice dialog. Before each
 * test, the factory's adapter list is cleared and reloaded for a new Activity, so registrations do
 * not pile up across tests. A platform app is made present by installing its package in the shadow
 * PackageManager, and every share result is recorded as "code:type".
 */
package com.drateno.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.drateno.sdk.share.ShareAdapterDrateno;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;
import com.elmetia.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final List<String> results = new ArrayList<String>();
	private Activity activity;
	private ShareAdapterBase entry;

	@Before
	public void registerAdapters() {
		activity = Robolectric.setupActivity(Activity.class);
		Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().clear();
		Yodo1ShareAdapterFactory.getInstance().initShareAdapters(activity);
		entry = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno");
	}

	/**
	 * Registers a package in the shadow PackageManager with only its name set.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private ChannelShareInfo info(int platforms) {
		ChannelShareInfo info = new ChannelShareInfo();
		info.setSharePlatform(platforms);
		info.setShareTitle("My score");
		info.setShareText("I got 100");
		return info;
	}

	private void share(ChannelShareInfo info) {
		entry.showShare(activity, info, (code, msg, type) -> results.add(code + ":" + type));
	}

	@Test
	public void theRegistryLoadsTheConfiguredAdaptersAndSkipsCodesWithoutAClass() {
		// Exactly two adapters load, and the WANDOUJIA code yields null.
		assertEquals(2, Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter().size());
		assertTrue(entry instanceof ShareAdapterDrateno);
		assertTrue(Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem") != null);
		assertNull(Yodo1ShareAdapterFactory.getInstance().getShareAdapter("WANDOUJIA"));
	}

	@Test
	public void oneWeiboPlatformGoesStraightToTheSystemShare() throws Exception {
		// Without the Weibo package installed, the one-platform share records code 2 and shows a
		// toast.
		share(info(Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue()));
		assertEquals("2:Yodo1SNSTypeSinaWeibo", results.get(0));
		assertTrue(ShadowToast.getLatestToast() != null);

		install("com.sina.weibo");
		// A real 2x2 PNG is written to the cache dir so the send intent can carry its file Uri as
		// EXTRA_STREAM.
		File image = new File(activity.getCacheDir(), "score.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ChannelShareInfo info = info(Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue());
		info.setImgPath(image.getPath());
		share(info);
		assertEquals("1:Yodo1SNSTypeSinaWeibo", results.get(1));
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("I got 100", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void severalPlatformsAreOfferedInADialog() {
		install("com.tencent.mm");
		// Two platform bits ORed together make the adapter offer a list dialog instead of sharing
		// straight away, with Moments in the first row.
		int platforms = Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue() | Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue();
		share(info(platforms));
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.kt_share_platforms);
		assertEquals(activity.getString(R.string.kt_share_moments), list.getAdapter().getItem(0));
		// Picking row 0 records code 1, starts WeChat's timeline activity and dismisses the
		// dialog.
		list.performItemClick(null, 0, 0);
		assertEquals("1:Yodo1SNSTypeWeixinMoments", results.get(0));
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		share(info(platforms));
		// Cancelling records code 0 with a null type once the looper runs the posted cancel
		// callback.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0:null", results.get(1));
	}

	@Test
	public void noPlatformOrAnUnservedOneFails() {
		// Zero platforms and the QQ platform both record code 2.
		share(info(0));
		share(info(Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue()));
		assertEquals("[2:null, 2:Yodo1SNSTypeTencentQQ]", results.toString());
	}
}
