/*
 * Builds outgoing camera command packets and parses camera reply payloads. Every builder assembles
 * its fields as bytes and passes them to getCameraCommand, which prefixes a one-byte command code
 * and wraps the result in a ProtocolPacket of type NPT_CAMERA. The readers walk a payload field by
 * field in a fixed order and fill VideoChannel, FirmwareInfo or WifiInfo objects, so each reader's
 * field order must match the reply layout. Stream-written numbers are big-endian, and strings in
 * both directions use a two-byte length prefix followed by bytes in the platform default charset.
 */
package com.melsatra.clientj.camera.control.impl.v1.business;

import com.belvenix.util.common.NetviewType;
import com.melsatra.clientj.camera.control.impl.v1.media.VideoChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraProtocol {

    /**
     * Reads a one-byte channel count, then one record per channel. Each record has 11 fixed bytes:
     * id 1, framerate 1, width 2, height 2, bitrate 4 and type 1. Non-live types add 20 bytes of
     * duration, start and end, and audio types add five ints (20 bytes), so type 0 takes 11 bytes,
     * type 3 takes 31 and type 4 takes 51. The count is a signed byte, so a negative value yields
     * an empty list. If the payload ends early, the IOException is swallowed and the channels
     * completed so far are returned.
     */
    public static List<VideoChannel> readChannelInfo(byte[] payload) throws ProtocolException {
        DataInputStream is = new DataInputStream(new ByteArrayInputStream(payload));
        List<VideoChannel> channels = new ArrayList<VideoChannel>();
        try {
            int num = is.readByte();
            for(int i = 0; i < num; ++i) {
                VideoChannel channel = new VideoChannel();
                channel.setId(is.readByte());
                channel.setFramerate(is.readByte());
                channel.setWidth(is.readShort());
                channel.setHeight(is.readShort());
                channel.setBitrate(is.readInt());
                channel.setType(is.readByte());
                // The live flag must be set before the isLive check below, because that check
                // decides whether the timing fields are read. Phone live (type 6) counts as live.
                channel.setLive(channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_LIVE
                        || channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_LIVE_WITH_AUDIO
                        || channel.getType() == VideoChannel.VIDEO_CHANNEL_PHONE_LIVE);
                channel.setReplay(channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_REPLAY
                        || channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_REPLAY_WITH_AUDIO);
                channel.setDownload(channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_NON_LIVE
                        || channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_NON_LIVE_WITH_AUDIO);
                // Every type that is not one of the three live types carries duration, start and
                // end, including codes outside 0 to 6.
                if(!channel.isLive()) {
                    channel.setDuration(is.readInt());
                    channel.setStart(is.readLong());
                    channel.setEnd(is.readLong());
                }
                // These five ints follow only for the three with-audio types and phone live, and
                // the first one is stored as codecID.
                if(channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_LIVE_WITH_AUDIO
                        || channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_NON_LIVE_WITH_AUDIO
                        || channel.getType() == VideoChannel.VIDEO_CHANNEL_TYPE_REPLAY_WITH_AUDIO
                        || channel.getType() == VideoChannel.VIDEO_CHANNEL_PHONE_LIVE) {
                    channel.setCodecID(is.readInt());
                    channel.setAudioSampleRate(is.readInt());
                    channel.setAudioSampleSize(is.readInt());
                    channel.setAudioChannelType(is.readInt());
                    channel.setAudioCodecID(is.readInt());
                }
                channels.add(channel);
            }
        } catch (IOException e) {
        }

        return channels;
    }

    /**
     * Expects two bytes, channel id then status. If the payload is shorter, the stack trace is
     * printed and null is returned, so callers must check for null.
     */
    public static VideoChannel readChannelStatus(byte[] payload) throws ProtocolException {

        DataInputStream is = new DataInputStream(new ByteArrayInputStream(payload));
        try {
            VideoChannel channel = new VideoChannel();
            channel.setId(is.readByte());
            channel.setStatus(is.readByte());
            return channel;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The layout is three big-endian ints (major, minor, revision) followed by two length-prefixed
     * strings. Any failure, including a short payload, returns null rather than a partly filled
     * object.
     */
    public static FirmwareInfo readFirmwareInfo(byte[] payload) {

        DataInputStream is = new DataInputStream(new ByteArrayInputStream(payload));
        FirmwareInfo firmware = new FirmwareInfo();
        try {
            firmware.setMajor(is.readInt());
            firmware.setMinor(is.readInt());
            firmware.setRevision(is.readInt());
            firmware.setType(readString(is));
            firmware.setDate(readString(is));
        } catch (Exception e) {
            firmware = null;
        }
        return firmware;
    }

    /**
     * Reads a one-byte count, then for each entry an ssid string, a security string, a signed
     * signal byte and a connected flag in which any nonzero byte means true. A truncated payload
     * ends the loop and returns the entries read so far.
     */
    public static List<WifiInfo> readWifiInfo(byte[] payload) {
        DataInputStream is = new DataInputStream(new ByteArrayInputStream(payload));
        List<WifiInfo> wis = new ArrayList<WifiInfo>();
        try {
            int num = is.readByte();
            for(int i = 0; i < num; ++i) {
                WifiInfo info = new WifiInfo();
                info.setSsid(readString(is));
                info.setSecurity(readString(is));
                info.setSignal(is.readByte());
                info.setConnected(is.readBoolean());
                wis.add(info);
            }
        } catch (Exception e) {
        }
        return wis;
    }

    /**
     * Writes seven bytes: a two-byte year, then month, day, hour, minute and second, each kept to
     * its low eight bits.
     */
    private static void writeArchiveTime(DataOutputStream os, VideoTime at) throws IOException {
        os.writeShort(at.getYear());
        os.writeByte(at.getMonth());
        os.writeByte(at.getDay());
        os.writeByte(at.getHour());
        os.writeByte(at.getMinute());
        os.writeByte(at.getSecond());
    }

    /**
     * The payload is the channel byte plus two seven-byte times, 15 bytes in all, and both times
     * must be non-null.
     */
    public static byte[] selectVideoChannel(int channel, VideoTime at1, VideoTime at2) {

        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bufferOs);
        try {
            os.writeByte(channel);
            writeArchiveTime(os, at1);
            writeArchiveTime(os, at2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] command = CameraProtocol.getCameraCommand(Protocol.CPT_VIDEO_SELECT, bufferOs.toByteArray());
        return command;
    }

    /**
     * The first argument becomes the command byte itself, and the channel is the only payload
     * byte, giving a two-byte camera payload.
     */
    public static byte[] operateVideoChannel(int channelStatus, int channel) {
        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bufferOs);
        try {
            os.writeByte(channel);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] command = CameraProtocol.getCameraCommand(channelStatus, bufferOs.toByteArray());
        return command;
    }

    /**
     * Writes a two-byte length and then the raw bytes, so "abc" takes five bytes. readString
     * reverses this, and readFully throws EOFException when fewer bytes remain than the length
     * says.
     */
    private static void writeString(DataOutputStream os, String text) throws IOException {
        byte[] bs = text.getBytes();
        os.writeShort(bs.length);
        os.write(bs);
    }

    private static String readString(DataInputStream is) throws IOException {
        int len = is.readShort();
        byte[] bs = new byte[len];
        is.readFully(bs);
        return new String(bs);
    }

    /**
     * The payload is the four-byte revision followed by the length-prefixed url.
     */
    public static byte[] updateFirmware(int revision, String url) {

        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bufferOs);
        try {
            os.writeInt(revision);
            writeString(os, url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] command = CameraProtocol.getCameraCommand(Protocol.CPT_FIRMWARE_UPDATE, bufferOs.toByteArray());
        return command;
    }

    public static byte[] configureWifi(String ssid, String password) {

        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bufferOs);
        try {
            writeString(os, ssid);
            writeString(os, password);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] command = CameraProtocol.getCameraCommand(Protocol.CPT_WIFI_CONFIGURE, bufferOs.toByteArray());
        return command;
    }

    /**
     * The buffer stays empty, so the camera payload is just the command byte.
     */
    public static byte[] restartSystem() {
        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        byte[] command = CameraProtocol.getCameraCommand(Protocol.CPT_CONTROL_RESTART_SYSTEM, bufferOs.toByteArray());
        return command;
    }

    public static byte[] restartCamera() {
        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        byte[] command = CameraProtocol.getCameraCommand(Protocol.CPT_CONTROL_RESTART_CAMERA, bufferOs.toByteArray());
        return command;
    }

    /**
     * The camera payload is the command's low byte followed by payload, and an empty payload
     * leaves only that byte. payload must not be null because its length is read. The final bytes
     * come from ProtocolPacket.getData, and null is returned if writing throws.
     */
    public static byte[] getCameraCommand(int command, byte[] payload) {

        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bufferOs);

        byte[] data = null;
        try {
            os.writeByte(command);
            if(payload.length > 0) {
                os.write(payload);
            }
            ProtocolPacket pkt = new ProtocolPacket();
            pkt.setType(Protocol.NPT_CAMERA);
            pkt.setPayload(bufferOs.toByteArray());
            data = pkt.getData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Orientation codes for makeMoto1Cmd: 0 stops, and 1 to 8 go clockwise from forward through
     * the eight directions.
     */
    public static final int MOTO1_STOP = 0;
    public static final int MOTO1_ORIENTATION_FORWARD = 1;
    public static final int MOTO1_ORIENTATION_FORWARD_RIGHT = 2;
    public static final int MOTO1_ORIENTATION_RIGHT = 3;
    public static final int MOTO1_ORIENTATION_BACK_RIGHT = 4;
    public static final int MOTO1_ORIENTATION_BACK = 5;
    public static final int MOTO1_ORIENTATION_BACK_LEFT = 6;
    public static final int MOTO1_ORIENTATION_LEFT = 7;
    public static final int MOTO1_ORIENTATION_FORWARD_LEFT = 8;

    /**
     * Builds a 16-byte payload of four ints written by NetviewType.int2byte at offsets 0, 4, 8 and
     * 12. They are 1 or 2 for the up/down flag, the up/down degrees, 3 or 4 for the left/right
     * flag, and the left/right degrees. 0x50 equals Protocol.CPT_CONTROL_DRIVE_PTZ.
     */
    public static byte[] makePTZCmd(boolean bUpDown, int UpDownDeg, boolean bLeftRight, int LeftRightDeg) {
        byte[] cmd = new byte[16];
        NetviewType.int2byte(bUpDown ? 1 : 2, cmd, 0);
        NetviewType.int2byte(UpDownDeg, cmd, 4);
        NetviewType.int2byte(bLeftRight ? 3 : 4, cmd, 8);
        NetviewType.int2byte(LeftRightDeg, cmd, 12);
        return CameraProtocol.getCameraCommand(0x50, cmd);
    }

    /**
     * Sends a four-byte status under 0x52, the value of Protocol.CPT_NIGHTLIGHT_CONTROL.
     */
    public static byte[] makeSetNightLightCmd(int nStatus) {
        byte[] cmd = new byte[4];
        NetviewType.int2byte(nStatus, cmd, 0);
        return CameraProtocol.getCameraCommand(0x52, cmd);
    }

    /**
     * Sends eight bytes, orientation then timeout, under 0x51, the value of
     * Protocol.CPT_CONTROL_DRIVE_MOTO1. orientation takes the MOTO1_* codes above.
     */
    public static byte[] makeMoto1Cmd(int orientation, int timeout) {
        byte[] cmd = new byte[8];
        NetviewType.int2byte(orientation, cmd, 0);
        NetviewType.int2byte(timeout, cmd, 4);
        return CameraProtocol.getCameraCommand(0x51, cmd);
    }

    /**
     * The file id is converted by NetviewType.int2byte and sent under 0x42, the value of
     * Protocol.CPT_CONTROL_PLAY_MUSIC.
     */
    public static byte[] makePlayMusicCmd(int fileId) {
        byte[] cmd = NetviewType.int2byte((int)fileId);
        return CameraProtocol.getCameraCommand(0x42, cmd);
    }
}
