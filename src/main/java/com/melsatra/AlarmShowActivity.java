/*
 * Shows an alarm image and, when the alarm's camera is known and is not a doorbell, offers a
 * button that replays that camera's recording from just before the alarm. goToAlarmShowActivity
 * packs the device id, event time, current image path, name and full path list into the intent. Of
 * these extras, onCreate reads back only the device id and the time.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbelio.R;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.app.DeviceType;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceNodeManager;

import java.io.Serializable;
import java.util.List;

public class AlarmShowActivity extends CaptureShareActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_show);
		init();
		// A missing extra yields 0, which takes the last branch and hides the replay button.
		deviceId = getIntent().getLongExtra("deviceId", 0);
		isFromLocalCamera = false;
		if (deviceId != 0) {
			node = NVDeviceNodeManager.getNVDevice(deviceId);
			if (node != null) {
				final long time = getIntent().getLongExtra("time", 0);
				findViewById(R.id.capture_opt_mail_id).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Makes this camera the app's current device before the replay opens.
						NVAppManager.getInstance().setCurrentDeviceNode(node, true);
						// Replay starts 60 * 1000 = 60000 ms, one minute, before the event time.
						PhoneVideoActivity.startActivityForReplay(AlarmShowActivity.this, time - 60 * 1000);
					}
				});
				if (DeviceType.isDoorBell(node.currentFirmware)) {
					findViewById(R.id.capture_opt_mail_id).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.capture_opt_mail_id).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.capture_opt_mail_id).setVisibility(View.GONE);
		}
	}


	Long deviceId;
	NVDeviceNode node;

	public static void goToAlarmShowActivity(long time, long deviceId, Activity activity, String currPath, String name, List<String> pathList) {
		Intent intent = new Intent(activity, AlarmShowActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("time", time);
		intent.putExtra("imagepath", currPath);
		intent.putExtra("imagename", name);
		// The cast only compiles the call; the list passed must itself be serializable, such as
		// the ArrayList built by the grid.
		intent.putExtra("imagepath_list", (Serializable) pathList);
		activity.startActivity(intent);
	}
}
