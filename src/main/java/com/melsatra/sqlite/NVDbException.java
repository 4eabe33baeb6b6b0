/*
 * Checked exception that carries an integer type code, which getErrorString turns into a localized
 * message.
 */
package com.melsatra.sqlite;

import android.content.Context;

import com.melsatra.client.sdkandroid2.R;

public class NVDbException extends Exception {

    public static final int TYPE_SD_CARD_NOT_AVAILABLE = 1;
    private int type = 0;
    
    public NVDbException(int type) {
        super();
        this.type = type;
    }
    
    public String getErrorString(Context context) {
        String str = "error";
        // The only mapped code is TYPE_SD_CARD_NOT_AVAILABLE. Any other code, including the
        // default 0, falls through and returns the literal "error".
        switch (type) {
        case TYPE_SD_CARD_NOT_AVAILABLE:
            str = context.getString(R.string.setting_sd_card_unavailbale);
            break;
        }
        return str;
    }
    
    public String toString() {
        return super.toString();
    }
    
}
