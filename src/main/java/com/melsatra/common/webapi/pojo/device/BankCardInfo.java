/*
 * Carries a card number and brand as JSON fields. The no-argument constructor lets Jackson create
 * the object and then set the public fields.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BankCardInfo {
    @JsonProperty("cardNumber")
    public String cardNumber;
    
    @JsonProperty("cardBrand")
    public String cardBrand;
    
    public BankCardInfo() {
    }
    
    public BankCardInfo(String cardNumber, String cardBrand) {
        this.cardNumber = cardNumber;
        this.cardBrand = cardBrand;
    }
}
