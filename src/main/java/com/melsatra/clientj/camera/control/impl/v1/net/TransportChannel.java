/*
 * Owns one NetViewSocket, set up with server, camera and user ids at construction, and runs a
 * reader thread that passes each received block to every registered sink. Calls must go connect,
 * then start; start throws if connect did not succeed. The loop ends on disconnect or when recv
 * returns null, and only in the second case does each sink get onConnectionLost, once.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data connection to a v1 camera over one NetViewSocket (LAN, UDP NAT or transfer server):
 * a reader thread hands each type-41 body to the sinks.
 */
public class TransportChannel implements Runnable {

    private NetViewSocket             socket;
    /**
     * Copy-on-write, so a sink added while the reader thread iterates does not disturb the loop.
     */
    private List<TransportSink>       sinks     = new CopyOnWriteArrayList<TransportSink>();
    private Thread                    thread;
    private volatile boolean          connected = false;
    private volatile boolean          running   = false;

    public TransportChannel(NetViewSocket socket, String srvAddr, int srvPort, String cameraId, String userId) {
        this.socket = socket;
        socket.setSrvIp(srvAddr);
        socket.setSrvPort(srvPort);
        socket.setCameraid(cameraId);
        socket.setUserid(userId);
    }

    public boolean connect() {
        connected = socket.connect(socket.getCameraid());
        return connected;
    }

    public void addSink(TransportSink sink) {
        sinks.add(sink);
    }

    public void start() throws NetViewException {
        if (!connected) {
            throw new NetViewException("Transport channel not connected");
        }
        running = true;
        thread = new Thread(this, "TransportChannel-" + socket.getCameraid());
        thread.start();
    }

    @Override
    public void run() {
        while (running) {
            byte[] data = socket.recv();
            if (data == null) {
                // Only a null that arrives while still running reports loss; after disconnect has
                // cleared running, the null from the closed socket ends the loop without
                // reporting.
                if (running) {
                    running = false;
                    for (TransportSink sink : sinks) {
                        sink.onConnectionLost();
                    }
                }
                break;
            }
            for (TransportSink sink : sinks) {
                sink.onDataReceived(data, this);
            }
        }
    }

    public int send(byte[] data) {
        return socket.send(data);
    }

    public void disconnect() {
        running = false;
        connected = false;
        // running is cleared before the socket closes, so the null recv that follows is not taken
        // as a lost connection.
        socket.close();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
