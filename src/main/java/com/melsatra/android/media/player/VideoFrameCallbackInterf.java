/*
 * Callback receiving updated video frame bitmaps and bitmaps to save as thumbnails.
 */
package com.melsatra.android.media.player;

import android.graphics.Bitmap;

public interface VideoFrameCallbackInterf {
    void videoFrameUpdate(Bitmap newBitmap);
    void saveThumb(Bitmap bitmap);
}
