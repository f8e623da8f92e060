/*
 * Builds a title bar in code as a horizontal LinearLayout. It adds a back text that closes the
 * given page, then a title that takes the spare width, then each button added to Options. Each
 * button goes either just after the back text or at the end of the row. Left-side buttons are each
 * inserted at index 1, so they end up in the reverse of the order they were added.
 */
package com.elmetia.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.fragment.BaseFragment;
import com.elmetia.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a page's title bar: a back button that closes the page, the title, and the added
 * buttons.
 */
public class TitleBarFactory {

    public static class Options {
        public String title;
        public boolean visible = true;
        /**
         * Each entry holds drawable resource, ClickAction, view id and leftSide in that order;
         * create reads them back by position with casts, so addButton and create must agree on
         * this order.
         */
        private final List<Object[]> buttons = new ArrayList<Object[]>();

        /** A button showing the drawable; on the left of the title when leftSide. */
        public void addButton(int drawableRes, ClickAction action, int id, boolean leftSide) {
            buttons.add(new Object[] { drawableRes, action, id, leftSide });
        }
    }

    public static View create(Context context, final BaseFragment page, Options options) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        // GONE rather than INVISIBLE, so a hidden bar takes no height in the page's column.
        bar.setVisibility(options.visible ? View.VISIBLE : View.GONE);

        TextView back = new TextView(context);
        back.setId(R.id.kt_title_back);
        back.setText(R.string.kt_back);
        back.setTextColor(Color.WHITE);
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the page's own close, which picks the Navigator or the hosting
                // ScreenNavigator.
                page.close(v.getContext());
            }
        });
        bar.addView(back);

        TextView title = new TextView(context);
        title.setId(R.id.kt_title);
        title.setText(options.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        // Width 0 with weight 1 makes the title fill the space between the back text and the
        // buttons, which pushes right-side buttons to the far end.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        for (Object[] button : options.buttons) {
            ImageButton view = new ImageButton(context);
            view.setImageResource((Integer) button[0]);
            view.setOnClickListener((ClickAction) button[1]);
            view.setId((Integer) button[2]);
            view.setBackgroundColor(Color.TRANSPARENT);
            // Example: back and title sit at 0 and 1. Left button A inserted at 1 gives back, A,
            // title. Left button B then gives back, B, A, title, and a right button C is appended
            // after the title.
            bar.addView(view, (Boolean) button[3] ? 1 : bar.getChildCount());
        }
        return bar;
    }
}
