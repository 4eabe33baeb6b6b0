/*
 * Help popup that wraps a PopupWindow, built in one of two ways: around a caller's view at full
 * parent size, or around a default layout that shows a text string at screen width over a
 * translucent dark background. show toggles the popup as a drop-down under an anchor view.
 * setDismissListener, isShowing and dissmiss pass straight through to the same window.
 */
package com.melsatra.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbelio.R;

public class HelpPopuoMeum {

	Activity context;

	LayoutInflater inflate;
	View view;
	TextView help_tv;
	PopupWindow popupWindow;

	public HelpPopuoMeum(Activity activity, View view) {
		setContentView(activity, view);
	}

	public HelpPopuoMeum(Activity activiaty, String helpStr) {
		setContentDefaultView(activiaty, helpStr);
	}

	private void setContentView(Activity activity, View v) {
		this.context = activity;
		this.view = v;
		// The window is created only once per instance, so later configuration keeps the first
		// content and size.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(null);

	}

	private void setContentDefaultView(Activity activiaty, String helpStr) {
		this.context = activiaty;
		inflate = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.help_meum_layout, null);
		help_tv = (TextView) view.findViewById(R.id.help_tv);
		// Concatenating with "" turns a null helpStr into the text "null".
		help_tv.setText("" + helpStr);
		setConfig();
	}

	private void setConfig() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int heightPixels = dm.heightPixels;
		int wide = dm.widthPixels;
		// In ARGB 0xb0000000 is black with alpha 0xb0, 176 of 255, or about 69% opacity.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, wide,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(dw);
	}

	public void setDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	// Toggles the popup below the given view
	public void show(View dropDownView) {

		// setConfig runs on every show. It also replaces the null background that a
		// caller-supplied view starts with, because the window already exists and is not
		// recreated.
		setConfig();

		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(dropDownView);
		} else {
			popupWindow.dismiss();
		}

	}

}
