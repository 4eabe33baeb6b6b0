/*
 * Stand-in for JPush's TagAliasCallback (JPush 2.x Android SDK, not served by any registry here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int resultCode, String alias, Set<String> tags);
}
