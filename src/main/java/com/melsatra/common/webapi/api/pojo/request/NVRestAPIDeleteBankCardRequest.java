/*
 * Jackson-mapped request naming one bank card by number under "cardNumber"; it lacks
 * ignoreUnknown, so extra keys fail by default.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NVRestAPIDeleteBankCardRequest {

    @JsonProperty(value = "cardNumber")
    public String cardNumber;

    public NVRestAPIDeleteBankCardRequest(){}

    public NVRestAPIDeleteBankCardRequest(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
