/*
 * Five constants whose ordinal() values follow declaration order, so inserting or reordering
 * entries shifts them.
 */
package com.melsatra.common.webapi.api.pojo;

public enum NVRestAPIReturnErrorCode {
    UNKNOWN,
    TOKEN_INVALID,
    CREDENTIAL_INVALID,
    NETWORK_ERROR,
    BUSINESS_ERROR
}
