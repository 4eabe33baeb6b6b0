/*
 * Draws a fixed line chart of six white dots joined by five white segments. The dots are spaced
 * across the display width and set at fixed fractions of the view height. The constructor reads
 * the display width, so the context must be an Activity. It also registers an idle handler that
 * stores the laid-out height and redraws; until that runs, totalHeight is 0 and every point sits
 * at y = 0.
 */
package com.melsatra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class HistoryLinearView extends View {

    private static final String TAG = "HistoryLinearView";
    private Paint linePaint = new Paint();
    private Paint circlePaint = new Paint();
    private int totalHeight;
    private float pointGap;

    public HistoryLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // With a 1080 px wide display pointGap is 180, so onDraw places the dots at x = 90, 270,
        // 450, 630, 810 and 990.
        pointGap = outMetrics.widthPixels/6f;
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.WHITE);
        circlePaint.setColor(Color.WHITE);
        Log.e(TAG, "height: "+this.getHeight());
        // the height is only known after layout, so redraw once the queue is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            public boolean queueIdle() {
                totalHeight = getHeight();
                invalidate();
                // Returning false removes the handler after one run, so later size changes never
                // update totalHeight.
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = pointGap/2;
        float startY = totalHeight/2f;
        float stopX = pointGap/2+pointGap;
        // Each y divides the height by a constant between 2 and 2.38, so no point lies below the
        // middle; a 400 px height gives 200 and then about 190.5.
        float stopY = totalHeight/2.1f;
        canvas.drawCircle(startX, startY, 8, circlePaint);
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        canvas.drawCircle(stopX, stopY, 8, circlePaint);

        startX = stopX;
        startY = stopY;
        stopX = pointGap/2+pointGap*2;
        stopY = totalHeight/2.38f;
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        canvas.drawCircle(stopX, stopY, 8, circlePaint);

        startX = stopX;
        startY = stopY;
        stopX = pointGap/2+pointGap*3;
        stopY = totalHeight/2.3f;
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        canvas.drawCircle(stopX, stopY, 8, circlePaint);

        startX = stopX;
        startY = stopY;
        stopX = pointGap/2+pointGap*4;
        stopY = totalHeight/2f;
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        canvas.drawCircle(stopX, stopY, 8, circlePaint);

        startX = stopX;
        startY = stopY;
        stopX = pointGap/2+pointGap*5;
        stopY = totalHeight/2.15f;
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        canvas.drawCircle(stopX, stopY, 8, circlePaint);

    }

}
