/*
 * A plain request holder whose public fields describe an AWS token request.
 */
package com.melsatra.common.webapi.pojo;

public class AWSTokenRequest {
    public long userID;
    public String username;
    public int durationSeconds;
    public String region;
    public String bucketName;
    public String policyType;
}
