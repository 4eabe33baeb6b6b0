/*
 * Lists back-office operation types, and each trailing number equals the constant's ordinal().
 */
package com.melsatra.common.webapi.pojo.bm;

/**
 * Adding a constant anywhere but the end shifts the ordinals of every constant after it. Any
 * ordinal already saved would then name a different operation.
 */
public enum NVBMOperationType {
    OPT_UNKNOWN,                            // 0
    OPT_REGISTER,                           // 1
    OPT_LOGIN,                              // 2
    OPT_LOGOUT,                             // 3
    OPT_UPDATE_PASSWORD,                    // 4
    OPT_UPDATE_BMA_INFO,                       // 5
    OPT_ADD_BMA,                               // 6
    OPT_LOCK_BMA,                              // 7
    OPT_UNLOCK_BMA,                            // 8
    OPT_UNLOCK_BMA_2,                          // 9
    OPT_RESET_DEVICE_OWNER,                 // 10
    OPT_UPDATE_MEMBER_INFO,                  // 11
    OPT_UPDATE_MEMBER_INFO2,                        // 12
    OPT_UPDATE_DEVICE_INFO,                  // 13
    OPT_ADD_FIRMWARE_PATCH,                 // 14
    OPT_UPDATE_FIRMWARE_PATCH,              // 15
    OPT_UPDATE_BATCH_FIRMWARE_UPGRADE,       // 16
    OPT_UPDATE_INFO,                        // 17
    OPT_DISABLE_BMA,                           // 18
    OPT_NULL,                        // 19
    OPT_UPDATE_BMA_PASSWORD,                    // 20
    /**
     * The semicolon ends the constant list, so a new constant goes before it, after
     * OPT_UPDATE_DEVICE_PARAM, to keep the numbers 0 to 21 stable.
     */
    OPT_UPDATE_DEVICE_PARAM    ;               // 21

}
