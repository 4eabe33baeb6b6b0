/*
 * Welcome page offering local use or an account; it holds only static fields: an instance
 * reference and two flags that start true.
 */
package com.melsatra.activity.account;

import android.app.Activity;

/**
 * 欢迎页 2: 本地使用或使用账户
 */
public class Guide02Activity extends Activity {

    public static Guide02Activity instanc = null;
    public static boolean isFirestLocal = true;
    public static boolean isFirstAccount = true;
}
