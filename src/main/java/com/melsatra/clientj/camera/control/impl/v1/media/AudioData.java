package com.melsatra.clientj.camera.control.impl.v1.media;

/**
 * One audio payload, laid out as a video payload is (see VideoData), as AudioProtocol parses it
 */
public class AudioData extends VideoData {
}
