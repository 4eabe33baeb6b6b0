/*
 * Holds a credential bundle of key ID, secret, token, region and expiry, mapped to the JSON keys
 * KID, KSecret, token, region and expires.
 */
package com.melsatra.common.webapi.pojo.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVUserAWSCredential {
    @JsonProperty("KID")
    public String keyID;

    @JsonProperty("KSecret")
    public String keySecret;

    @JsonProperty("token")
    public String token;

    @JsonProperty("region")
    public String region;

    @JsonProperty("expires")
    public long expires;

    /**
     * The no-argument constructor lets Jackson create the object before it sets the fields; the
     * other constructor fills all five fields at once.
     */
    public NVUserAWSCredential() {}

    public NVUserAWSCredential(String keyID, String keySecret, String token, String region, long expires) {
        this.keyID = keyID;
        this.keySecret = keySecret;
        this.token = token;
        this.region = region;
        this.expires = expires;
    }
}
