/*
 * Wraps a list of BankCardInfo under the key "cards".
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.BankCardInfo;

import java.util.List;

public class NVRestAPIGetBankCardsResponse {
    @JsonProperty("cards")
    public List<BankCardInfo> cards;

    public NVRestAPIGetBankCardsResponse() {}

    public NVRestAPIGetBankCardsResponse(List<BankCardInfo> cards) {
        this.cards = cards;
    }
}
