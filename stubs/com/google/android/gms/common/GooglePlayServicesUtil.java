/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base is on Google's Maven, not
 * reachable here). This host has no Play services, so they are reported missing and the app uses JPush.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}
}
