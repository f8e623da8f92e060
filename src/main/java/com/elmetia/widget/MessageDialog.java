/*
 * Wraps a Dialog built from a caller's layout, whose optional title, message, content area and two
 * buttons are found by id and kept hidden until a setter fills them. Callers set texts and
 * listeners, then call show, which sizes the window width from the screen. A button tap runs that
 * button's listener and then dismiss, which tells the DialogListener. A ButtonFilter can refuse a
 * tap so the dialog stays open.
 */
package com.elmetia.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elmetia.sdk.R;

public class MessageDialog implements View.OnClickListener {
	public interface ButtonFilter {
		boolean shouldHandleButton(int buttonIndex);
	}

	public interface DialogListener {
		void onDialogShow(MessageDialog dialog);

		void onDialogDismiss(MessageDialog dialog);
	}

	private Dialog dialog;
	private int displayMode;
	private TextView titleView;
	private TextView messageView;
	private View positiveButton;
	private View negativeButton;
	private Context context;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener positiveListener;
	private ViewGroup contentView;
	// 0: width from the shorter screen edge, 1: width from the screen width
	private int widthMode = 0;
	private DialogListener listener;
	private ButtonFilter filter;
	private View titleContainer;

	/**
	 * A null title is ignored, leaving the title as it was; the title container is optional in the
	 * layout.
	 */
	public void setTitle(String val) {
		if (val != null) {
			if (titleContainer != null) {
				titleContainer.setVisibility(View.VISIBLE);
			}
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(val);
		}
	}

	public void setTitle(int strId) {
		setTitle(context.getString(strId));
	}

	public void setMessage(String val) {
		if (val != null) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(val);
		}
	}

	public void setMessage(int strId) {
		setMessage(context.getString(strId));
	}

	/**
	 * The layout must contain the positive button id; a button that is not a TextView only becomes
	 * visible. A null listener is allowed, and the tap then only dismisses.
	 */
	public void setPositiveButton(String label, DialogInterface.OnClickListener listener) {
		positiveButton.setVisibility(View.VISIBLE);
		if (positiveButton instanceof TextView) {
			((TextView) positiveButton).setText(label);
		}
		positiveListener = listener;
	}

	public void setPositiveButton(int strId, DialogInterface.OnClickListener listener) {
		setPositiveButton(context.getString(strId), listener);
	}

	/**
	 * Same rules as setPositiveButton, for the negative button id.
	 */
	public void setNegativeButton(String label, DialogInterface.OnClickListener listener) {
		negativeButton.setVisibility(View.VISIBLE);
		if (negativeButton instanceof TextView) {
			((TextView) negativeButton).setText(label);
		}
		negativeListener = listener;
	}

	public void setNegativeButton(int strId, DialogInterface.OnClickListener listener) {
		setNegativeButton(context.getString(strId), listener);
	}

	@SuppressWarnings("deprecation")
	public void show() {
		// onDialogShow runs before the window is sized or shown.
		if (listener != null) {
			listener.onDialogShow(this);
		}
		switch (displayMode) {
		case 0:
		case 1: {
			Window wnd = dialog.getWindow();
			WindowManager.LayoutParams lp = wnd.getAttributes();

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			switch (widthMode) {
			case 0:
				// Widths are raw pixels: on a 1080x1920 screen mode 0 gives min(1080, 1920) - 28 =
				// 1052 and mode 1 gives 1080 - 20 = 1060; the height stays as the window
				// attributes had it.
				width = Math.min(width, height) - 28;
				lp.width = width;
				break;
			case 1:
				width = width - 20;
				lp.width = width;
				break;
			}
			wnd.setAttributes(lp);
		}
			break;
		}
		// A tap outside the window does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Only closing through this method reaches onDialogDismiss; the Dialog closing by itself, such
	 * as on back, does not call it.
	 */
	public void dismiss() {
		dialog.dismiss();
		if (listener != null) {
			listener.onDialogDismiss(MessageDialog.this);
		}
	}

	@SuppressLint("InflateParams")
	private void init(Context context, int style) {
		this.context = context;
		dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own background be all that shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View rootView = LayoutInflater.from(this.context).inflate(style, null);
		dialog.setContentView(rootView);
		titleContainer = rootView.findViewById(R.id.lanvotec_dialog_title_container);
		titleView = (TextView) rootView.findViewById(R.id.lanvotec_dialog_title);
		messageView = (TextView) rootView.findViewById(R.id.lanvotec_dialog_message);
		contentView = (ViewGroup) rootView.findViewById(R.id.lanvotec_dialog_contentview);
		positiveButton = rootView.findViewById(R.id.lanvotec_dialog_positive_button);
		if (positiveButton != null) {
			positiveButton.setOnClickListener(this);
			positiveButton.setOnTouchListener(new ButtonTouchListener());
		}
		negativeButton = rootView.findViewById(R.id.lanvotec_dialog_negative_button);
		if (negativeButton != null) {
			negativeButton.setOnClickListener(this);
			negativeButton.setOnTouchListener(new ButtonTouchListener());
		}
	}

	public MessageDialog(Context context, int styleId) {
		init(context, styleId);
		// Runs after init so every optional part starts hidden and no button listener is left set.
		resetViews();
	}

	private void resetViews() {
		if (titleContainer != null) {
			titleContainer.setVisibility(View.GONE);
		}
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
			titleView.setText(null);
		}
		if (messageView != null) {
			messageView.setVisibility(View.GONE);
			messageView.setText(null);
		}
		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}
		if (positiveButton != null) {
			positiveButton.setVisibility(View.GONE);
		}
		if (negativeButton != null) {
			negativeButton.setVisibility(View.GONE);
		}
		positiveListener = null;
		negativeListener = null;
	}

	@Override
	public void onClick(View v) {
		if (v == positiveButton) {
			if (filter == null || filter.shouldHandleButton(0)) {
				if (positiveListener != null) {
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
				MessageDialog.this.dismiss();
			}
		} else if (v == negativeButton) {
			if (filter == null || filter.shouldHandleButton(1)) {
				if (negativeListener != null) {
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
				MessageDialog.this.dismiss();
			}
		}

	}
}
