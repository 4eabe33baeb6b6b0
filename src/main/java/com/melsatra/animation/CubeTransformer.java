/*
 * Page transformer that turns ViewPager pages like the faces of a cube. Each page rotates about
 * the edge it shares with its neighbor.
 */
package com.melsatra.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 立方体翻页效果
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Pages fully off screen get their rotation reset, so a recycled page does not reappear
        // tilted.
        if (position <= -1 || position >= 1) {
            view.setRotationY(0);
            return;
        }
        // A page moving out to the left turns on its right edge, and one coming from the right
        // turns on its left edge. At position -0.5 the rotation is -45 degrees.
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }
}
