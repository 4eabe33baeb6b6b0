/*
 * Layout that shows a badge with the number of cloud video items for a device. showAndReuestNum
 * creates an NVCloudVideoManager on first use, with AWS credentials read through NVBusinessUtilA,
 * and resets it to request the list. The callback then shows the item count next to the message_cb
 * checkbox, or hides the badge when the count is zero or the request fails.
 */
package com.melsatra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.manager.NVCloudVideoManager;

public class MessageViewLayout extends RelativeLayout{
	TextView textView;
	CheckBox messageCB;
	NVCloudVideoManager manager;
	public MessageViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		
	}

	public MessageViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}

	public MessageViewLayout(Context context) {
		super(context);
		initView(context);
	}
	private void initView(Context context){
		textView = new TextView(context);
		textView.bringToFront();
		// The badge starts hidden and appears only once a positive count arrives.
		textView.setVisibility(View.GONE);
		textView.setBackgroundResource(R.drawable.message_bg);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(context.getResources().getColor(R.color.c_white));
		textView.setTextSize(20);
		RelativeLayout.LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(textView, p);
	}
	public void showAndReuestNum(NVDeviceNode node){
		// The manager is created once and bound to the first node's deviceID; later calls with a
		// different node reuse it.
		if(manager==null){
			manager = new NVCloudVideoManager(new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(getContext())), node.deviceID);
		}
		manager.setRequestCallBack(callBack);
		// The callback is set before reset so that the list result reaches this view.
		manager.reset();
	}
	NVCloudVideoManager.onRequstCallBack callBack = new NVCloudVideoManager.onRequstCallBack() {
		
		@Override
		public void onUIStart() {
			
		}
		
		@Override
		public void onUIGetListScuess(NVServiceInfo info) {
			int data = manager.getNVClodVideoItemList().size();
			// UI updates are skipped when the hosting Activity is finishing.
			if(getContext() instanceof Activity){
				if(((Activity) getContext()).isFinishing()){
					return;
				}
			}
			if(data>0){
				setText(data+"");
			}else{
				dissmissText();
			}
		}
		
		@Override
		public void onUIError(NVAPIException e) {
			dissmissText();
		}
		
		@Override
		public void onUIDeleteScuess(Object deList) {
			
		}
	};
	// Shows the count as a badge on the top right of the message checkbox
	private void setText(String text){
		CheckBox cb = (CheckBox)findViewById(R.id.message_cb);
		// The badge is re-added with rules that pin it to the checkbox's top and right edges. If
		// message_cb is absent, it keeps its earlier placement.
		if(cb!=null){
			RelativeLayout.LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.ALIGN_TOP,R.id.message_cb);
			p.addRule(RelativeLayout.ALIGN_RIGHT,R.id.message_cb);
			removeView(textView);
			addView(textView, p);
		}
		
		textView.bringToFront();
		textView.setVisibility(View.VISIBLE);
		textView.setTextColor(getContext().getResources().getColor(R.color.c_white));
		textView.setText(text);
	}
	public void dissmissText(){
		textView.setVisibility(View.GONE);
	}
}
