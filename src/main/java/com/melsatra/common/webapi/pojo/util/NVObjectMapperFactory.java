/*
 * Hands out one shared Jackson ObjectMapper that skips JSON properties with no matching field
 * instead of failing on them.
 */
package com.melsatra.common.webapi.pojo.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class NVObjectMapperFactory {
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Every caller gets the same instance, so reconfiguring it changes parsing everywhere.
     */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}
