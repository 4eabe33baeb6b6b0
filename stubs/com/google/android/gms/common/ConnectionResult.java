/*
 * Stand-in for Google Play services' ConnectionResult (play-services-base is on Google's Maven, not reachable here).
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
