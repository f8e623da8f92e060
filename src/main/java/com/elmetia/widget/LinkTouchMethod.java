/*
 * Lets ClickableSpans in a TextView respond to touch: a down over a link selects the span's text,
 * an up clicks it, and a widget implementing ClickCallback is told both times. Other actions, and
 * touches off a link, go to Touch for scrolling.
 */
package com.elmetia.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMethod extends LinkMovementMethod {
	interface ClickCallback {
		void onLinkClick();
	}

	public static LinkTouchMethod getInstance() {
		if (instance == null)
			instance = new LinkTouchMethod();

		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();

		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			handled = Touch.onTouchEvent(widget, buffer, event);
		} else {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Turns view coordinates into layout coordinates by removing padding and adding the
			// scroll offset, then maps them to a line and character offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					// Only the first span at the offset is used when spans overlap.
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}
				if (widget instanceof ClickCallback) {
					((ClickCallback) widget).onLinkClick();
				}
				handled = true;
			} else {
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				// Off a link the event is reported as not handled.
				handled = false;
			}
		}

		return handled;
	}

	static LinkTouchMethod instance;
}
