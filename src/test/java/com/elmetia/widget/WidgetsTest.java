/*
 * Robolectric tests check widgets one at a time: LinkTouchMethod's span hits, MessageDialog's
 * parts and clicks, DatePicker's month and day wheels, and MenuItemImpl's setters. The DatePicker
 * helpers read the wheels as ListViews whose adapters repeat their items around a middle position.
 * tapRow clicks a row chosen by item index, middleRow checks the seven visible rows and returns
 * the chosen one, and rowText reads any row from the adapter.
 */
package com.elmetia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetia.sdk.R;
import com.elmetia.widget.menu.MenuItemImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void linkTouchFiresTheSpanUnderTheTouchAndLeavesOtherTouches() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final List<String> clicks = new ArrayList<String>();
		TextView text = new TextView(activity);
		SpannableString s = new SpannableString("link and more text here");
		s.setSpan(new ClickableSpan() {
			public void onClick(View widget) {
				clicks.add("link");
			}
		}, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(s);
		text.setMovementMethod(LinkTouchMethod.getInstance());
		activity.setContentView(text);
		text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		// Measuring and laying out gives the text a Layout, which the touch handling needs to map
		// an x to a character.
		text.layout(0, 0, 1000, 200);
		// One pixel inside the right end of the first line, far past the span, so a tap there hits
		// no link.
		float end = text.getLayout().getLineRight(0) - 1;

		assertTrue(tap(text, 1));
		assertEquals(1, clicks.size());
		// A tap outside any span is not handled and fires no link.
		assertFalse(tap(text, end));
		assertEquals(1, clicks.size());
	}

	private static boolean tap(TextView text, float x) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0);
		LinkTouchMethod method = LinkTouchMethod.getInstance();
		boolean handled = method.onTouchEvent(text, (SpannableString) text.getText(), down);
		// up is always dispatched, even when down was not handled; the tap counts only if both are
		// handled.
		return method.onTouchEvent(text, (SpannableString) text.getText(), up) && handled;
	}

	@Test
	public void messageDialogShowsItsPartsAndAClickCallsTheListenerAndDismisses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final List<Integer> clicks = new ArrayList<Integer>();
		MessageDialog dialog = new MessageDialog(activity, R.layout.lanvotec_message_dialog);
		dialog.setTitle("Title");
		dialog.setMessage("Message");
		dialog.setPositiveButton("Yes", (d, which) -> clicks.add(which));
		dialog.setNegativeButton("No", (d, which) -> clicks.add(which));
		dialog.show();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		TextView title = shown.findViewById(R.id.lanvotec_dialog_title);
		assertEquals("Title", title.getText().toString());
		assertTrue(title.isShown());
		assertEquals("Message", ((TextView) shown.findViewById(R.id.lanvotec_dialog_message)).getText().toString());
		TextView yes = shown.findViewById(R.id.lanvotec_dialog_positive_button);
		assertEquals("Yes", yes.getText().toString());

		yes.performClick();
		// The listener gets the positive button's id, and the click also dismisses the dialog.
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
		assertFalse(shown.isShowing());
	}

	@Test
	public void datePickerConfirmsTheChosenDateAndKeepsItInTheMonth() {
		// a player opens the picker with a touch
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity activity = Robolectric.setupActivity(Activity.class);
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> {
			// The looper recycles a message after handling it, so a copy is kept.
			got.add(Message.obtain(msg));
			return true;
		});
		DatePicker.Options options = new DatePicker.Options();
		options.layoutRes = R.layout.lanvotec_datepicker;
		options.itemLayoutRes = R.layout.lanvotec_datepicker_item;
		options.anchor = new View(activity);
		activity.setContentView(options.anchor);
		options.popupSize = new Rect(0, 0, 600, 400);
		new DatePicker().show(activity, options, handler);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View root = popup.getContentView();
		ListView months = root.findViewById(R.id.lanvotec_datepicker_month);
		ListView days = root.findViewById(R.id.lanvotec_datepicker_day);

		shadowOf(Looper.getMainLooper()).idle();
		// The month wheel opens on the current month in its middle row.
		assertEquals(new java.text.SimpleDateFormat("MMM").format(new java.util.Date()), middleRow(months));
		tapRow(months, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jan", middleRow(months));
		// Index 30 is the 31st day, which January has.
		tapRow(days, 30);
		assertEquals("Feb", rowText(months, 1));
		tapRow(months, 1);
		root.findViewById(R.id.lanvotec_datepicker_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// One result message arrives on confirm, and its obj is the chosen Calendar.
		assertEquals(1368, got.get(0).what);
		Calendar chosen = (Calendar) got.get(0).obj;
		assertEquals(Calendar.FEBRUARY, chosen.get(Calendar.MONTH));
		// Moving from January 31 to February keeps the date inside February, on its last day.
		assertEquals(chosen.getActualMaximum(Calendar.DATE), chosen.get(Calendar.DATE));
		assertFalse(popup.isShowing());
	}

	/** A tap on the row of the item at index, as the wheel's rows wrap around their items. */
	private static void tapRow(ListView wheel, int index) {
		// Half the adapter's count is a position in the middle of the repeated rows.
		int count = wheel.getAdapter().getCount() / 2;
		int size = 0;
		// size becomes the period of the repeating items. The size == 0 case is skipped, because a
		// row always equals itself.
		while (!wheel.getAdapter().getItem(count + size).equals(wheel.getAdapter().getItem(count)) || size == 0) {
			size++;
		}
		// Rounds down to the start of a period, then adds the index. With 48 rows of 12 months,
		// count is 24, size is 12, and index 1 gives position 25.
		int position = count - count % size + index;
		wheel.getAdapter().getView(position, null, wheel).performClick();
	}

	/** The text of the wheel's middle row, checking that it alone is chosen and that 7 rows of 40 dp fill the wheel. */
	private static String middleRow(ListView wheel) {
		// Expects seven visible rows starting 40 apart (0, 40, ..., 240), with only the middle
		// row, index 3, selected.
		assertEquals(7, wheel.getChildCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(40 * i, wheel.getChildAt(i).getTop());
			assertEquals(i == 3, wheel.getChildAt(i).findViewById(R.id.lanvotec_datepicker_itemtext).isSelected());
		}
		return ((TextView) wheel.getChildAt(3).findViewById(R.id.lanvotec_datepicker_itemtext)).getText().toString();
	}

	private static String rowText(ListView wheel, int index) {
		// Builds the row from the adapter rather than reading a visible child, so rows that are
		// not on screen can be read too.
		View row = wheel.getAdapter().getView(index, null, wheel);
		return ((TextView) row.findViewById(R.id.lanvotec_datepicker_itemtext)).getText().toString();
	}

	@Test
	public void menuItemKeepsWhatIsSetAndResolvesResourceIds() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MenuItemImpl item = new MenuItemImpl(activity);
		item.setItemId(3);
		item.setTitle(android.R.string.ok);
		item.setIcon(android.R.drawable.ic_menu_add);
		item.setCheckable(true).setChecked(true).setVisible(false);
		android.graphics.drawable.Drawable icon = item.getIcon();
		// An icon resource of 0 leaves the icon set before it unchanged.
		item.setIcon(0);
		assertEquals(3, item.getItemId());
		assertEquals(activity.getString(android.R.string.ok), item.getTitle());
		assertSame(icon, item.getIcon());
		assertTrue(icon != null && item.isChecked() && !item.isVisible());
	}
}
