/*
 * RelativeLayout base that adds a centered large progress bar and a centered text view on top of
 * its content, with methods to show or hide each one. The progress bar is visible from
 * construction until dissmissProgressBar runs, and the text view starts empty.
 */
package com.melsatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingRelativeLayout extends RelativeLayout {

	ProgressBar pb;
	TextView textView;

	public LoadingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		
	}

	public LoadingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}

	public LoadingRelativeLayout(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		pb = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// Both overlays share one params object, centered in the parent.
		RelativeLayout.LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(CENTER_IN_PARENT);
		addView(pb, p);
		addView(textView, p);
	}
	public void showProgressBar(){
		// bringToFront moves the progress bar above children that were added after it.
		pb.bringToFront();
		pb.setVisibility(View.VISIBLE);
	}
	public void dissmissProgressBar(){
		pb.setVisibility(View.GONE);
	}
	public void showText(String text,int color){
		textView.bringToFront();
		textView.setVisibility(View.VISIBLE);
		textView.setTextColor(color);
		textView.setText(text);
	}
	public void dissmissText(){
		textView.setVisibility(View.GONE);
	}
	
	

}
