/*
 * Builds a drop-down popup menu with three items from an inflated layout and forwards item taps to
 * a listener. The constructor inflates the view and creates the PopupWindow once. show toggles the
 * popup open or closed beside the anchor. Every way of closing it, including an item tap, reaches
 * the dismiss listener and so onDissmis.
 */
package com.melsatra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obbelio.R;

public class SelectPopupMeum implements View.OnClickListener{

	Activity context;
	View view;
	LayoutInflater inflate;
	PopupWindow popupWindow;
	onMeumItemClickListener listener;
	
	public SelectPopupMeum(Activity activity) {
		setContentView(activity);
	}
	
	public View findViewById(int viewid) {
		return view.findViewById(viewid);
	}

	private void setContentView(Activity activiaty) {
		context = activiaty;
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.select_popu_meum, null);
		setConfig();
		view.findViewById(R.id.setting_tv).setOnClickListener(this);
		view.findViewById(R.id.share_tv).setOnClickListener(this);
		view.findViewById(R.id.event_tv).setOnClickListener(this);
	}
	
	private void setConfig() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// The window is created only on the first call; later calls from show reapply focus and
		// background to the same window.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(listener!=null)
						listener.onDissmis();
				}
			});
		}
		// Being focusable together with having a background drawable lets a touch outside the
		// popup or the back key dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(dw);
	}

	public void setItemClickListener(onMeumItemClickListener listener) {
		this.listener=listener;
	}

	public void show(View v) {
		setConfig();
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(v);
		} else {
			popupWindow.dismiss();
		}
	}
	
	public void close() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void changeColor(View view){
		
	}
	
	@Override
	public void onClick(View v) {
		// Each item calls its listener method before dismissing, so onDissmis follows the item
		// callback.
		switch(v.getId())
		{
		case R.id.setting_tv:
			listener.onSettingClick();
			popupWindow.dismiss();
			break;
		case R.id.share_tv:
			listener.onShareClick();
			popupWindow.dismiss();
			break;
		case R.id.event_tv:
			listener.onEventClick();
			popupWindow.dismiss();
			break;
		}
	}

	public interface onMeumItemClickListener {
		public void onSettingClick();

		public void onShareClick();

		public void onEventClick();

		public void onDissmis();
	}

}
