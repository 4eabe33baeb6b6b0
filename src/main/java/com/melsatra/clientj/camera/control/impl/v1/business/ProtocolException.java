/*
 * Checked exception for protocol errors that can carry a numeric code, such as the one
 * Protocol.getException reads from a payload.
 */
package com.melsatra.clientj.camera.control.impl.v1.business;

public class ProtocolException extends Exception {

    private static final long serialVersionUID = 2680119513130578784L;

    /**
     * Stays 0 unless the (int, String) constructor is used.
     */
    private int       code;

    public ProtocolException(int code, String string) {
        super(string);
        this.code = code;
    }

    public ProtocolException(String string) {
        super(string);
    }

    public ProtocolException(String msg, Throwable t) {
        super(msg, t);
    }

    public ProtocolException(Throwable t) {
        super(t);
    }

    public int getCode() {
        return code;
    }
}
