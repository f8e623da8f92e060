/*
 * Checks that ListItem rows bind into views through ListItemAdapter and ItemPagerAdapter, that an
 * adapter reuses a passed-in view, and that an item can rebind itself in place and dispatch
 * events. Row is a minimal ListItem that uses a TextView from an existing item layout as its
 * holder and dispatches event 7 with its text when clicked.
 */
package com.elmetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.core.widget.ListItemListener;
import com.elmetia.sdk.R;
import com.elmetia.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import com.elmetia.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListItemsTest {

	/**
	 * text is mutable so the test can change it and rebind; binds counts the calls to bindHolder.
	 */
	static class Row extends ListItem {
		String text;
		int binds;

		Row(String text) {
			this.text = text;
		}

		public String getTitle() {
			return text;
		}

		public Identifiable getDataSource() {
			// The data source's identity is the row's current text.
			return () -> text;
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.lanvotec_datepicker_item;
		}

		@Override
		protected Object createHolder(View view) {
			return view.findViewById(R.id.lanvotec_datepicker_itemtext);
		}

		@Override
		protected void bindHolder(Object holder) {
			binds++;
			((TextView) holder).setText(text);
			((TextView) holder).setOnClickListener(v -> dispatchEvent(7, text));
		}
	}

	private static ArrayList<ListItem> rows(String... texts) {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		for (String text : texts) {
			items.add(new Row(text));
		}
		return items;
	}

	@Test
	public void rowsAreBoundRecycledAndReboundInPlaceWithTheirEvents() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TestApp.useContext(activity, null);
		ArrayList<ListItem> items = rows("a", "b");
		ListItemAdapter adapter = new ListItemAdapter(activity, items);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Running the main looper lets the ListView lay out and bind its two children.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertEquals("b", ((TextView) list.getChildAt(1).findViewById(R.id.lanvotec_datepicker_itemtext)).getText().toString());

		// Passing child 0 as the recycled view returns that same view, rebound with row "b",
		// instead of inflating a new one.
		View recycled = adapter.getView(1, list.getChildAt(0), list);
		assertSame(list.getChildAt(0), recycled);

		Row a = (Row) items.get(0);
		a.text = "a2";
		// The item finds its own view in the list and rebinds it, so child 0 shows "a2" again.
		a.bindToAdapterView(list);
		assertEquals("a2", ((TextView) list.getChildAt(0).findViewById(R.id.lanvotec_datepicker_itemtext)).getText().toString());

		final List<Object> events = new ArrayList<Object>();
		ListItemListener listener = (item, id, param) -> events.add(id + ":" + param);
		a.setListener(listener);
		list.getChildAt(0).findViewById(R.id.lanvotec_datepicker_itemtext).performClick();
		// After release the listener no longer hears events, so event 8 is dropped and only the
		// click's 7:a2 remains.
		a.release();
		a.dispatchEvent(8, null);
		assertEquals("[7:a2]", events.toString());
	}

	@Test
	public void itemPagesShowInThePager() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TestApp.useContext(activity, null);
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new ItemPagerAdapter(activity, rows("p1", "p2", "p3")));
		activity.setContentView(pager);
		// Only one page view exists at a time, and moving to page 2 reuses the same view to show
		// "p3".
		assertEquals(1, pager.getChildCount());
		assertEquals("p1", ((TextView) pager.getChildAt(0).findViewById(R.id.lanvotec_datepicker_itemtext)).getText().toString());
		View firstPage = pager.getChildAt(0);
		pager.setCurrentItem(2);
		assertEquals(1, pager.getChildCount());
		assertSame(firstPage, pager.getChildAt(0));
		assertEquals("p3", ((TextView) pager.getChildAt(0).findViewById(R.id.lanvotec_datepicker_itemtext)).getText().toString());
		// Item 5 is out of range and is clamped to the last index, 2.
		pager.setCurrentItem(5);
		assertEquals(2, pager.getCurrentItem());
	}
}
