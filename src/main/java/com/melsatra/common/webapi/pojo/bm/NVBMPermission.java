/*
 * Back-office permission flags that are written to JSON as integers.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Each constant is written as its ordinal, for example P_DEBUG 0, P_ROOT 1 and
 * P_WRITE_CLIENT_VERSION 14, so the order must stay fixed.
 */
@JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
public enum NVBMPermission {
    P_DEBUG,
    P_ROOT,
    P_BMACCOUNT_ADMIN,
    P_READ_MEMBER,
    P_WRITE_MEMBER,
    P_READ_DEVICE,
    P_WRITE_DEVICE,
    P_READ_DEVICE_2,
    P_WRITE_DEVICE_2,
    P_READ_DEVICE_3,
    P_WRITE_DEVICE_3,
    P_READ_APP_DISTRIBUTOR,
    P_WRITE_APP_DISTRIBUTOR,
    P_READ_CLIENT_VERSION,
    P_WRITE_CLIENT_VERSION;
}
