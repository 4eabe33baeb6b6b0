/*
 * Frame counts and first and last timestamps for a recording's video and audio, all starting at
 * zero.
 */
package com.melsatra.android.media;

public class NVMediaRecordResult {
    public long videoStartPTS;
    public long videoStopPTS;
    public long audioStartPTS;
    public long audioStopPTS;
    public int videoFrames;
    public int audioFrames;
}
