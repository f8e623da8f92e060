/*
 * Shows a popup of up to three endless scrolling wheels, for year, month and day, and keeps the
 * chosen date in one Calendar that every wheel reads and writes. show fills in defaults and builds
 * one list of WheelItem per enabled column flag. It then inflates the layout, wires each ListView
 * through setupWheel and centres each wheel on the calendar's date with refreshColumns. A wheel
 * coming to rest, or a tapped row, updates the calendar; a year or month change rebuilds the day
 * list for the new month length and re-centres the day wheel. Confirm hands the calendar to the
 * caller's Handler.
 */
package com.elmetia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;
import com.elmetia.sdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePicker {

	public static class Options {
		// column flags: 1 = year, 2 = month, 4 = day
		public int pickerFlags = 7;
		public SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		public SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
		public SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		public int minYear = 1900;
		/**
		 * 0 means the current year, filled in by show.
		 */
		public int maxYear = 0;
		/**
		 * Both layout ids are inflated as given; the popup layout must hold the year, month or day
		 * list ids for each column enabled in pickerFlags, plus the confirm and cancel ids.
		 */
		public int layoutRes = 0;
		public int itemLayoutRes = 0;
		/**
		 * 0 means 40dp, converted to pixels in show.
		 */
		public int itemHeight = 0;
		/**
		 * Rows shown per wheel: each wheel is visibleItems * itemHeight tall, and the row at
		 * offset visibleItems / 2 from the top is the selected one, so an odd count gives a true
		 * centre row.
		 */
		public int visibleItems = 7;

		/**
		 * anchor, the offsets and popupSize must be set before show: the popup takes popupSize's
		 * width and height and drops down below anchor, shifted by the offsets.
		 */
		public View anchor;
		public int offsetX;
		public int offsetY;
		public Rect popupSize;
	}

	private static class WheelItem {
		/**
		 * Shared by every item; each format call clears it first, so only the formatted field is
		 * set.
		 */
		private static Calendar sharedCalendar = Calendar.getInstance();
		// column flag: 1 = year, 2 = month, 4 = day
		int type;
		/**
		 * Year number for type 1, zero-based Calendar.MONTH (0 to 11) for type 2, day of month
		 * from 1 for type 4.
		 */
		int value;
		Options options;

		public void setValue(Calendar calendar, int value) {
			this.value = value;
		}

		/**
		 * Returns null for a type other than 1, 2 or 4. Example: type 2 with value 0 sets January
		 * on the cleared calendar, so "MMM" gives the short name, Jan in an English locale.
		 */
		public String formatText() {
			String text = null;
			sharedCalendar.clear();
			switch (type) {
			case 1:
				sharedCalendar.set(Calendar.YEAR, value);
				text = options.yearFormat.format(sharedCalendar.getTime());
				break;
			case 2:
				sharedCalendar.set(Calendar.MONTH, value);
				text = options.monthFormat.format(sharedCalendar.getTime());
				break;
			case 4:
				sharedCalendar.set(Calendar.DATE, value);
				text = options.dayFormat.format(sharedCalendar.getTime());
				break;
			}
			return text;
		}

		/**
		 * i is the absolute adapter position, not the list index, so the distance is measured
		 * against the adapter's window positions; a recycled itemView keeps its layout params and
		 * only its text and style are rebound.
		 */
		public View buildView(Activity context, View itemView, int i, int firstVisibleItem, int visibleItemCount, View.OnClickListener listener) {
			if (itemView == null) {
				itemView = context.getLayoutInflater().inflate(options.itemLayoutRes, null);
				itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, options.itemHeight));
			}
			TextView tv = (TextView) itemView.findViewById(R.id.lanvotec_datepicker_itemtext);
			// distance from the centre row of the visible window
			int distance = Math.abs(i - firstVisibleItem - visibleItemCount / 2);
			// Example with a window of 7 rows starting at 100: row 103 has distance 0, so 18sp,
			// full alpha and selected; row 100 has distance 3, so 12sp and alpha (127 - 2*32) /
			// 255, about 0.25.
			int textSize=18 - distance * 2;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				tv.setAlpha((distance>0?127-(distance-1)*0x20:255) / 255.0f);
			}
			tv.setTextSize(textSize);
			tv.setSelected(distance == 0);
			tv.setText(formatText());
			// The listener is built per bind with the row's position, so a tap reports the item
			// now shown in that row.
			itemView.setOnClickListener(listener);
			return itemView;
		}

	}

	/**
	 * Shows one column's items repeated without end and passes its stored window to each row for
	 * centre styling.
	 */
	private static class WheelAdapter extends BaseAdapter {
		private int firstPosition;
		private int visibleCount;
		private DatePicker owner;
		private List<WheelItem> items;
		private Activity activity;

		public WheelAdapter(Activity activity, List<WheelItem> items, DatePicker owner) {
			this.items = items;
			this.activity = activity;
			this.owner = owner;
		}

		/**
		 * A count of 0 or less keeps the previous count, so the centre row stays defined.
		 */
		public void setWindow(int firstPosition, int visibleCount) {
			this.firstPosition = firstPosition;
			if (visibleCount > 0) {
				this.visibleCount = visibleCount;
			}
		}

		// endless wheel: the items repeat over the whole range
		@Override
		public int getCount() {
			// getItem wraps positions with position % items.size(); setupWheel starts near the
			// middle of this range, leaving room to scroll both ways.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position % items.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final WheelItem item = (WheelItem) getItem(position);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					owner.onItemSelected(item, position);
				}
			};
			return item.buildView(activity, convertView, position, firstPosition, visibleCount, listener);
		}
	}

	/**
	 * The selected date; confirm sends this same object, and applySelection and onItemSelected
	 * change it.
	 */
	private Calendar calendar;
	private Handler handler;
	/**
	 * Keyed by column flag 1, 2 or 4; itemLists holds List<WheelItem> values and wheelViews holds
	 * ListView values.
	 */
	private SparseArray itemLists;
	private SparseArray wheelViews;
	private Options options;
	private PopupWindow popup;

	@SuppressWarnings("unchecked")
	public void show(Context context, Options options, Handler handler) {
		this.handler = handler;
		this.options = options;

		if (options.maxYear == 0) {
			options.maxYear = Calendar.getInstance().get(Calendar.YEAR);
		}

		calendar = Calendar.getInstance();
		if (options.itemHeight == 0) {
			options.itemHeight = SysUtils.dip2px(context, 40);
		}

		// buildItems must come first because createPopup reads itemLists.
		buildItems();
		createPopup(context);

	}

	/**
	 * The year list puts each year at index year - minYear, e.g. 2000 at index 100 when minYear is
	 * 1900, so maxYear must be at least minYear; the day list is sized from the calendar's current
	 * month.
	 */
	private void buildItems() {
		WheelItem item = null;
		if (itemLists == null) {
			itemLists = new SparseArray();
		} else {
			itemLists.clear();
		}
		if ((options.pickerFlags & 1) != 0) {
			List<WheelItem> itemList = new ArrayList<WheelItem>(options.maxYear - options.minYear + 1);
			for (int i = options.minYear; i <= options.maxYear; i++) {
				item = new WheelItem();
				item.options = options;
				item.type = 1;
				item.setValue(calendar, i);
				itemList.add(item);
			}
			itemLists.put(1, itemList);
		}
		if ((options.pickerFlags & 2) != 0) {
			List<WheelItem> itemList = new ArrayList<WheelItem>(12);
			for (int i = 0; i < 12; i++) {
				item = new WheelItem();
				item.options = options;
				item.type = 2;
				item.setValue(calendar, i);
				itemList.add(item);
			}
			itemLists.put(2, itemList);
		}
		if ((options.pickerFlags & 4) != 0) {
			int m = calendar.getActualMaximum(Calendar.DATE);
			List<WheelItem> itemList = new ArrayList<WheelItem>(m);
			for (int i = 1; i <= m; i++) {
				item = new WheelItem();
				item.options = options;
				item.type = 4;
				item.setValue(calendar, i);
				itemList.add(item);
			}
			itemLists.put(4, itemList);
		}
	}

	private void createPopup(final Context context) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View rootView = inflater.inflate(options.layoutRes, null);
		ListView wheelView;

		wheelViews = new SparseArray();

		if ((options.pickerFlags & 1) != 0) {
			wheelView = (ListView) rootView.findViewById(R.id.lanvotec_datepicker_year);
			List<WheelItem> itemList = (List<WheelItem>) itemLists.get(1);
			setupWheel(context, wheelView, itemList);
			wheelViews.put(1, wheelView);
		}

		if ((options.pickerFlags & 2) != 0) {
			wheelView = (ListView) rootView.findViewById(R.id.lanvotec_datepicker_month);
			List<WheelItem> itemList = (List<WheelItem>) itemLists.get(2);
			setupWheel(context, wheelView, itemList);
			wheelViews.put(2, wheelView);
		}

		if ((options.pickerFlags & 4) != 0) {
			wheelView = (ListView) rootView.findViewById(R.id.lanvotec_datepicker_day);
			List<WheelItem> itemList = (List<WheelItem>) itemLists.get(4);
			setupWheel(context, wheelView, itemList);
			wheelViews.put(4, wheelView);
		}

		// Only with a handler set does confirm dismiss and send a message with what 1368 and the
		// live calendar as obj.
		rootView.findViewById(R.id.lanvotec_datepicker_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handler != null) {
					popup.dismiss();
					handler.obtainMessage(1368, calendar).sendToTarget();
				}
			}
		});
		rootView.findViewById(R.id.lanvotec_datepicker_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// Runs after every setupWheel, because it reads each wheel's adapter from wheelViews.
		refreshColumns(false);

		popup = new PopupWindow(options.popupSize.width(), options.popupSize.height());
		popup.setContentView(rootView);
		popup.showAsDropDown(options.anchor, options.offsetX, options.offsetY);
	}

	/**
	 * Picks the centre row's item: (first % size + visible / 2) % size. Example for months: first
	 * 1073741822 gives 2, plus 7 / 2 = 3, so index 5, June. With no rows laid out there is no
	 * centre, so nothing changes.
	 */
	private void applySelection(List<WheelItem> items, int firstVisibleItem, int visibleItemCount) {
		if (visibleItemCount == 0) {
			return;
		}
		int size = items.size();
		WheelItem selectedItem = items.get((firstVisibleItem % size + visibleItemCount / 2) % size);
		int selectedValue = selectedItem.value;
		// Read before the year or month changes, so the day can be restored, clamped, afterwards.
		int dayBackup = calendar.get(Calendar.DATE);
		switch (selectedItem.type) {
		case 1:
		case 2:
			setKeepingDay(selectedItem.type == 1 ? Calendar.YEAR : Calendar.MONTH, selectedValue, dayBackup);
			refreshDays(dayBackup);
			break;
		case 4:
			calendar.set(Calendar.DATE, selectedValue);
			break;
		default:
			return;
		}
	}

	/**
	 * Sets the year or month from day 1, so a day the new month lacks does not roll the date into
	 * the next month, then puts the day back, clamped to the month's last day.
	 */
	private void setKeepingDay(int field, int value, int day) {
		// Example: from January 31, choosing February in a non-leap year sets day 1, then
		// February, then min(31, 28) = 28.
		calendar.set(Calendar.DATE, 1);
		calendar.set(field, value);
		calendar.set(Calendar.DATE, Math.min(day, calendar.getActualMaximum(Calendar.DATE)));
	}

	/**
	 * Rebuilds the day list in place, so the adapter holding this same list sees the new length,
	 * then re-centres the day wheel on the clamped day.
	 */
	private void refreshDays(int dayBackup) {
		if ((options.pickerFlags & 4) != 0) {

			List<WheelItem> itemList = (List<WheelItem>) itemLists.get(4);
			itemList.clear();
			WheelItem item;

			int maxDay = calendar.getActualMaximum(Calendar.DATE);
			for (int i = 1; i <= maxDay; i++) {
				item = new WheelItem();
				item.options = options;
				item.type = 4;
				item.setValue(calendar, i);
				itemList.add(item);
			}

			if (dayBackup > maxDay) {
				dayBackup = maxDay;
			}

			calendar.set(Calendar.DATE, dayBackup);

			ListView dayWheel = (ListView) wheelViews.get(4);

			// Example for 28 days: 1073741823 % 28 = 7, so the base is 1073741816 (item 0); day 15
			// with 7 rows adds 15 - 1 - 3, putting day 15 in the centre row.
			int baseValue = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % itemList.size() + dayBackup - 1 - options.visibleItems / 2;
			alignWheel(dayWheel, baseValue, false);
		}
	}

	@SuppressWarnings("unchecked")
	private void refreshColumns(boolean smooth) {
		if ((options.pickerFlags & 1) != 0) {
			List<WheelItem> itemList;
			itemList = (List<WheelItem>) itemLists.get(1);
			ListView wheelView = (ListView) wheelViews.get(1);
			int baseValue = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % itemList.size();
			baseValue += calendar.get(Calendar.YEAR) - options.minYear - options.visibleItems / 2;
			WheelAdapter adapter = (WheelAdapter) wheelView.getAdapter();
			adapter.setWindow(baseValue, options.visibleItems);
			alignWheel(wheelView, baseValue, smooth);
		}
		if ((options.pickerFlags & 2) != 0) {
			List<WheelItem> itemList;
			itemList = (List<WheelItem>) itemLists.get(2);
			ListView wheelView = (ListView) wheelViews.get(2);
			int baseValue = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % itemList.size();
			baseValue = baseValue + calendar.get(Calendar.MONTH) - options.visibleItems / 2;
			WheelAdapter adapter = (WheelAdapter) wheelView.getAdapter();
			adapter.setWindow(baseValue, options.visibleItems);
			alignWheel(wheelView, baseValue, smooth);
		}
		if ((options.pickerFlags & 4) != 0) {
			List<WheelItem> itemList;
			itemList = (List<WheelItem>) itemLists.get(4);
			ListView wheelView = (ListView) wheelViews.get(4);
			int baseValue = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % itemList.size();
			baseValue = baseValue + calendar.get(Calendar.DATE) - 1 - options.visibleItems / 2;
			alignWheel(wheelView, baseValue, smooth);
		}

	}

	/**
	 * Re-setting the adapter and selection jumps the list so baseValue is the first visible row;
	 * the window is set first so the rebound rows are styled for that position.
	 */
	private void alignWheel(ListView wheelView, int baseValue, boolean smooth) {
		WheelAdapter adapter;
		adapter = (WheelAdapter) wheelView.getAdapter();
		adapter.setWindow(baseValue, options.visibleItems);
		wheelView.setAdapter(adapter);
		wheelView.setSelection(baseValue);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called by a row tap; unlike a scroll it also re-centres every column on the new date.
	 */
	private void onItemSelected(WheelItem item, int i) {
		switch (item.type) {
		case 1:
		case 2:
			int day = calendar.get(Calendar.DATE);
			setKeepingDay(item.type == 1 ? Calendar.YEAR : Calendar.MONTH, item.value, day);
			refreshDays(day);
			refreshColumns(true);
			break;
		case 4:
			calendar.set(Calendar.DATE, item.value);
			refreshColumns(true);
			break;
		}
	}

	private void setupWheel(Context context, final ListView wheelView, final List<WheelItem> items) {
		// Example: 7 rows of 40dp give a 280dp tall wheel.
		int containerHeight = options.visibleItems * options.itemHeight;
		wheelView.setVisibility(View.VISIBLE);
		wheelView.setVerticalScrollBarEnabled(false);
		wheelView.setDividerHeight(0);
		wheelView.setSmoothScrollbarEnabled(true);
		wheelView.getLayoutParams().height = containerHeight;
		final WheelAdapter adapter = new WheelAdapter((Activity) context, items, this);
		wheelView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState;
			private int visibleCount;
			private int firstVisible;
			private boolean snapped;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
				// Cleared when a finger drag starts, so the next idle state snaps once; later idle
				// events before another drag only re-apply the selection.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					snapped = false;
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// snap to the nearest whole row once scrolling stops
					if (!snapped) {
						// More rows on screen than visibleItems means a partial row is showing at
						// the top, so the wheel moves down one row. Otherwise, with 40px rows, a
						// first child whose top is at -25 is more than half hidden (25 > 20) and
						// is skipped.
						if (visibleCount > options.visibleItems) {
							view.setSelection(view.getFirstVisiblePosition() + 1);
						} else {
							int wheelItemY = Math.abs(view.getChildAt(0).getTop());
							if (wheelItemY > options.itemHeight / 2) {
								view.setSelection(view.getFirstVisiblePosition() + 1);
							} else {
								view.setSelection(view.getFirstVisiblePosition());
							}
						}
					}
					snapped = true;

					// Uses the window stored by the last onScroll call.
					applySelection(items, firstVisible, visibleCount);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.visibleCount = visibleItemCount;
				this.firstVisible = firstVisibleItem;
				onWheelScroll(items, adapter, firstVisibleItem, visibleItemCount);

			}
		});
		// Seeds the window before the first layout, so the first rows are styled as a
		// visibleItems-row window starting at 0.
		onWheelScroll(items, adapter, 0, options.visibleItems);
		wheelView.setAdapter(adapter);
		// Starts at a multiple of the list size near the middle of the range, so the top row shows
		// item 0.
		wheelView.setSelection((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % items.size());
	}

	/**
	 * Each scroll moves the window and rebinds the rows so the size, alpha and selected state
	 * follow the centre row.
	 */
	private void onWheelScroll(List<WheelItem> items, WheelAdapter adapter, int firstVisibleItem, int visibleItemCount) {
		KTLog.d("", "updateItems:firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount);
		adapter.setWindow(firstVisibleItem, visibleItemCount);
		adapter.notifyDataSetChanged();
	}

}
