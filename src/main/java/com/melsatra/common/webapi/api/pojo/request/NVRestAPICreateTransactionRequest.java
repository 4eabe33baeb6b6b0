/*
 * Jackson-mapped payment transaction request holding amount, card number, device ID, token and two
 * enums for service period and usage. No constructor is declared, so fields are assigned after the
 * implicit no-arg constructor.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvenix.transaction.SERVICE_PERIOD;
import com.belvenix.transaction.USAGE;

public class NVRestAPICreateTransactionRequest {

    @JsonProperty(value = "amount")
    public float amount;

    @JsonProperty(value = "cardNumber")
    public String cardNumber;

    @JsonProperty(value = "deviceID")
    public long deviceID;

    /**
     * The NUMBER_INT shape makes Jackson write and read the enum as its ordinal index, unless the
     * enum defines its own value mapping; reordering constants would then shift wire values. The
     * same applies to usage.
     */
    @JsonProperty(value = "period")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public SERVICE_PERIOD period;

    @JsonProperty(value = "token")
    public String token;

    @JsonProperty(value = "usage")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public USAGE usage;

}
