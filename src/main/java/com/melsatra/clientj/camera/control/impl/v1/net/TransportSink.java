/*
 * Receives each data block from a TransportChannel's reader thread, and the loss of its
 * connection.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

public interface TransportSink {
    public void onDataReceived(byte[] data, TransportChannel channel);
    public void onConnectionLost();
}
