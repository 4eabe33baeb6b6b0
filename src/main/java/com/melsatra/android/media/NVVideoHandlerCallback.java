package com.melsatra.android.media;

import android.graphics.Bitmap;

public interface NVVideoHandlerCallback {
    /**
     * 解码出一帧视频的回调
     * @param videoBits 解码后的图像
     */
    void onVideoDecoded(Bitmap videoBits);
}
