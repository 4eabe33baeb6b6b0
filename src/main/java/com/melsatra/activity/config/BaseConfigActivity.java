/*
 * Base activity for add and configure screens; it sets the shared navigation bar title and hides
 * its next button.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obbelio.R;

/**
 * 添加/配置页面的基类：setConfig() 在 setContentView 之后设置共用的导航栏
 */
public class BaseConfigActivity extends Activity {

	/**
	 * Call only after setContentView with a layout holding navbar_label_tv and
	 * navbar_next_button_tv; otherwise findViewById returns null and this throws.
	 */
	protected void setConfig() {
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.navbar_label_addcamera_str);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
	}
}
