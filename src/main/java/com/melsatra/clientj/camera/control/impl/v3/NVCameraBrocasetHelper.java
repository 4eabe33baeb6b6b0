/*
 * Runs a timed UDP broadcast exchange in which a subclass supplies the JSON message to broadcast
 * and receives each JSON object that comes back. One call to brocastMsgToCamera opens a
 * broadcast-enabled socket and arms a timer that ends the search. It then starts a receiver thread
 * and a sender thread that share that socket and the searchRunning flag. The sender wraps the
 * subclass message in a command packet and sends it five times. The receiver decodes type-200
 * packets and hands each JSON object to onReciveMessage until the timer clears the flag, and
 * onStart runs after both threads are started.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

public abstract class NVCameraBrocasetHelper {
    /**
     * In seconds, and used whenever the caller asks for five seconds or less; it is multiplied by
     * 1000 when the timer is scheduled.
     */
    private static final int DEFAULT_SEARCH_TIMEOUT_IN_SECOND   = 15;

    private DatagramSocket   udpSocket;

    /**
     * Set true before the timer and threads start; only the timer task sets it back to false.
     */
    private boolean          searchRunning;                         // SCAN THREAD RUNNING ?
    private int              targetPort;
    private String           broadcastAdress;

    public NVCameraBrocasetHelper(int _targetPort, String _broadcastAdress) {
        targetPort = _targetPort;
        broadcastAdress = _broadcastAdress;
    }

    public void brocastMsgToCamera(int timeoutInSeconds) {
        // Any value of 5 or less, including zero and negatives, becomes 15, so 3 gives a 15-second
        // search while 6 is kept as is.
        if (timeoutInSeconds <= 5) {
            timeoutInSeconds = DEFAULT_SEARCH_TIMEOUT_IN_SECOND;
        }
        try {
            udpSocket = new DatagramSocket();
            udpSocket.setBroadcast(true);
            // The 5-second receive timeout stops receive() from blocking forever, so the receiver
            // re-checks searchRunning at least every five seconds; each timeout arrives as an
            // IOException that is printed, and the loop goes on.
            udpSocket.setSoTimeout(5000);
            System.out.println("LocalBind:" + udpSocket.getLocalSocketAddress().toString());
        } catch (SocketException e1) {
            e1.printStackTrace();
            // Without a socket nothing can be sent or received, so no timer or thread is started
            // and neither onStart nor onStop is called.
            return;
        }

        searchRunning = true;
        // Fires once after timeoutInSeconds * 1000 ms, e.g. 15 gives 15000 ms, and calls onStop on
        // the timer thread whether or not any replies arrived.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                searchRunning = false;
                onStop();
            }

        }, timeoutInSeconds * 1000);

        Thread recvThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] headbuff = new byte[1024];
                // One buffer and one packet object are reused for every receive on this thread.
                DatagramPacket headPacket = new DatagramPacket(headbuff, headbuff.length);

                while (NVCameraBrocasetHelper.this.searchRunning) {
                    try {
                        NVCameraBrocasetHelper.this.udpSocket.receive(headPacket);
                        System.out.println("UDPRecv:" + headPacket.getLength());
                        NetviewPacket pkt = NetviewPacket.parseFromBytes(headPacket.getData());

                        if (pkt != null && pkt.head.getHeadType() == 200) {
                            CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();

                            if (cmdpkt.decode(pkt)) {
                                if (cmdpkt.jsonArray != null) {

                                    for (int i = 0; i < cmdpkt.jsonArray.length(); i++) {
                                        JSONObject jsonObject = cmdpkt.jsonArray.getJSONObject(i);
                                        onReciveMessage(jsonObject);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Finish Recv Broadcast..");
            }

        });
        recvThread.start();

        Thread sendThread = new Thread(new Runnable() {

            @Override
            public void run() {
                CT2CA_CMD_PKT  cmdpkt  = new CT2CA_CMD_PKT();
                // onBrocastMessage is called once per search, on the sender thread, and its result
                // becomes the only element of the command array.
                cmdpkt.jsonArray = new JSONArray().put(onBrocastMessage());
                
                byte[] tosend = cmdpkt.encode().getAllBytes();
                try {
                    DatagramPacket datagramPacket = new DatagramPacket(tosend, tosend.length, new InetSocketAddress(broadcastAdress, targetPort));
                    int count = 0;
                    // Send the discovery packet 5 times, one second apart.
                    while (count++ < 5) {
                        NVCameraBrocasetHelper.this.udpSocket.send(datagramPacket);
                        System.out.println("Broadcast discovery pkt sent..:" + count);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("Finish Send Broadcast..");
            }
        });
        sendThread.start();

        onStart();
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onReciveMessage(JSONObject jsonObject);

    protected abstract JSONObject onBrocastMessage();

}
