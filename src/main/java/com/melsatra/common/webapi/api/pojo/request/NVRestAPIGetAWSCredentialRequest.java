/*
 * Request choosing a credential type through the nested enum, plus a bucket and an event type.
 * Only bucket and eventType are mapped to JSON, under their field names, because the type key is
 * @JsonIgnore.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetAWSCredentialRequest {

    @JsonIgnore
    public String type;
    public String bucket;
    public int eventType;

    /**
     * With no arguments, the type defaults to t10's key.
     */
    public NVRestAPIGetAWSCredentialRequest() {
        type = NVGetAWSCredentialType.t10.key;
    }

    public NVRestAPIGetAWSCredentialRequest(NVGetAWSCredentialType type, String bucket, int eventType) {
        this.type = type.key;
        this.bucket = bucket;
        this.eventType = eventType;
    }

    public enum NVGetAWSCredentialType {
        t10("t10"),
        t11("t11"),
        t20("t20");

        /**
         * The key is private, yet the enclosing class reads it directly, which Java permits for
         * nested types.
         */
        private String key;
        NVGetAWSCredentialType(String key) {
            this.key = key;
        }
    }
}
