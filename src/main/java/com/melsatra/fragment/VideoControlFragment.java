/*
 * Holds a horizontal bar of control check boxes that onCreateView inflates and that callers reach
 * through getters. startHiddenTask toggles the bar and schedules a repeating timer that hides it
 * on the UI thread, and stopHiddenTask cancels that timer and hides the bar.
 * updateFragmentButtonView copies visibility, checked and enabled state, view animations and the
 * record timer from another set of controls onto this bar's own. The static helpers swap a check
 * box's top icon and text and start or stop its frame animation.
 */
package com.melsatra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obbelio.R;
import com.melsatra.view.RecordTimeCheckBox;

import java.util.Timer;
import java.util.TimerTask;

public class VideoControlFragment extends Fragment {

    RecordTimeCheckBox recordCB;
    CheckBox lockCB;
    CheckBox talkCB;
    CheckBox captureCB;
    CheckBox aduioCB;
    CheckBox flipCB;
    CheckBox lightCB;
    CheckBox babyCB;
    /**
     * At most one timer is kept: startHiddenTask cancels any earlier one before creating another,
     * and stopHiddenTask cancels and clears it.
     */
    Timer      timer;

    /**
     * Set only in setContentView; startHiddenTask, stopHiddenTask and findViewById assume
     * onCreateView has run, while setVisibility checks for null instead.
     */
    View        view;
    
    
    public void setVisibility(int visibility){
        if(view != null)
            view.setVisibility(visibility);
    }

    public void startHiddenTask(final Activity activity, long time_seconds) {
        // Each call flips the bar, hiding a shown bar and showing a hidden one, and then restarts
        // the hide timer.
        if (view.isShown()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The same value serves as the first delay and the repeat period, so the bar is hidden
        // again on every tick while it is shown.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Timer tasks run on the timer's background thread, so the visibility change is
                // posted to the given activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view.isShown()) {
                            view.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }, time_seconds, time_seconds);
    }

    public static void startCheckBoxAmin(Context context, CheckBox checkBox, int pictureSourceId, int textSourceId) {
        // Compound drawables are ordered left, top, right, bottom, so index 1 below is the top
        // icon just set.
        checkBox.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(pictureSourceId),
                null, null);
        Drawable[] d = checkBox.getCompoundDrawables();
        if (d[1] != null && d[1] instanceof AnimationDrawable) {
            // Only a stopped animation is restarted, and it is set to loop instead of playing
            // once.
            if (!((AnimationDrawable) d[1]).isRunning()) {
                ((AnimationDrawable) d[1]).setOneShot(false);
                ((AnimationDrawable) d[1]).start();
            }
        }
        checkBox.setText(textSourceId);
    }

    public static void cleanCheckBoxAmin(Context context, CheckBox checkBox, int pictureSourceId, int textSourceId) {
        checkBox.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(pictureSourceId),
                null, null);
        Drawable[] d = checkBox.getCompoundDrawables();
        if (d[1] != null && d[1] instanceof AnimationDrawable) {
            // Stops the frame animation only if it is running, then resets the text and clears any
            // view animation on the check box.
            if (((AnimationDrawable) d[1]).isRunning()) {
                ((AnimationDrawable) d[1]).stop();
            }
        }
        checkBox.setText(textSourceId);
        checkBox.clearAnimation();
    }

    public void stopHiddenTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        view.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(inflater);
        return view;
    }

    public CheckBox getCaptureCB() {
        return captureCB;
    }

    public CheckBox getAduioCB() {
        return aduioCB;
    }

    public CheckBox getFlipCB() {
        return flipCB;
    }

    public CheckBox getLightCB() {
        return lightCB;
    }

    public CheckBox getBabyCB() {
        return babyCB;
    }

    private void updateCountrlViewState(CheckBox talk_cb, RecordTimeCheckBox record_cb, CheckBox flip_cb,
            CheckBox light_cb, CheckBox capture_cb, CheckBox record_cb1, CheckBox aduio_cb, CheckBox baby_cb,
            CheckBox lock_cb) {

        // talkCB is set only once the bar is inflated, so nothing is copied before onCreateView.
        if (talkCB != null) {
            lockCB.setVisibility(lock_cb.getVisibility());
            if (talk_cb.getVisibility() == View.GONE) {
                talkCB.setVisibility(talk_cb.getVisibility());
            } else if (talk_cb.getVisibility() == View.VISIBLE) {
                talkCB.setVisibility(talk_cb.getVisibility());
            }
            talkCB.setVisibility(talk_cb.getVisibility());
            captureCB.setVisibility(capture_cb.getVisibility());
            recordCB.setVisibility(record_cb.getVisibility());
            aduioCB.setVisibility(aduio_cb.getVisibility());
            flipCB.setVisibility(flip_cb.getVisibility());
            lightCB.setVisibility(light_cb.getVisibility());
            babyCB.setVisibility(baby_cb.getVisibility());

            lockCB.setChecked(lock_cb.isChecked());
            talkCB.setChecked(talk_cb.isChecked());
            captureCB.setChecked(capture_cb.isChecked());
            recordCB.setChecked(record_cb.isChecked());
            aduioCB.setChecked(aduio_cb.isChecked());
            flipCB.setChecked(flip_cb.isChecked());
            lightCB.setChecked(light_cb.isChecked());
            babyCB.setChecked(baby_cb.isChecked());

            talkCB.setEnabled(talk_cb.isEnabled());
            lockCB.setEnabled(lock_cb.isEnabled());
            captureCB.setEnabled(capture_cb.isEnabled());
            recordCB.setEnabled(record_cb.isEnabled());
            aduioCB.setEnabled(aduio_cb.isEnabled());
            flipCB.setEnabled(flip_cb.isEnabled());
            lightCB.setEnabled(light_cb.isEnabled());
            babyCB.setEnabled(baby_cb.isEnabled());

            // The source's view animation is started on this bar's talk box after clearing the old
            // one; a source with no animation leaves the copy cleared.
            if (talk_cb.getAnimation() != null) {
                talkCB.clearAnimation();
                talkCB.startAnimation(talk_cb.getAnimation());
            } else {
                talkCB.clearAnimation();
            }

            // A running source recording hands its second, hour and ms counters to this bar's
            // record box so both show the same elapsed time; otherwise recording here is stopped.
            if (record_cb.isRuning()) {
                recordCB.updateAndStart(record_cb.getSecond(), record_cb.getHour(), record_cb.getMs());
            } else {
                recordCB.clearAnimation();
                recordCB.stopRecord();
            }

            if (record_cb.getAnimation() != null) {
                recordCB.clearAnimation();
                recordCB.startAnimation(record_cb.getAnimation());
            } else {
                recordCB.clearAnimation();
            }
        }

    }

    public RecordTimeCheckBox getRecordCB() {
        return recordCB;
    }

    public CheckBox getTalkCB() {
        return talkCB;
    }

    public CheckBox getLockCB() {
        return lockCB;
    }

    private void setContentView(LayoutInflater inflater) {
        // Inflated without a parent; the fields below keep the bar's controls for the getters and
        // for the state copy.
        view = inflater.inflate(R.layout.video_contrl_muem_horiz, null);
        talkCB = (CheckBox) view.findViewById(R.id.talk_cb1);
        captureCB = (CheckBox) view.findViewById(R.id.capture_cb1);
        recordCB = (RecordTimeCheckBox) view.findViewById(R.id.record_cb1);
        aduioCB = (CheckBox) view.findViewById(R.id.aduio_cb1);
        flipCB = (CheckBox) view.findViewById(R.id.flip_cb1);
        lightCB = (CheckBox) view.findViewById(R.id.light_cb1);
        babyCB = (CheckBox) view.findViewById(R.id.baby_cb1);
        lockCB = (CheckBox) view.findViewById(R.id.lock_cb1);
    }

    public View findViewById(int viewid) {
        return view.findViewById(viewid);
    }

    public void updateFragmentButtonView(Context context, int romVer, CheckBox captureCB, CheckBox talk_cb,
            RecordTimeCheckBox record_cb, CheckBox flip_cb, CheckBox light_cb, CheckBox baby_cb, CheckBox aduio_cb,
            CheckBox lock_cb) {

        // only mirror state when the given controls are not this fragment's own
        if (lightCB != null && aduio_cb.getId() != aduioCB.getId()) {
            // The captureCB parameter, not the field, is handed on as the capture source.
            updateCountrlViewState(talk_cb, record_cb, flip_cb, light_cb, captureCB, record_cb, aduio_cb, baby_cb,
                    lock_cb);
        }

    }
}
