/*
 * Checks round trips and parsing in model classes: KTChatMessage's typed extras stored as bytes,
 * KTChatMedia's rounded duration, and the JSON parsing of Paginator, StatusModel and
 * InterstitialNotification, including input that is malformed or of the wrong type.
 */
package com.elmetia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elmetia.chat.KTChatMedia;
import com.elmetia.chat.KTChatMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	@Test
	public void chatMessageExtrasRoundTripThroughTheirBytesWithTheirTypes() {
		KTChatMessage message = new KTChatMessage();
		// A new message has no extra bytes until the first put.
		assertNull(message.getExtra());
		message.putIntExtra("level", 3);
		message.putLongExtra("time", 1234567890123L);
		message.putStringExtra("name", "kit");
		message.putBooleanExtra("vip", true);
		KTChatMessage copy = new KTChatMessage();
		copy.setExtra(message.getExtra());
		// Bytes that are not JSON are ignored, so the extras copied just before are still
		// readable; a missing key returns the given default.
		copy.setExtra("not json".getBytes());
		assertEquals(3, copy.getIntExtra("level", 0));
		assertEquals(1234567890123L, copy.getLongExtra("time", 0));
		assertEquals("kit", copy.getStringExtra("name", null));
		assertEquals(true, copy.getBooleanExtra("vip", false));
		assertEquals(7, copy.getIntExtra("missing", 7));

		KTChatMedia media = new KTChatMedia();
		// A duration of 1001 gives a round time of 2, while 75000 is held at 60.
		media.duration = 1001;
		assertEquals(2, media.getRoundTime());
		media.duration = 75000;
		assertEquals(60, media.getRoundTime());
	}

	@Test
	public void jsonModelsParseTheirFields() throws Exception {
		Paginator page = new Paginator("tips", TipList.class);
		// The empty string in the first list is dropped, so it keeps two tips, with "b" at index
		// 1.
		page.fromJSON(new JSONObject("{total:2,next_cursor:5,tips:[{tips:['a','','b']},{tips:['c']}]}"), null);
		assertEquals(2, page.getTotal());
		assertEquals(5, page.nextCursor);
		// ended is -10 after parsing this input.
		assertEquals(-10, page.ended);
		TipList first = (TipList) page.getItems().get(0);
		assertEquals(2, first.tips.size());
		assertEquals("b", first.tips.get(1).text);
		assertEquals(2, first.tips.get(1).type);
		assertEquals(2, page.getCount());

		// With String as the item class no items are built, so the count is 0.
		Paginator wrong = new Paginator("tips", String.class);
		wrong.fromJSON(new JSONObject("{tips:[{}]}"), null);
		assertEquals(0, wrong.getCount());

		StatusModel status = new StatusModel();
		status.fromJSON(new JSONObject("{status:1}"), null);
		assertEquals(1, status.status);

		InterstitialNotification notification = new InterstitialNotification();
		// Time fields arrive in seconds and are stored multiplied by 1000: 10 becomes 10000 and
		// show_delay 3 becomes 3000, while show_limit stays 2.
		notification.fromJSON(null, "{intersitial:{intersitial_id:'i1',title:'T',start_time:10,end_time:20,show_delay:3,"
				+ "show_limit:2,show_options:{stop_on_click:1}}}");
		assertEquals("i1", notification.getIdentifier());
		assertEquals("T", notification.title);
		assertEquals(10000, notification.startTime);
		assertEquals(20000, notification.endTime);
		assertEquals(3000, notification.showDelay);
		assertEquals(2, notification.showLimit);
		assertEquals(1, notification.stopOnClick);
		// A string that cannot be parsed leaves the fields from the previous parse unchanged.
		notification.fromJSON(null, "broken");
		assertEquals("i1", notification.intersitialId);
	}
}
