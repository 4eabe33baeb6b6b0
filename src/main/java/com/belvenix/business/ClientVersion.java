/*
 * Data holder with public fields; the LEVEL_ constants rise from 1 for minor to 3 for critical.
 */
package com.belvenix.business;

public class ClientVersion {
	public final static int  LEVEL_CRITICAL = 3;
	public final static int  LEVEL_MAJOR = 2;
	public final static int  LEVEL_MINOR = 1;
	
	public int versionCode;
	public String versionName;
	public String UCID;
	public int level;
	public String note;
}
