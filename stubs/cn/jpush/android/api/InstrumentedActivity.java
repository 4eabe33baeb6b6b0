/*
 * Stand-in for JPush's InstrumentedActivity (JPush 2.x Android SDK, not served by any registry here).
 * A plain Activity: the real one only reports the page to JPush's statistics.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
