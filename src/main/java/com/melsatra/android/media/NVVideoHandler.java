package com.melsatra.android.media;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Turns H.264 frames into Bitmaps through a NetviewCodec decoder and passes each one to a
 * callback. init must run before frames are fed in. close only stops decoding, while finish
 * releases the decoder.
 */
public class NVVideoHandler {

    public volatile boolean inited = false;	// 初始化标识

    private NetviewCodec codec;			// H.264 解码器
    private NVVideoHandlerCallback callback;
    private int width;
    private int height;
    /**
     * Four bytes per pixel; a 640 by 480 stream needs 1,228,800 bytes.
     */
    private byte[] argb;					// 解码输出, ARGB_8888, width * height * 4
    private boolean gotKeyFrame = false;

    public void init(NetviewCodec codec, int width, int height, NVVideoHandlerCallback callback) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.callback = callback;
        argb = new byte[width * height * 4];
        gotKeyFrame = false;
        codec.h264DecInit(width, height);
        inited = true;
    }

    /**
     * 解码一帧 H.264 数据, 解码成功时回调 Bitmap
     * @return 解码出的帧数
     */
    public int onVideoDataSunk(byte[] data, boolean isKey) {
        if (!inited || data == null)
            return 0;
        // 从关键帧开始解码
        gotKeyFrame |= isKey;
        // A result of zero or less means the decoder produced no picture, and nothing is sent to
        // the callback.
        if (!gotKeyFrame || codec.h264DecOneFrame(data, data.length, argb) <= 0)
            return 0;
        // A new Bitmap per frame, so the callback can keep it while argb is overwritten by the
        // next frame.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(argb));
        if (callback != null)
            callback.onVideoDecoded(bitmap);
        return 1;
    }

    public void close() {
        inited = false;
    }

    public void finish() {
        if (codec != null)
            codec.h264DecFinish();
    }
}
