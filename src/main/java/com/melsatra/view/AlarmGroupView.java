/*
 * Header row of the expandable alarm list. It shows the alarm's date and time, derived from its
 * alarm ID, and a checkbox that marks the whole group for deletion. Clicking the checkbox flips
 * the board's needDel flag and asks the parent adapter to update its delete button, so setParent
 * must be called first.
 */
package com.melsatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.adapter.AlarmExpandListAdapter;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.misc.ExpandlistviewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmGroupView extends LinearLayout {
	TextView textView;
	CheckBox delBox;
	Context context;
	NVDeviceNode node;
	private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

	private AlarmExpandListAdapter pAdapter;
	public AlarmGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AlarmGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public AlarmGroupView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	public void setParent(AlarmExpandListAdapter pAdapter) {
		this.pAdapter = pAdapter;
	}
	public void setData(final ExpandlistviewItem board, NVDeviceNode node) {
		if (board != null) {
			textView = (TextView) findViewById(R.id.group_tv);
			// The ID is parsed twice, once for each formatter. An ID that fails to parse yields 0,
			// so the label shows the start of the epoch in the local time zone.
			textView.setText(sdfDate.format(new Date(getTime(board.getNVDeviceAlarm().alarmID)))+" "+
					sdfTime.format(new Date(getTime(board.getNVDeviceAlarm().alarmID))));
			delBox = (CheckBox) findViewById(R.id.event_remove_cb);

			delBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (board.needDel) {
						board.needDel = false;
					} else {
						board.needDel = true;
					}
					delBox.setChecked(board != null ? board.needDel : false);
					pAdapter.setDelBtnState();
				}
			});

			// INVISIBLE rather than GONE keeps the header's layout the same in both modes.
			if (board.modeDel) {
				delBox.setVisibility(View.VISIBLE);
			} else {
				delBox.setVisibility(View.INVISIBLE);
			}
			delBox
					.setChecked(board != null ? board.needDel
							: false);
		}
	}
	// Parses an id of the form yyyyMMddHHmmss into epoch milliseconds
	public long getTime(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		try {
			// The long is written out in decimal and parsed by a default, lenient
			// SimpleDateFormat. A ParseException is logged and mapped to 0 below.
			date = simpleDateFormat.parse(time+"");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date !=null?date.getTime():0;
	}
}
