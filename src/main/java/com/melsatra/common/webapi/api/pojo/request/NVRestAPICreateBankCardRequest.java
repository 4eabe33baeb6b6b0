/*
 * Jackson-mapped request body describing a bank card by number, token and brand, with JSON keys
 * equal to the field names. It lacks ignoreUnknown, so extra keys fail deserialization under
 * default mapper settings.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NVRestAPICreateBankCardRequest {

    @JsonProperty(value = "cardNumber")
    public String cardNumber;

    @JsonProperty(value = "token")
    public String token;

    @JsonProperty(value = "cardBrand")
    public String cardBrand;

    public NVRestAPICreateBankCardRequest() {}

    public NVRestAPICreateBankCardRequest(String cardNumber, String token, String cardBrand) {
        this.cardNumber = cardNumber;
        this.token = token;
        this.cardBrand = cardBrand;
    }
}
