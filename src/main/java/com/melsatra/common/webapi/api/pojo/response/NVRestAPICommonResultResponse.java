/*
 * Carries the status part common to REST replies: a result written under "ret", a message under
 * "msg", and an error code that stays out of the JSON and is seen only by Java code holding the
 * object.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvenix.util.common.ReturnResult;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICommonResultResponse {

    /**
     * NUMBER_INT asks Jackson to write this value as a JSON integer rather than as a string.
     */
    @JsonProperty("ret")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public ReturnResult result;

    @JsonProperty("msg")
    public String message;

    /**
     * Skipped for both reading and writing, so a reply read from JSON always keeps the
     * BUSINESS_ERROR default.
     */
    @JsonIgnore
    public NVRestAPIReturnErrorCode code = NVRestAPIReturnErrorCode.BUSINESS_ERROR;

    /**
     * Jackson uses this when reading; result starts as OK and message stays null until the JSON
     * fills them.
     */
    public NVRestAPICommonResultResponse() {
        this.result = ReturnResult.OK;
    }

    public NVRestAPICommonResultResponse(NVRestAPIReturnErrorCode code, ReturnResult result, String message) {
        this.code = code;
        this.result = result;
        this.message = message;
    }
}
