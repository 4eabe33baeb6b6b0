/*
 * Checked exception for failed REST calls that carries the API error code and the raw return
 * result next to the message; the constructor checks neither value, so either may be null.
 */
package com.melsatra.clientj.webapi.exception;

import com.belvenix.util.common.ReturnResult;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;

public class NVAPIException extends Exception {
    private NVRestAPIReturnErrorCode    returnErrorCode;
    private ReturnResult                returnResult;

    public NVAPIException(NVRestAPIReturnErrorCode returnErrorCode, ReturnResult returnResult, String message) {
        super(message);
        this.returnErrorCode = returnErrorCode;
        this.returnResult = returnResult;
    }

    public NVRestAPIReturnErrorCode getReturnErrorCode() {
        return returnErrorCode;
    }

    public ReturnResult getReturnResult() {
        return returnResult;
    }
}
