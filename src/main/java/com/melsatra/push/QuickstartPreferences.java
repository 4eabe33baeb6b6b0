package com.melsatra.push;

/**
 * Registration status for Google Cloud Messaging.
 */
public class QuickstartPreferences {

    /**
     * Becomes false to force a new GCM registration on the next bind.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
