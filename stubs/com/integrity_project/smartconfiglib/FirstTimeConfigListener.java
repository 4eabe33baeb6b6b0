/*
 * Stand-in for the listener of TI's CC3x SmartConfig library (not served by any registry here); see FirstTimeConfig.
 */
package com.integrity_project.smartconfiglib;

public interface FirstTimeConfigListener {

	enum FtcEvent {
		FTC_ERROR, FTC_SUCCESS, FTC_TIMEOUT
	}

	void onFirstTimeConfigEvent(FtcEvent event, Exception e);
}
