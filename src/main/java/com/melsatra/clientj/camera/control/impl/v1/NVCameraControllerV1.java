/*
 * Connects to a camera through its hosting server, negotiates a media channel, and turns the bytes
 * that arrive into media frames and plugin reports for a callback. connectMedia records the task
 * type and a UTC time window, then start opens a transport, registers this object as the sink of
 * both the transport and a video filter pipeline, and asks the camera for its channel list.
 * Replies come in through onDataReceived, which dispatches on packet type: camera commands go to
 * handleNPTCamera, and video and audio payloads go into the pipeline, which hands assembled
 * results back to dataSunk. connectionType, taskType, channelGeneration and channelInfos are
 * written during setup and read on the receive path, so connectMedia must run before media can
 * flow. closeConnection tears down the counter task, the transport and the worker pool in that
 * order.
 */
package com.melsatra.clientj.camera.control.impl.v1;

import com.belvenix.enums.TASK_TYPE;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;
import com.melsatra.clientj.camera.control.impl.NVStreamCountTask;
import com.melsatra.clientj.camera.control.impl.v1.business.CameraProtocol;
import com.melsatra.clientj.camera.control.impl.v1.business.Protocol;
import com.melsatra.clientj.camera.control.impl.v1.business.ProtocolException;
import com.melsatra.clientj.camera.control.impl.v1.business.ProtocolPacket;
import com.melsatra.clientj.camera.control.impl.v1.business.VideoTime;
import com.melsatra.clientj.camera.control.impl.v1.business.WifiInfo;
import com.melsatra.clientj.camera.control.impl.v1.media.AudioData;
import com.melsatra.clientj.camera.control.impl.v1.media.AudioProtocol;
import com.melsatra.clientj.camera.control.impl.v1.media.FramePacket;
import com.melsatra.clientj.camera.control.impl.v1.media.VideoChannel;
import com.melsatra.clientj.camera.control.impl.v1.media.VideoData;
import com.melsatra.clientj.camera.control.impl.v1.media.VideoFrame;
import com.melsatra.clientj.camera.control.impl.v1.media.VideoProtocol;
import com.melsatra.clientj.camera.control.impl.v1.media.filter.FramePacketAssemblerFilter;
import com.melsatra.clientj.camera.control.impl.v1.media.filter.VideoFilterPipeline;
import com.melsatra.clientj.camera.control.impl.v1.media.filter.VideoFilterSink;
import com.melsatra.clientj.camera.control.impl.v1.net.NetViewException;
import com.melsatra.clientj.camera.control.impl.v1.net.NetviewTcplanSocket;
import com.melsatra.clientj.camera.control.impl.v1.net.NetviewTcptraSocket;
import com.melsatra.clientj.camera.control.impl.v1.net.NetviewUdpnatSocket;
import com.melsatra.clientj.camera.control.impl.v1.net.RequestMaker;
import com.melsatra.clientj.camera.control.impl.v1.net.TransportChannel;
import com.melsatra.clientj.camera.control.impl.v1.net.TransportSink;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFiList;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the controller for callers, as the video pipeline's output sink and as the transport's
 * receive sink, so one object both drives the session and consumes its data.
 */
public class NVCameraControllerV1 implements NVCameraControllerInterf, VideoFilterSink, TransportSink {

    /**
     * Set by start and cleared by closeConnection; every outgoing command and audio frame is sent
     * through it.
     */
    protected TransportChannel dataChannel;
    protected VideoFilterPipeline pipeline;
    /**
     * Stays null until a channel-info reply selects a channel; while it is null, onDataReceived
     * drops every video and audio packet.
     */
    protected List<NVCameraChannelInfo> channelInfos;
    /**
     * Stays UNKNOWN until a transport connects; it then decides which channels chooseNewChannel
     * prefers and whether channel requests are sent at all.
     */
    protected NVCameraConnectionType connectionType;
    private NVCameraControlCallbackInterf controlCallback;
    /**
     * Filled by connectMedia from millisecond timestamps converted in UTC, and sent with the
     * channel selection command.
     */
    protected VideoTime startVideoTime;
    protected VideoTime endVideoTime;
    /**
     * Starts at 2 and is replaced by the selected channel's generation; every video frame packet
     * is parsed with it.
     */
    protected int channelGeneration;

    private String sessionId;
    private NVUserCredential userCredential;
    private NVDeviceNode deviceNode;
    private NVKeyManager keyManager;
    private ExecutorService executorService;
    private NVStreamCountTask countTask;

    /**
     * These three stay null until setCounter runs; onDataReceived adds each packet's raw byte
     * length to them.
     */
    private NVStreamCounterInterf videoStreamCounter;
    private NVStreamCounterInterf audioStreamCounter;
    private NVStreamCounterInterf totalStreamCounter;
    /**
     * Holds a TASK_TYPE ordinal, compared against each channel's live, replay or download kind.
     */
    private int taskType;

    /**
     * Loads the user credential once, for the transport sockets, and builds a fixed pool of two
     * threads that is used here only to run audio on/off requests.
     */
    public NVCameraControllerV1(NVKeyManager keyManager, NVCameraControlCallbackInterf callbackInterf, NVDeviceNode deviceNode) {
        connectionType = NVCameraConnectionType.UNKNOWN;
        channelGeneration = 2;
        taskType = 0;
        this.keyManager = keyManager;
        controlCallback = callbackInterf;
        this.deviceNode = deviceNode;
        userCredential = this.keyManager.loadUserCredential();
        executorService = Executors.newFixedThreadPool(2);
        startVideoTime = new VideoTime();
        endVideoTime = new VideoTime();
    }

    /**
     * Tries three transports in a fixed order: LAN TCP, then NAT UDP, then a TCP transfer socket.
     * Each attempt gets a fresh TransportChannel with the same host, port, serial number and user,
     * and connectionType is set only by the attempt that succeeds. Returns null when serverAddr
     * yields no address pair or when all three attempts fail, and connectionType then keeps its
     * old value.
     */
    protected TransportChannel connectToDataChannel() {
        TransportChannel ret = null;

        NetviewAddrPair hostingServerIp = NetviewAddrPair.getInstance(this.deviceNode.serverAddr);
        if (hostingServerIp != null) {
            // try tcp local connection
            System.out.println("Trying local TCP connection...");
            ret = new TransportChannel(new NetviewTcplanSocket(userCredential.username, userCredential.passhash, hostingServerIp.addr, hostingServerIp.port, this.taskType),
                hostingServerIp.addr, hostingServerIp.port, deviceNode.serialNumber, userCredential.username);
            if (ret.connect()) {
                connectionType = NVCameraConnectionType.TCP_LAN;
                System.out.println(sessionId + " will use TCP for data transmission");
            } else {
                System.out.println("Trying NAT UDP connection...");
                TransportChannel udp = new TransportChannel(new NetviewUdpnatSocket(userCredential.username, userCredential.passhash, hostingServerIp.addr, hostingServerIp.port, 0, taskType),
                    hostingServerIp.addr, hostingServerIp.port, deviceNode.serialNumber, userCredential.username);
                if (udp.connect()) {
                    connectionType = NVCameraConnectionType.UDP_PUNCH;
                    ret = udp;
                    System.out.println(sessionId + " will use NAT UDP for data transmission");
                } else {
                    System.out.println("Trying Transfer connection...");
                    TransportChannel tc = new TransportChannel(new NetviewTcptraSocket(userCredential.username, userCredential.passhash, hostingServerIp.addr, hostingServerIp.port, taskType),
                        hostingServerIp.addr, hostingServerIp.port, deviceNode.serialNumber, userCredential.username);
                    if (tc.connect()) {
                        connectionType = NVCameraConnectionType.TCP_TRAN;
                        ret = tc;
                        System.out.println(sessionId + " will use transfer server for data transmission");
                    } else {
                        System.out.println("No data connection available.");
                        ret = null;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns false, and sends nothing, when no transport could be opened. On success the pipeline
     * is rebuilt with a single frame packet assembler that reports to this object.
     */
    protected boolean start() throws NetViewException {
        boolean ret = false;

        dataChannel = connectToDataChannel();
        if (dataChannel != null) {
            pipeline = new VideoFilterPipeline();
            pipeline.add(new FramePacketAssemblerFilter());
            pipeline.setFilterSink(this);

            // The sink is registered before the channel is started, so data that arrives once it
            // runs already has a receiver.
            dataChannel.addSink(this);
            dataChannel.start();

            // The channel-info request is skipped only for a live task over a transfer connection;
            // the same test guards the selection at 186. For example, live over TCP_TRAN sends
            // nothing, while replay over TCP_TRAN sends command 16.
            if(taskType != TASK_TYPE.TASK_TYPE_LIVING.ordinal() || connectionType != NVCameraConnectionType.TCP_TRAN){
                // request channel info
                dataChannel.send(CameraProtocol.getCameraCommand(16, new byte[0]));
            }

            // The callback learns the connection type here, before any channel has been selected.
            if (controlCallback != null) {
                controlCallback.onConnectionEstablished(connectionType);
            }

            ret = true;
        }

        return ret;
    }

    /**
     * The first payload byte is the command; the remaining bytes are copied out as the command
     * body and decoded according to that command.
     */
    protected void handleNPTCamera(ProtocolPacket packet) {
        int cmdType = packet.getPayload()[0];
        switch (cmdType) {
            case 16: {
                // channel info
                byte[] data = new byte[packet.getPayload().length - 1];
                System.arraycopy(packet.getPayload(), 1, data, 0, data.length);
                try {
                    VideoChannel selectedChannel = null;
                    List<VideoChannel> channels = CameraProtocol.readChannelInfo(data);
                    if (channels != null) {
                        for (VideoChannel channel : channels) {
                            // Only channels whose kind matches the current task are considered,
                            // and of those chooseNewChannel keeps the preferred one.
                            if ((channel.isLive() && taskType == TASK_TYPE.TASK_TYPE_LIVING.ordinal()) ||
                                (channel.isReplay() && taskType == TASK_TYPE.TASK_TYPE_REPLAY.ordinal()) ||
                                (channel.isDownload() && taskType == TASK_TYPE.TASK_TYPE_DOWNLOAD.ordinal())) {
                                if (chooseNewChannel(channel, selectedChannel)) {
                                    selectedChannel = channel;
                                }
                            }
                        }
                    }

                    if (selectedChannel != null) {
                        // The generation is stored before the select command goes out, so later
                        // video packets are parsed with the chosen channel's value.
                        channelGeneration = selectedChannel.getGeneration();
                        if(taskType != TASK_TYPE.TASK_TYPE_LIVING.ordinal() || connectionType != NVCameraConnectionType.TCP_TRAN){
                            dataChannel.send(CameraProtocol.selectVideoChannel(
                                            selectedChannel.getId(),
                                            startVideoTime,
                                            endVideoTime
                                    )
                            );
                        }
                    }

                    if (controlCallback != null) {
                        // When no channel matches, only onErrorHappend is raised; channelInfos
                        // keeps its earlier value, which is null on a first attempt, so media
                        // continues to be dropped.
                        if (selectedChannel == null) {
                            controlCallback.onErrorHappend();
                        } else {
                            // Always builds exactly two entries, video first and then audio, both
                            // with channel ID 0 and the same task type taken from the selected
                            // channel.
                            channelInfos = new ArrayList<>();
                            NVCameraChannelInfo videoChannelInfo = new NVCameraChannelInfo();
                            NVCameraChannelInfo audioChannelInfo = new NVCameraChannelInfo();
                            channelInfos.add(videoChannelInfo);
                            channelInfos.add(audioChannelInfo);

                            videoChannelInfo.channelID = 0;
                            audioChannelInfo.channelID = 0;
                            if (selectedChannel.isLive()) {
                                videoChannelInfo.taskType = NVCameraChannelInfo.NVMediaChannelTaskType.LIVE;
                                audioChannelInfo.taskType = NVCameraChannelInfo.NVMediaChannelTaskType.LIVE;
                            } else if (selectedChannel.isReplay()) {
                                videoChannelInfo.taskType = NVCameraChannelInfo.NVMediaChannelTaskType.REPLAY;
                                audioChannelInfo.taskType = NVCameraChannelInfo.NVMediaChannelTaskType.REPLAY;
                            } else if (selectedChannel.isDownload()) {
                                videoChannelInfo.taskType = NVCameraChannelInfo.NVMediaChannelTaskType.DOWNLOAD;
                                audioChannelInfo.taskType = NVCameraChannelInfo.NVMediaChannelTaskType.DOWNLOAD;
                            }

                            videoChannelInfo.mediaType = NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO;
                            audioChannelInfo.mediaType = NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO;

                            NVCameraChannelParamVideo videoParam = new NVCameraChannelParamVideo();
                            // Bitrate and framerate are rounded to the nearest integer, so 29.97
                            // becomes 30 and 2.5 becomes 3.
                            videoParam.bitrate = (int) Math.round(selectedChannel.getBitrate());
                            videoParam.framerate = (int) Math.round(selectedChannel.getFramerate());
                            videoParam.width = selectedChannel.getWidth();
                            videoParam.height = selectedChannel.getHeight();

                            NVCameraChannelParamAudio audioParam = new NVCameraChannelParamAudio();
                            audioParam.samplerate = selectedChannel.getAudioSampleRate();
                            audioParam.samplesize = selectedChannel.getAudioSampleSize();
                            // The channel count is the audio channel type plus one, so type 0
                            // gives 1 channel and type 1 gives 2.
                            audioParam.channels = selectedChannel.getAudioChannelType() + 1;

                            videoChannelInfo.param = videoParam;
                            audioChannelInfo.param = audioParam;

                            controlCallback.onChannelSelected(channelInfos);
                        }
                    }
                } catch (ProtocolException e) {
                    // A malformed channel list is only printed; no callback is raised for it.
                    e.printStackTrace();
                }
                break;
            }
            case 48: {
                // wifi list
                byte[] data = new byte[packet.getPayload().length - 1];
                System.arraycopy(packet.getPayload(), 1, data, 0, data.length);
                // Each network in the list is reported with AUTO encryption and hidden set to
                // false, inside a single WiFi-list plugin info with id 0; nothing is reported when
                // the list is null or there is no callback.
                List<WifiInfo> wifiInfos = CameraProtocol.readWifiInfo(data);
                if (wifiInfos != null && controlCallback != null) {
                    List<NVCameraPluginParamWiFi> pluginWiFis = new ArrayList<>();
                    for (WifiInfo wifiInfo : wifiInfos) {
                        NVCameraPluginParamWiFi pluginWiFi = new NVCameraPluginParamWiFi();
                        pluginWiFi.ssid = wifiInfo.getSsid();
                        pluginWiFi.password = wifiInfo.getPassword();
                        pluginWiFi.cryptType = NVCameraPluginParamWiFi.NVCameraWiFiCryptType.AUTO;
                        pluginWiFi.hidden = false;
                        pluginWiFi.level = wifiInfo.getSignal();
                        pluginWiFis.add(pluginWiFi);
                    }

                    controlCallback.onPluginInfoAvaliable(new NVCameraPluginInfo(0, new NVCameraPluginParamWiFiList(pluginWiFis)));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The first candidate always wins. After that, on LAN a candidate replaces the current pick if
     * it is wider or has a higher bitrate, and on any other transport if it is narrower or has a
     * lower bitrate. Either condition alone is enough, so the result can depend on list order:
     * against a pick of width 1280 and bitrate 1000, a candidate of width 640 and bitrate 2000
     * wins on LAN through its bitrate, and wins elsewhere through its width.
     */
    private boolean chooseNewChannel(VideoChannel channel, VideoChannel selectedChannel) {
        if (selectedChannel == null) {
            return true;
        } else {
            if (connectionType == NVCameraConnectionType.TCP_LAN) {
                return channel.getWidth() > selectedChannel.getWidth()||
                        channel.getBitrate() > selectedChannel.getBitrate();
            } else {
                return channel.getWidth() < selectedChannel.getWidth()||
                        channel.getBitrate() < selectedChannel.getBitrate();
            }
        }
    }

    @Override
    public boolean connectRing(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, Long startTime, Long stopTime,String tikect, String publicAddr, int publicPort) {
        return false;
    }

    /**
     * Stores the task type before start runs, because the channel request and the channel filter
     * both read it.
     */
    @Override
    public boolean connectMedia(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, Long startTime, Long stopTime) {
        this.taskType = taskType;
        boolean result;
        // A null timestamp becomes 0, so its fields are those of the Unix epoch in UTC.
        Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if(startTime == null){
            startCal.setTimeInMillis(0);
        }else{
            startCal.setTimeInMillis(startTime);
        }
        Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if(stopTime == null){
            endCal.setTimeInMillis(0);
        }else{
            endCal.setTimeInMillis(stopTime);
        }
        startVideoTime.setYear((int)startCal.get(Calendar.YEAR));
        // Calendar months count from 0, so one is added; a March timestamp therefore gives month
        // 3.
        startVideoTime.setMonth((int)startCal.get(Calendar.MONTH) + 1);
        startVideoTime.setDay((int)startCal.get(Calendar.DATE));
        startVideoTime.setHour((int)startCal.get(Calendar.HOUR_OF_DAY));
        startVideoTime.setMinute((int)startCal.get(Calendar.MINUTE));
        startVideoTime.setSecond((int)startCal.get(Calendar.SECOND));
        endVideoTime.setYear((int)endCal.get(Calendar.YEAR));
        endVideoTime.setMonth((int)endCal.get(Calendar.MONTH) + 1);
        endVideoTime.setDay((int)endCal.get(Calendar.DATE));
        endVideoTime.setHour((int)endCal.get(Calendar.HOUR_OF_DAY));
        endVideoTime.setMinute((int)endCal.get(Calendar.MINUTE));
        endVideoTime.setSecond((int)endCal.get(Calendar.SECOND));

        // A NetViewException, or a start that finds no transport, both come back as false.
        try {
            result = start();
        } catch (NetViewException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Runs the normal media connect with the WiFi-config task and a zero time window; because that
     * task is not live, the channel-info request is always sent.
     */
    @Override
    public boolean connectConfig() {
        return connectMedia(TASK_TYPE.TASK_TYPE_CONFIG_WIFI.ordinal(), null, 0L, 0L);
    }

    @Override
    public boolean connectMediaV2(int taskType, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, Long startTime, Long stopTime, String tikect, String publicAddr, int publicPort) {
        return false;
    }

    /**
     * The counter is stopped first so no further periodic reports go out, then the transport is
     * disconnected, then shutdownNow interrupts any queued audio request. Each field is set to
     * null, so a second call does nothing, and a later audio plugin write skips the request
     * because the pool is gone.
     */
    @Override
    public void closeConnection() {
        if (countTask != null) {
            countTask.stop();
            countTask = null;
        }

        if (dataChannel != null) {
            dataChannel.disconnect();
            dataChannel = null;
        }

        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    @Override
    public NVCameraConnectionType getCurrnetConnectionType() {
        return connectionType;
    }

    @Override
    public List<NVCameraChannelInfo> getCurrentChannelInfos() {
        return channelInfos;
    }

    @Override
    public boolean changeChannel(Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel, Long startTime, Long stopTime) {
        return false;
    }

    @Override
    public boolean readChannels() {
        return false;
    }

    /**
     * Only WIFILIST does any work: it sends command 48, and the reply is reported later through
     * handleNPTCamera. The result is true in every case; send errors are only printed.
     */
    @Override
    public boolean readPlugins(List<Integer> ids, List<NVCameraPluginInfo.NVCameraPluginType> types) {
        boolean ret = true;

        if (types != null) {
            for (NVCameraPluginInfo.NVCameraPluginType type : types) {
                switch (type) {
                    case AUDIO:
                        break;
                    case LIGHT:
                        break;
                    case WIFI:
                        break;
                    case WIFILIST:
                        try {
                            dataChannel.send(CameraProtocol.getCameraCommand(48, new byte[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PTZ:
                        break;
                    default:
                        break;
                }
            }
        }

        return ret;
    }

    /**
     * Only audio frames are sent; any other frame returns false and sends nothing. The packet is a
     * 13-byte header followed by the data. Bytes 1 and 2 hold the data length plus 10, big-endian:
     * 320 bytes of data give 330, written as 0x01 and 0x4A, in a 333-byte array. Bytes 5 to 8 and
     * bytes 9 to 12 each hold the low 32 bits of the PTS, big-endian.
     */
    @Override
    public boolean writeMediaFrame(NVCameraMediaFrame mediaFrame) {
        boolean ret = true;

        if (mediaFrame.isAudioFrame()) {
            byte[] rawdata = new byte[mediaFrame.getMediaData().length + 13];
            rawdata[0] = 5; // fixed
            rawdata[1] = (byte)((mediaFrame.getMediaData().length + 10) >> 8 & 0xFF);
            rawdata[2] = (byte)((mediaFrame.getMediaData().length + 10) & 0xFF);
            rawdata[3] = 0x32; // fixed
            rawdata[4] = 0x30; // fixed
            rawdata[5] = (byte)(mediaFrame.getPTS() >> 24);
            rawdata[6] = (byte)(mediaFrame.getPTS() >> 16);
            rawdata[7] = (byte)(mediaFrame.getPTS() >> 8);
            rawdata[8] = (byte)(mediaFrame.getPTS());
            rawdata[9] = (byte)(mediaFrame.getPTS() >> 24);
            rawdata[10] = (byte)(mediaFrame.getPTS() >> 16);
            rawdata[11] = (byte)(mediaFrame.getPTS() >> 8);
            rawdata[12] = (byte)(mediaFrame.getPTS());
            System.arraycopy(mediaFrame.getMediaData(), 0, rawdata, 13, mediaFrame.getMediaData().length);
            try {
                dataChannel.send(rawdata);
            } catch (Exception ex) {
                ex.printStackTrace();
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Audio is switched through a RequestMaker on a pool thread, so its callback arrives on that
     * thread; light, WiFi and PTZ commands are sent directly over the data channel. Exceptions are
     * printed, and the result is always true.
     */
    @Override
    public boolean writePluginInfo(NVCameraPluginInfo pluginInfo) {
        try {
            switch (pluginInfo.type) {
                case AUDIO:
                    final NVCameraPluginParamAudio pluginAudio = (NVCameraPluginParamAudio) pluginInfo.param;
                    final Boolean audioOn = pluginAudio.audioOn;
                    if (executorService != null) {
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The credential is reloaded from the key manager for each
                                // request, not taken from the copy loaded in the constructor.
                                RequestMaker rm = new RequestMaker(NetviewAddrPair.getInstance(deviceNode.serverAddr));
                                if (rm.setAudioOn(keyManager.loadUserCredential().username, keyManager.loadUserCredential().passhash, deviceNode.serialNumber, audioOn)) {
                                    if (controlCallback != null) {
                                        controlCallback.onPluginInfoAvaliable(pluginInfo);
                                    }
                                } else {
                                    if (controlCallback != null) {
                                        // On failure the same plugin info is reported with audioOn
                                        // inverted, so the caller sees the opposite of the value
                                        // it requested; the inversion happens only when a callback
                                        // exists.
                                        pluginAudio.audioOn = !pluginAudio.audioOn;
                                        controlCallback.onPluginInfoAvaliable(pluginInfo);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case LIGHT:
                    NVCameraPluginParamLight pluginLight = (NVCameraPluginParamLight) pluginInfo.param;
                    // The light flag is sent as 1 for on and 0 for off.
                    dataChannel.send(CameraProtocol.makeSetNightLightCmd(pluginLight.lightOn ? 1 : 0));
                    break;
                case WIFI:
                    NVCameraPluginParamWiFi pluginWiFi = (NVCameraPluginParamWiFi) pluginInfo.param;
                    dataChannel.send(CameraProtocol.configureWifi(pluginWiFi.ssid, pluginWiFi.password));
                    break;
                case PTZ:
                    NVCameraPluginParamPTZ pluginPTZ = (NVCameraPluginParamPTZ) pluginInfo.param;
                    dataChannel.send(CameraProtocol.makePTZCmd(pluginPTZ.up, pluginPTZ.upDegree, pluginPTZ.left, pluginPTZ.leftDegree));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Receives pipeline output. A lone FramePacket is forwarded with both flags false. A
     * VideoFrame's packets are joined in order in two passes, first summing their lengths and then
     * copying each at a running offset: packets of 1000, 1000 and 200 bytes give a 2200-byte frame
     * with copies at offsets 0, 1000 and 2000.
     */
    @Override
    public void dataSunk(Object o) throws Exception {
        if (o instanceof FramePacket) {
            FramePacket fp = (FramePacket) o;
            if (controlCallback != null) {
                controlCallback.onMediaAvaliable(new NVCameraMediaFrame(false, false, fp.getFrameIndex(), fp.getData()));
            }
        } else if (o instanceof VideoFrame) {
            VideoFrame frame = (VideoFrame) o;

            int frameSize = 0;
            for (FramePacket packet : frame.getPackets()) {
                frameSize += packet.getData().length;
            }

            byte[] data = new byte[frameSize];
            int pos = 0;
            for (FramePacket packet : frame.getPackets()) {
                System.arraycopy(packet.getData(), 0, data, pos, packet.getData().length);
                pos += packet.getData().length;
            }

            if (controlCallback != null) {
                controlCallback.onMediaAvaliable(new NVCameraMediaFrame(true, frame.isKeyFrame(), frame.getFrameIndex(), data));
            }
        }
    }

    /**
     * Pipeline errors are only printed, as their message; the session continues.
     */
    @Override
    public void exceptionCaught(Object o, Throwable t) {
        System.out.println(t.getLocalizedMessage());
    }

    /**
     * The total counter counts every packet before parsing, including packets that fail to parse.
     * Protocol and I/O errors are printed and that packet is dropped.
     */
    @Override
    public void onDataReceived(byte[] data, TransportChannel channel) {
        try {
            if (totalStreamCounter != null) {
                totalStreamCounter.plus(data.length);
            }
            ProtocolPacket protocolPacket = Protocol.readPacket(data);
            switch (protocolPacket.getType()) {
                case 2:
                    // camera command
                    handleNPTCamera(protocolPacket);
                    break;
                // Video bytes are counted even when the packet is dropped. Parsing needs both a
                // selected channel and a callback, and header records are skipped, so only frame
                // data reaches the pipeline.
                case 4: {
                    // video data
                    if (videoStreamCounter != null) {
                        videoStreamCounter.plus(data.length);
                    }
                    if (channelInfos != null && controlCallback != null) {
                        VideoData vd = VideoProtocol.parseVideoData(protocolPacket.getPayload());
                        if (!vd.isHeader()) {
                            FramePacket fp = VideoProtocol.parseFramePacket(vd, channelGeneration);
                            pipeline.handleVideoData(fp);
                        }
                    }
                    break;
                }
                // Unlike video, audio needs only a selected channel; the callback is checked
                // later, in dataSunk.
                case 5: {
                    // audio data
                    if (audioStreamCounter != null) {
                        audioStreamCounter.plus(data.length);
                    }
                    if (channelInfos != null) {
                        AudioData ad = AudioProtocol.parseAudioData(protocolPacket.getPayload());
                        FramePacket fp = AudioProtocol.parseFramePacket(ad);
                        pipeline.doAudioFilter(fp);
                    }
                    break;
                }
                default:
                    System.out.println("Unsupported protocol packet type:" + protocolPacket.getType());
                    break;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards the loss to the callback; nothing here closes the transport or clears state.
     */
    @Override
    public void onConnectionLost() {
        if (controlCallback != null) {
            controlCallback.onConnectionLost();
        }
    }

    /**
     * The previous task is stopped before it is replaced, so only one task reports at a time. The
     * three counter fields are then taken from the new task, and onDataReceived feeds them from
     * the next packet on.
     */
    @Override
    public void setCounter(int periodInSecond, NVStreamCounterInterf.NVStreamCounterResultFormat format, boolean totalOn, boolean videoOn, boolean audioOn) {
        if (countTask != null) {
            countTask.stop();
        }

        countTask = new NVStreamCountTask(controlCallback);
        countTask.start(periodInSecond, format, totalOn, videoOn, audioOn);
        videoStreamCounter = countTask.videoCounter;
        audioStreamCounter = countTask.audioCounter;
        totalStreamCounter = countTask.totalCounter;
    }

    @Override
    public void setAudioDirection(NVCameraAudioDirection direction) {

    }

    @Override
    public void setRingCall(boolean call) {

    }

    @Override
    public CT2A_ALLOC_TRANSFER_V2_ACKPKT getTickectFromAPPServer(CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode, int type) {
        return null;
    }

    @Override
    public void useSSLConnect(String sslPassword, String keystoreFilePath, String truststoreFilePath) {

    }
}
