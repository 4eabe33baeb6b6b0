/*
 * Holds permission name strings as constants in a nested permission class.
 */
package com.obbelio;

public final class Manifest 
{
	public static final class permission {
		public static final String C2D_MESSAGE = "com.obbelio.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE = "com.obbelio.permission.JPUSH_MESSAGE";
	}
}
