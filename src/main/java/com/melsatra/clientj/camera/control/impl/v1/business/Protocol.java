/*
 * Holds the numeric codes for network packet types (NPT_*) and camera command types (CPT_*), and
 * splits raw incoming bytes into a ProtocolPacket. An incoming packet is read as a one-byte type,
 * a two-byte payload size and that many payload bytes. The CPT_* codes appear as the first payload
 * byte of the NPT_CAMERA packets built by CameraProtocol.getCameraCommand.
 */
package com.melsatra.clientj.camera.control.impl.v1.business;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Protocol {

    // Network packet types
    public static final int NPT_SERVER      = 0x01;
    public static final int NPT_CAMERA      = 0x02;
    public static final int NPT_EXCEPTION   = 0x03;
    public static final int NPT_VIDEO_DATA  = 0x04;
    public static final int NPT_AUDIO_DATA  = 0x05;
    public static final int NPT_NVR_COMMAND = 0x06;
    public static final int NPT_SENSOR_DATA = 0x08;

    /**
     * Several of these codes equal the literals used by CameraProtocol's make*Cmd builders: 0x42,
     * 0x50, 0x51 and 0x52.
     */
    public static final int CPT_CAMERA_INFO          = 0x00;
    // SD card state
    public static final int CPT_SDCARD_STATE         = 0x01;
    public static final int CPT_VIDEO_INFO           = 0x10;
    public static final int CPT_VIDEO_STATUS         = 0x11;
    public static final int CPT_VIDEO_SELECT         = 0x12;
    public static final int CPT_REPLAY_START_TIME    = 0x17;
    public static final int CPT_VIDEO_START          = 0x13;
    public static final int CPT_VIDEO_PAUSE          = 0x14;
    public static final int CPT_VIDEO_STOP           = 0x15;
    public static final int CPT_VIDEO_END            = 0x16;
    // Read WIFI state
    public static final int CPT_WIFI_INFO            = 0x30;
    // Configure WIFI
    public static final int CPT_WIFI_CONFIGURE       = 0x31;
    public static final int CPT_SENSOR_TEMPRATURE    = 0x80;
    public static final int CPT_SENSOR_HUMIDITY      = 0x81;
    // Firmware update
    public static final int CPT_FIRMWARE_UPDATE      = 0x21;
    public static final int CPT_FIRMWARE_INFO        = 0x20;
    public static final int CPT_CONTROL_PLAY_MUSIC   = 0x42;
    // System control
    public static final int CPT_CONTROL_RESTART_CAMERA = 0x40;
    public static final int CPT_CONTROL_RESTART_SYSTEM = 0x41;
    // Motor and light control
    public static final int CPT_CONTROL_DRIVE_PTZ = 0x50;
    public static final int CPT_CONTROL_DRIVE_MOTO1 = 0x51;
    public static final int CPT_NIGHTLIGHT_CONTROL = 0x52;
    // Flip
    public static final int CPT_FLIP_CONTROL = 0x53;

    /**
     * For example, 02 00 03 followed by three more bytes gives type 2 (NPT_CAMERA) and a
     * three-byte payload, and any bytes after the payload are ignored. The size is read signed, so
     * zero, or a size of 0x8000 and up, throws ProtocolException. A packet with fewer bytes than
     * the size throws EOFException.
     */
    public static ProtocolPacket readPacket(byte[] packet) throws ProtocolException, IOException {
        DataInputStream is = new DataInputStream(new ByteArrayInputStream(packet));

        ProtocolPacket pkt = new ProtocolPacket();
        int type = is.readUnsignedByte();

        int payloadSize = is.readShort();
        if(payloadSize <= 0) {
            throw new ProtocolException("The payload size must not be greater than zero: " + payloadSize + ":" + type);
        }
        byte[] payload = new byte[payloadSize];
        is.readFully(payload);

        pkt.setType(type);
        pkt.setPayload(payload);

        return pkt;
    }

    public static void writePacket(DataOutputStream os, ProtocolPacket pkt) throws ProtocolException, IOException {
    }

    public static ProtocolException getException(byte[] payload) {
        // The first two bytes form a big-endian error code, so 0x01 0x02 gives 258, and the
        // payload needs at least two bytes. The message decodes the whole payload, code bytes
        // included.
        int code = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
        return new ProtocolException(code, new String(payload));
    }
}
