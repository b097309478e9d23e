/*
 * Drives a knob and a matching progress bar for a value shown in dB, which is the raw 0-to-max
 * value minus 12. Values map onto a 0-to-270 bar scale, and the knob angle is 45 above the bar
 * value. Turning the knob converts the angle back to dB, rounded to one decimal, and reports it to
 * mListener. setProgress goes the other way, from dB to bar value and angle.
 */
package com.sz.nakamichi.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.sz.nakamichi.R;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.widget.KnobView;
import com.sz.ndspadf.widget.KonbChangeListener;
import com.sz.ndspadf.widget.ProgressBarView;

/**
 * Describe : nsdp调音旋钮控制类
 */
public class Knob1Fragment extends BaseFragment {
    @BindView(R.id.progressbar_view)
    public ProgressBarView mViewProgressbar;
    @BindView(R.id.knob)
    public KnobView mKnob;
    @BindView(R.id.tv_knob_value)
    public TextView mKnobValueTv;

    public TextView mTextView;
    public String proVal;
    public float progress = 12;
    public float max = 24;
    public KonbChangeListener mListener;

    /**
     * Takes a raw value from 0 to steps, not dB. With steps 24 and progress 12, the label is 0dB
     * and the bar value is 12 / 24 * 270 = 135. initializeAdvance reads the stored progress, so
     * call this before the views are set up.
     */
    public void initView(TextView textView, float steps, float progress) {
        max = steps;
        proVal = progress - 12 + "dB";
        this.progress = progress / steps * 270;
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_knob_2};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        mViewProgressbar.setMax(270);
        mViewProgressbar.setProgress(progress);

        mKnob.setIfLongPress(false);
        mKnob.setCurrentAngle(progress + 45);
        mKnob.setListener(i -> {
            // Angles of 360 or more wrap back. With max 24, an angle of 180 gives a bar value of
            // 135 and 135 / 270 * 24 - 12 = 0.0 dB. The listener's second argument is always 0.
            float r = i >= 360 ? i - 360 : i;
            mViewProgressbar.setProgress(r - 45);
            double round = Math.round(((r - 45) / 270f * max - 12.0) * 10.0) / 10f;
            if (null != mListener) {
                mListener.change((float) round, 0);
            }
        });
    }


    /**
     * Takes a dB value. With max 24, -6 dB gives (-6 + 12) * 270 / 24 = 67.5 on the bar and a knob
     * angle of 112.5. It uses the bound views, so call it only after initializeAdvance.
     */
    public void setProgress(float progress) {
        mViewProgressbar.setMax(270);
        proVal = progress + "dB";
        this.progress = (progress + 12) * 270f / max;
        mViewProgressbar.setProgress(this.progress);
        mKnob.setRotorAngle(this.progress + 45);
    }

    public KonbChangeListener getListener() {
        return mListener;
    }

    public void setListener(KonbChangeListener listener) {
        mListener = listener;
    }
}
