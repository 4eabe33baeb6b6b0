/*
 * Shows video frames from a frame callback, scaled to a configurable width and height, and saves
 * each frame as a thumbnail PNG and a screenshot PNG. It also turns touches on a parent view into
 * pan, pinch zoom and double-tap zoom of this view, or into a camera degree command sent through
 * the model. videoFrameUpdate stores the newest bitmap and schedules a redraw, and onDraw scales
 * the canvas so the bitmap fills width by height. initOnTouchListener must be called before any
 * gesture works. The touch listener and the double-tap detector share scaleRate, tranX, tranY,
 * type and sendPTZFlag. On API 12 and later zoom uses view properties; older versions use a
 * ScaleAnimation with scrolling.
 */
package com.melsatra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.melsatra.android.common.NVUtils;
import com.melsatra.android.media.player.VideoFrameCallbackInterf;
import com.melsatra.android.media.player.fragment.CamPlayerModel;
import com.melsatra.android.media.player.fragment.OnUICamUpdateListener;

import java.io.FileOutputStream;

public class VideoPlayView extends View implements VideoFrameCallbackInterf{

    private final String TAG = "VideoPlayView";
    /**
     * Newest frame received; while null, onDraw draws nothing, and getVideoImage returns null.
     */
    private Bitmap VideoBit;
    /**
     * Target drawing size in pixels; it also sets the screenshot size and the pan bounds during a
     * drag.
     */
    private int width = 320;
    private int height = 240;
    /**
     * Height of the saved thumbnail; its width is thumbSize*4/3 in integer math, so 73 gives 97.
     */
    private int thumbSize = 73;
    private int left = 0;
    private int top = 0;
    private Context parentContext;
    private String thumbPath;
    private String screenshotPath;
    /**
     * Translation built up by dragging and pinching and applied with setTranslationX/Y; it is
     * reset to 0 whenever zoom returns to 1.
     */
    protected float tranX;
    protected float tranY;
    /**
     * Zoom factor used on API 12 and later; pinch keeps it between 1 and 8, and double tap toggles
     * it between 1 and 3. A swipe can send a camera command only while it is exactly 1.
     */
    private float scaleRate = 1f;
    /**
     * Zoom state used before API 12, toggled between 1 and 3 by double tap.
     */
    private int animRate = 1;
    /**
     * Gesture mode: 0 at start, DRAGE after the first finger goes down, SCALE after a second
     * finger goes down. Only ACTION_DOWN sets it back to DRAGE.
     */
    private int type = 0;
    private final int DRAGE = 1;
    private final int SCALE = 2;
    private int screenW = 0;
    private int screenH = 0;
    private boolean canPtz = true;
    private int toX = 0;
    private int toY = 0;
    /**
     * Set on the first finger down and cleared by a second finger or by a double tap on API 12 and
     * later; on the last finger up it decides whether the swipe becomes a camera command.
     */
    protected boolean sendPTZFlag;
    private boolean enter = false;
    final GestureDetector hlayoutDetector;
    private int positionX = 0;
    private int positionY = 0;
    /**
     * True for SDK 12 and above, where animate() and the scale and translation properties exist.
     */
    private static final boolean HONEYCOMB_PLUS = android.os.Build.VERSION.SDK_INT > 11;

    /**
     * Sets up only the double-tap detector; size stays at the 320x240 defaults, and the context
     * and file names stay null.
     */
    public VideoPlayView(Context context) {
        super(context);
        hlayoutDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // GestureDetector reports a double tap on the second finger down, after the
                // listener has set sendPTZFlag to true. Clearing the flag here keeps that tap's
                // finger up from sending a camera command.
                if (HONEYCOMB_PLUS) {
                    sendPTZFlag = false;
                    if (scaleRate != 1) {
                        animate().setDuration(350).scaleX(1f);
                        animate().setDuration(350).scaleY(1f);
                        animate().setDuration(350).translationX(0);
                        animate().setDuration(350).translationY(0);
                        scaleRate = 1f;
                        tranX = 0;
                        tranY = 0;
                    } else {
                        scaleRate = 3f;
                        animate().setDuration(350).scaleX(3f);
                        animate().setDuration(350).scaleY(3f);
                    }
                } else {
                    // ScaleAnimation with fill-after only changes how the view looks, so
                    // scrollTo(0, 0) is also needed to reset the content offset when zooming out.
                    if (animRate != 1) {
                        startAnimation(getScaleAnim(3f, 1f, 400));
                        animRate = 1;
                        scrollTo(0, 0);
                        positionX = 0;
                        positionY = 0;
                    } else {
                        startAnimation(getScaleAnim(1f, 3f, 400));
                        animRate = 3;
                        toX = (int) (width / 3);
                        toY = (int) (height / 3);
                    }
                }
                return super.onDoubleTap(event);
            }
        });

    }

    /**
     * w and h set the drawing size and also seed screenW and screenH until initScreenSize or
     * initPlayerViewSize replaces them.
     */
    public VideoPlayView(Context context, int w, int h, int thumbSize, String thumbPath, String screenShotPath){
        super(context);
        hlayoutDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (HONEYCOMB_PLUS) {
                    sendPTZFlag = false;
                    if (scaleRate != 1) {
                        animate().setDuration(350).scaleX(1f);
                        animate().setDuration(350).scaleY(1f);
                        animate().setDuration(350).translationX(0);
                        animate().setDuration(350).translationY(0);
                        scaleRate = 1f;
                        tranX = 0;
                        tranY = 0;
                    } else {
                        scaleRate = 3f;
                        animate().setDuration(350).scaleX(3f);
                        animate().setDuration(350).scaleY(3f);
                    }
                } else {
                    if (animRate != 1) {
                        startAnimation(getScaleAnim(3f, 1f, 400));
                        animRate = 1;
                        scrollTo(0, 0);
                        positionX = 0;
                        positionY = 0;
                    } else {
                        startAnimation(getScaleAnim(1f, 3f, 400));
                        animRate = 3;
                        toX = (int) (width / 3);
                        toY = (int) (height / 3);
                    }
                }
                return super.onDoubleTap(e);
            }

        });
        parentContext = context;
        width = w;
        height = h;
        this.thumbSize = thumbSize;
        this.thumbPath = thumbPath;
        this.screenshotPath = screenShotPath;
        this.setDrawingCacheEnabled(true);
        screenH = h;
        screenW = w;
    }
    
    public void setCanPTZ(boolean can) {
        canPtz = can;
    }

    /**
     * Takes effect on the next redraw; left and top are reset so the frame is drawn from its
     * origin again.
     */
    public void resizeView(int w , int h){
        width = w;
        height = h;
        left = 0;
        top = 0;
    }

    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas); 
        if(VideoBit != null){
            canvas.drawColor(Color.BLACK);
            // The opaque gray fill covers the whole canvas, so gray shows wherever the view is
            // larger than width by height.
            canvas.drawARGB(255, 132, 130, 132);
            // A 640x480 frame drawn into 320x240 gives sx = sy = 0.5, so drawing at left and top
            // in frame pixels fills exactly width by height.
            float sx = (float)width/VideoBit.getWidth();
            float sy = (float)height/VideoBit.getHeight();
            canvas.scale(sx, sy);
            canvas.drawBitmap(VideoBit, left, top, null);
        }

    }

    /**
     * Keeps the bitmap reference and uses postInvalidate, so frames may arrive off the UI thread.
     */
    @Override
    public void videoFrameUpdate(Bitmap bitmap) {
        VideoBit = bitmap;
        postInvalidate();
    }

    /**
     * Each file is written in its own try block, so a failure on the thumbnail does not stop the
     * screenshot. openFileOutput with MODE_PRIVATE writes to app-private storage and replaces an
     * existing file of that name.
     */
    @Override
    public void saveThumb(Bitmap bitmap) {
        if(bitmap != null){
            try{
                Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize*4/3, thumbSize, true);
                FileOutputStream fout = parentContext.openFileOutput(thumbPath, Context.MODE_PRIVATE);
                iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                // The screenshot is scaled to the current view size without filtering, while the
                // thumbnail above is filtered.
                Bitmap oriBmp = Bitmap.createScaledBitmap(bitmap, width, height, false);
                FileOutputStream fout = parentContext.openFileOutput(screenshotPath, Context.MODE_PRIVATE);
                oriBmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }
    
    public Bitmap getVideoImage(){
        return VideoBit;
    }
    
    private void initScreenSize(int screenW , int screenH){
        this.screenW = screenW;
        this.screenH = screenH;
    }

    public int getViewWidth(){
        return width;
    }
    
    public int getViewHeight(){
        return height;
    }

    /**
     * The listener goes on parentView, not on this view, so touches anywhere in the parent pan and
     * zoom this view. The screen size sets the swipe threshold for camera commands.
     */
    public void initOnTouchListener(int screenW1, int screenH1, View parentView, final OnUICamUpdateListener listener, final CamPlayerModel model) {
        initScreenSize(screenW1, screenH1);
        parentView.setOnTouchListener(new OnTouchListener() {
            private PointF startPoint = new PointF();
            private PointF startPoint2 = new PointF();
            private PointF endPoint = new PointF();
            private float startDistance;
            private int disToSend;
            private float[] values = new float[9];
            private boolean hasPointerDown = false ;

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In camera states other than 503, 504 and 505 the event is consumed and nothing
                // else runs. In those three states it is passed to listener and the detector, and
                // false is returned so the parent's own handling still runs.
                boolean endAction = true;
                if ((model.getCamState() == 504
                        || model.getCamState() == 503
                        || model.getCamState() == 505)) {
                    listener.onVideoViewTouch(v, event);
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch(action){
                        //first finger down
                        case MotionEvent.ACTION_DOWN:
                            Log.e(TAG, "action down");
                            sendPTZFlag = true;
                            type = DRAGE;
                            startPoint.set(event.getX(), event.getY());
                            startPoint2.set(event.getX(), event.getY());
                            // A swipe must be longer than one fifth of the smaller screen side;
                            // 1920x1080 gives 216 px.
                            disToSend = screenW > screenH ? screenH / 5: screenW / 5;
                            break;
                        //second finger up, then handled like the last finger up
                        case MotionEvent.ACTION_POINTER_UP:
                            Log.e(TAG, "point up");
                            hasPointerDown = true;
                        case MotionEvent.ACTION_UP:
                            Log.e(TAG, "action up");
                            if(hasPointerDown){
                                sendPTZFlag = false;
                            }
                            hasPointerDown = false;
                            if(sendPTZFlag){
                                endPoint.set(event.getX(), event.getY());
                                float dis1 = getDistanceFrom2Point(startPoint2, endPoint);   
                                // getAngle returns the angle at the swipe start between the
                                // horizontal and the swipe line, 0 to 90 degrees. udDegree is that
                                // angle and lrDegree is 90 minus it; any value above 10 becomes
                                // value/5+15 and the rest become 0. A 30 degree swipe gives
                                // udDegree 21 and lrDegree 27.
                                double angle1 = getAngle(startPoint2.x, startPoint2.y, event.getX(), startPoint2.y, event.getX(), event.getY());
                                boolean inLeft = false;
                                boolean inDown = false;
                                if(endPoint.x - startPoint2.x < 0) inLeft = true;
                                // Screen y grows downward, so inDown is true when the finger moved
                                // toward the top of the screen.
                                if(endPoint.y - startPoint2.y < 0) inDown = true;
                                int udDegree = (int) (angle1);
                                int lrDegree = (int) (90-angle1);
                                Log.e(TAG, "dis1: "+dis1 +" i :"+disToSend+"udDegree:" + udDegree + "lrDegree:" + lrDegree);
                                udDegree = udDegree > 10 ? udDegree/5+15 : 0;
                                lrDegree = lrDegree > 10 ? lrDegree/5+15 : 0;
                                if(scaleRate == 1f && dis1 > disToSend && this != null && canPtz){
                                    Log.e(TAG, "dis2: "+dis1 +" i :"+disToSend+"udDegree:" + udDegree + "lrDegree:" + lrDegree); 
                                    model.cameraDegreeContrlWrite(inLeft, lrDegree, inDown, udDegree);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(type == DRAGE){
                                // The view matrix holds the total x and y offset, including the
                                // shift from scaling about the pivot, so it is used to check pan
                                // limits.
                                Matrix matrix = getMatrix();
                                matrix.getValues(values);
                                float mScaleX = values[Matrix.MSCALE_X];
                                float mScaleY = values[Matrix.MSCALE_Y];
                                float mTranX = values[Matrix.MTRANS_X];
                                float mTranY = values[Matrix.MTRANS_Y];

                                float x = event.getX();
                                float y = event.getY();
                                float dx = x - startPoint.x;
                                float dy = y - startPoint.y;

                                // startPoint moves with each event, so dx and dy are per-event
                                // deltas, not distances from the first touch.
                                startPoint.x = x;
                                startPoint.y = y;

                                // A delta is added to tranX only if the new offset stays within
                                // [width - scaleX*width, 0]; otherwise it is dropped. At scale 3
                                // with width 320 the range is -640 to 0, and at scale 1 it shrinks
                                // to 0, so an unzoomed view does not pan.
                                mTranX += dx;
                                if(mTranX > 0){
                                    values[Matrix.MTRANS_X] = 0;
                                }else if (mTranX < (width - (mScaleX * width))) {
                                    mTranX = width - (mScaleX * width);
                                }else{
                                    tranX += dx;
                                }
                                mTranY += dy;
                                if(mTranY > 0){
                                    values[Matrix.MTRANS_Y] = 0;
                                }else if (mTranY < -(mScaleY * height) + height) {
                                    mTranY = -(mScaleY * height) + height;
                                }else{
                                    tranY += dy;
                                }
                                setTranslationX(tranX);
                                setTranslationY(tranY);
                            }else if(type == SCALE){
                                // With one finger left after a pinch, this returns false at once,
                                // before the detector sees the event.
                                if(event.getPointerCount() < 2) return false;
                                // scale
                                float newDistance = getDistance(event);
                                // The ratio is taken against the previous move event, and
                                // startDistance is then updated, so scaleRate grows or shrinks
                                // step by step; a spread from 200 to 220 px multiplies it by 1.1.
                                float scale = newDistance / startDistance;
                                startDistance = newDistance;
                                float lastRate = scaleRate;
                                scaleRate *= scale;
                                if(scaleRate <1){
                                    scaleRate = 1;
                                    setScaleX(scaleRate);
                                    setScaleY(scaleRate);

                                    tranX = 0;
                                    tranY = 0; 
                                    setTranslationX(tranX);
                                    setTranslationY(tranY);
                                    break;
                                }else if(lastRate > scaleRate){
                                    setScaleX(scaleRate);
                                    setScaleY(scaleRate);
                                    if(tranX > 0){
                                        tranX -= tranX * (lastRate-scaleRate) / (lastRate-1);
                                        tranX = tranX > 0 ? tranX : 0;
                                    }else if(tranX < 0){
                                        tranX -= tranX * (lastRate-scaleRate) / (lastRate-1);
                                        tranX = tranX < 0 ? tranX : 0;
                                    }
                                    if(tranY > 0){
                                        tranY -= tranY * (lastRate-scaleRate) / (lastRate-1);
                                        tranY = tranY > 0 ? tranY : 0;
                                    }else if(tranY<0){
                                        tranY -= tranY * (lastRate-scaleRate) / (lastRate-1);
                                        tranY = tranY < 0 ? tranY : 0;
                                    }
                                    setTranslationX(tranX);
                                    setTranslationY(tranY);
                                    break;
                                }
                                // Growth is capped at 8x; the cap applies only when the rate did
                                // not fall.
                                if(scaleRate >8){
                                    scaleRate = 8;
                                }
                                setScaleX(scaleRate);
                                setScaleY(scaleRate);
                            }
                            break;
                        //first finger down then second finger down
                        case MotionEvent.ACTION_POINTER_DOWN:
                            Log.e(TAG, "point down");
                            type = SCALE;
                            startDistance = getDistance(event);
                            hasPointerDown = true;
                            break;
                    }
                    // The detector runs after the listener's own handling, which the double-tap
                    // ordering above depends on.
                    hlayoutDetector.onTouchEvent(event);
                    endAction = false;
                } 
                return endAction;
            }

        });
    }
    /**
     * Resets only the zoom used before API 12, with a 1x-to-1x animation and a scroll back to the
     * origin; scaleRate and tranX/tranY are left unchanged.
     */
    public void resetDragView(){
        startAnimation(NVUtils.getScaleAnim(1f, 1f, 100, false));
        scrollTo(0, 0);
    }

    public void initPlayerViewSize(int screenW, int screenH, int vw, int vh) {
        this.screenW = screenW;
        this.screenH = screenH;
        // Fits the video's aspect ratio on the screen using integer math. A 1080x1920 screen with
        // 640x480 video gives th = 810, so the view is 1080x810. A 1920x1080 screen gives th =
        // 1440 > 1080, so the view is 1440x1080.
        int th = (screenW * vh / vw);
        if(th > screenH){
            resizeView(screenH*vw/vh, screenH);
        }else{
            resizeView(screenW, th);
        }
    }


    /**
     * Scales around the centre of the parent and keeps the final scale after the animation ends.
     */
    private Animation getScaleAnim(float f1, float f2, long duration){
        Animation anim6_reverse = new ScaleAnimation(f1, f2, f1, f2, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        anim6_reverse.setFillAfter(true);
        anim6_reverse.setDuration(duration);
        return anim6_reverse;
    }

    private Animation getScaleAnim(float f1, float f2, long duration, boolean filter){
        Animation anim6_reverse = new ScaleAnimation(f1, f2, f1, f2, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        anim6_reverse.setFillAfter(filter);
        anim6_reverse.setDuration(duration);
        return anim6_reverse;
    }

    /**
     * Law of cosines: returns, in degrees from 0 to 180, the angle at the zero point between the
     * lines to start and to end.
     */
    private double getAngle(float zeroX, float zeroY, float startX, float startY, float endX, float endY){

        double a = Math.sqrt((startX-endX)*(startX-endX)+(startY-endY)*(startY-endY));
        double b = Math.sqrt((zeroX-endX)*(zeroX-endX)+(zeroY-endY)*(zeroY-endY)); 
        double c = Math.sqrt((startX-zeroX)*(startX-zeroX)+(startY-zeroY)*(startY-zeroY));
        double cosA = (b*b + c*c - a*a)/(2*b*c);
        double arcA = Math.acos(cosA);
        double angleA = arcA*180 / Math.PI;
        return angleA;
    }

    /**
     * 两点之间的距离
     * 
     * @param event
     * @return distance between the first two pointers
     */
    public float getDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 两点之间的距离
     * 
     * @param pf1
     * @param pf2
     * @return distance between pf1 and pf2
     */
    public float getDistanceFrom2Point(PointF pf1, PointF pf2) {
        float x = pf2.x - pf1.x;
        float y = pf2.y - pf1.y;
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * atan2 is given x first, so each angle is measured from the y axis. The result is start minus
     * end in degrees around zero and is not wrapped into ±180.
     */
    private double deltaAngle(float zeroX, float zeroY, float startX, float startY, float endX, float endY){

        float x1 =  startX - zeroX;
        float y1 = startY - zeroY;
        float x2 =  endX - zeroX;
        float y2 = endY - zeroY;
        double test1 = Math.atan2(x1, y1);
        double test2 = Math.atan2(x2, y2);
        return (test1-test2)*180 / Math.PI;
    }

}
