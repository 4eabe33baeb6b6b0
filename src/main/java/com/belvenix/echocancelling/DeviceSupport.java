/*
 * Supplies echo-cancelling parameters: frame size, delay, filter length and playback ratio.
 * Calibrated values are read as JSON from default SharedPreferences under KEY_STORE_PARAMS, and
 * the remote entry is preferred over the local one. Defaults are used when neither entry exists or
 * the JSON cannot be parsed. getSupportParams then shortens the delay by half the filter length
 * before handing the values out.
 */
package com.belvenix.echocancelling;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DeviceSupport {
    private static final float DEFAULT_RATIO = 0.7f;
    private static final int DEFAULT_DELAY = 1800;
    private static final int DEFAULT_FRAMESIZE = 160;
    private static final int DEFAULT_FILTER = 800;
    public static final String KEY_STORE_PARAMS = "key_store_params";

    public static Params getDefaultParams() {
        return new Params(DEFAULT_FRAMESIZE, DEFAULT_DELAY, DEFAULT_FILTER, DEFAULT_RATIO);
    }

    public static Params getSupportParams(Context context) {
        Params params = getStoredParams(context);
        if (params == null) params = getDefaultParams();
        // Each call works on a freshly built object, so the reduction never accumulates. With the
        // defaults, 1800 - 800 × 0.5 = 1400, and the double result is truncated back to int.
        params.delay -= params.filterLength * 0.5;
        return params;
    }

    private static Params getStoredParams(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when the key is absent or its JSON is malformed.
        StoredParams storedParams = StoredParams.fromJson(sp.getString(KEY_STORE_PARAMS, null));
        Params p = null;
        if (storedParams != null) {
            if (storedParams.remoteParam != null) {
                p = storedParams.remoteParam;
            } else if (storedParams.localParam != null) {
                p = storedParams.localParam;
            }
        }
        return p;
    }

    public static class Params {
        public int frameSize;
        public int delay;
        public int filterLength;
        public float playbackRatio;

        /**
         * Used for calibration results, which measure only delay and ratio. Frame size and filter
         * take the defaults, 160 and 800.
         */
        public Params(int delay, float rate) {
            this(DEFAULT_FRAMESIZE, delay, DEFAULT_FILTER, rate);
        }

        public Params(int frameSize, int delay, int filterLentgh, float rate) {
            this.frameSize = frameSize;
            this.delay = delay;
            this.filterLength = filterLentgh;
            this.playbackRatio = rate;
        }
    }

    /**
     * Persisted form with two slots, either of which may be null.
     * Standardization.saveStandardization writes them and getStoredParams reads them.
     */
    public static class StoredParams {
        public Params localParam;
        public Params remoteParam;

        private static Gson gson;

        public String toJson() {
            Gson gson = getGson();
            return gson.toJson(this);
        }

        public static StoredParams fromJson(String str) {
            StoredParams params = null;
            if (str != null) {
                Gson gson = getGson();
                try {
                    // The exception is swallowed and params stays null, so callers fall back as if
                    // nothing were stored.
                    params = gson.fromJson(str, StoredParams.class);
                } catch (JsonSyntaxException sex) {
                }
            }

            return params;
        }

        public static Gson getGson() {
            // One Gson instance is built on first use and then reused for both directions.
            if (gson == null) {
                gson = new Gson();
            }
            return gson;
        }
    }

}
