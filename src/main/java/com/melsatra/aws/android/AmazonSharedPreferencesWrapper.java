/*
 * Stores and reads a temporary AWS session (access key, secret key, session token and expiration)
 * as string entries in a caller-supplied SharedPreferences. Each value is written with its own
 * synchronous commit. AmazonClientManager builds its S3 client from
 * getCredentialsFromSharedPreferences and uses areCredentialsExpired to decide whether the stored
 * keys are still usable.
 */
package com.melsatra.aws.android;

import android.content.SharedPreferences;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;

public class AmazonSharedPreferencesWrapper {
    private static final String LOG_TAG = AmazonSharedPreferencesWrapper.class.getSimpleName();

    private static final String AWS_ACCESS_KEY = "AWS_ACCESS_KEY";
    private static final String AWS_SECRET_KEY = "AWS_SECRET_KEY";
    private static final String AWS_SECURITY_TOKEN = "AWS_SECURITY_TOKEN";
    private static final String AWS_EXPIRATION_DATE = "AWS_EXPIRATION_DATE";

    /*******************************************************
     * 功能:清空本地变量和数据
     *******************************************************/
    public static void wipe(final SharedPreferences sharedPreferences) {
        // Writing null through putString removes the entry, so later reads return null.
        storeValueInSharedPreferences(sharedPreferences, AWS_ACCESS_KEY, null);
        storeValueInSharedPreferences(sharedPreferences, AWS_SECRET_KEY, null);
        storeValueInSharedPreferences(sharedPreferences, AWS_SECURITY_TOKEN, null);
        storeValueInSharedPreferences(sharedPreferences, AWS_EXPIRATION_DATE, null);
    }

    public static AWSCredentials getCredentialsFromSharedPreferences(SharedPreferences sharedPreferences) {
        String access_key = getValueFromSharedPreferences(sharedPreferences, AWS_ACCESS_KEY);
        String secret_key = getValueFromSharedPreferences(sharedPreferences, AWS_SECRET_KEY);
        String security_token = getValueFromSharedPreferences(sharedPreferences, AWS_SECURITY_TOKEN);
        // Entries that were never stored or were wiped come back as null inside the returned
        // credentials.
        return new BasicSessionCredentials(access_key, secret_key, security_token);
    }

    public static boolean areCredentialsExpired(SharedPreferences sharedPreferences) {
        boolean expired = true;
        String value = getValueFromSharedPreferences(sharedPreferences, AWS_EXPIRATION_DATE);
        // A missing expiration counts as expired.
        if (value != null) {
            // The value must be milliseconds since the epoch as decimal text; any other text makes
            // parseLong throw NumberFormatException.
            Long expiresDate = Long.parseLong(value);
            // Keeps a 90-second margin: with now = 1,000,000 ms, an expiry of 1,090,000 is still
            // valid but 1,089,999 is expired.
            if (expiresDate >= (System.currentTimeMillis() + 90000)) {
                expired = false;
            }
        }
        return expired;
    }

    public static void storeCredentialsInSharedPreferences(SharedPreferences sharedPreferences
            , String access_key, String secret_key, String security_token, String expiresDate) {
        storeValueInSharedPreferences(sharedPreferences, AWS_ACCESS_KEY, access_key);
        storeValueInSharedPreferences(sharedPreferences, AWS_SECRET_KEY, secret_key);
        storeValueInSharedPreferences(sharedPreferences, AWS_SECURITY_TOKEN, security_token);
        storeValueInSharedPreferences(sharedPreferences, AWS_EXPIRATION_DATE, expiresDate);
    }

    protected static void storeValueInSharedPreferences(SharedPreferences sharedPreferences, String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so storing a full set of credentials performs four separate
        // writes.
        editor.commit();
    }

    protected static String getValueFromSharedPreferences(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, null);
    }
}
