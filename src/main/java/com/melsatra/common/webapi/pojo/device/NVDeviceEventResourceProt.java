/*
 * Plain enum of four protocol names, with no fields or behavior.
 */
package com.melsatra.common.webapi.pojo.device;

public enum NVDeviceEventResourceProt {
    S3,
    HTTP,
    HTTPS,
    FTP,
}
