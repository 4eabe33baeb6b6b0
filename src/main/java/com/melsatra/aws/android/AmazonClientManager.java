/*
 * Owns one lazily built Amazon S3 client whose credentials are kept in the SharedPreferences
 * passed to the constructor. setCredentials builds the client directly from fresh keys, applies
 * the region and optional custom endpoint, then persists the keys. Once the client has been
 * cleared, the s3 accessors rebuild it from the stored keys. clearCredentials drops both the
 * cached client and the stored keys, while wipe clears only the stored keys.
 */
package com.melsatra.aws.android;

import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.melsatra.application.NVAppConfig;

public class AmazonClientManager {
    private static final String LOG_TAG = "AmazonClientManager";

    /**
     * Cache shared by the s3 accessors; null means the next s3 call rebuilds it from stored
     * credentials.
     */
    private AmazonS3Client s3Client = null;

    private SharedPreferences sharedPreferences = null;

    public AmazonClientManager(SharedPreferences settings) {
        sharedPreferences = settings;
    }

    public AmazonS3Client s3() {
        if (s3Client == null) {
            AWSCredentials credentials = AmazonSharedPreferencesWrapper.getCredentialsFromSharedPreferences(sharedPreferences);
            s3Client = withEndpoint(new AmazonS3Client(credentials));
        }
        return s3Client;
    }

    /**
     * Builds the client only when stored credentials are not expired; otherwise the stored keys
     * are cleared and, with no cached client, null is returned.
     */
    public AmazonS3Client s3(String userID, String identityToken) {
        if (s3Client == null) {
            if (validateCredentials(userID, identityToken)) {
                AWSCredentials credentials = AmazonSharedPreferencesWrapper.getCredentialsFromSharedPreferences(sharedPreferences);
                s3Client = withEndpoint(new AmazonS3Client(credentials));
            }
        }
        return s3Client;
    }

    /******************************************
     * @Function: 验证认证
     ******************************************/
    public boolean validateCredentials(String userID, String identityToken) {
        boolean credentialsRefreshed = false;

        // Expired or missing expiration data counts as expired, which clears the cache and stored
        // keys and returns false.
        if (AmazonSharedPreferencesWrapper.areCredentialsExpired(sharedPreferences)) {
            Log.i(LOG_TAG, "Credentials were expired.");
            clearCredentials();
        } else {
            credentialsRefreshed = true;
        }

        return credentialsRefreshed;
    }

    /*******************************************************
     * 功能:设置认证
     *******************************************************/
    public boolean setCredentials(String accesskey, String secretkey, String sessionToken, String expireDate, String region) {
        boolean credentialsSet = true;
        BasicSessionCredentials basicSessionCredentials = new BasicSessionCredentials(accesskey, secretkey, sessionToken);

        // Assigned before setRegion, because setRegion reaches the client through s3(), which
        // would otherwise build one from the previously stored keys.
        s3Client = new AmazonS3Client(basicSessionCredentials);
        setRegion(region);
        // Always followed by returning true; nothing in this method reports a failure.
        AmazonSharedPreferencesWrapper.storeCredentialsInSharedPreferences(sharedPreferences, accesskey, secretkey, sessionToken, expireDate);
        return credentialsSet;
    }

    /*******************************************************
     * 功能:删除认证
     *******************************************************/
    public void clearCredentials() {
        s3Client = null;
        wipe();
    }

    /*******************************************************
     * 功能:设置使用的区域
     *******************************************************/
    private void setRegion(String region) {
        s3().setRegion(RegionUtils.getRegion(region));
        // Applied after setting the region so a configured S3_ENDPOINT replaces the endpoint that
        // the region selected.
        withEndpoint(s3());
    }

    /*******************************************************
     * 功能:设置了 s3_endpoint 时使用该地址
     *******************************************************/
    private AmazonS3Client withEndpoint(AmazonS3Client client) {
        if (NVAppConfig.S3_ENDPOINT != null) {
            client.setEndpoint(NVAppConfig.S3_ENDPOINT);
        }
        return client;
    }

    /*******************************************************
     * 功能:清空本地变量和数据
     *******************************************************/
    public void wipe() {
        AmazonSharedPreferencesWrapper.wipe(sharedPreferences);
    }
}
