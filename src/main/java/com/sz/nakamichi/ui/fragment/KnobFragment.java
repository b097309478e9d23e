/*
 * Drives a knob and a progress bar for an integer level from 0 to max, and a long press toggles
 * the knob's enabled state. Levels map onto a 0-to-270 bar scale, and the knob angle is 45 above
 * the bar value. Knob turns and long presses both report the level to mListener. They also pass a
 * flag that is 0 when the knob is enabled and 1 when it is not.
 */
package com.sz.nakamichi.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.sz.nakamichi.R;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.widget.KnobView;
import com.sz.ndspadf.widget.KonbChangeListener;
import com.sz.ndspadf.widget.LongPressCommand;
import com.sz.ndspadf.widget.ProgressBarView;

/**
 * Describe : nsdp调音旋钮控制类
 */
public class KnobFragment extends BaseFragment {
    @BindView(R.id.progressbar_view)
    public ProgressBarView mViewProgressbar;
    @BindView(R.id.knob)
    public KnobView mKnob;
    @BindView(R.id.tv_knob_value)
    public TextView mKnobValueTv;

    public TextView mTextView;
    public int proVal;
    public int progress = 30;
    public float max = 66;
    public boolean mute;
    public KonbChangeListener mListener;

    /**
     * Takes a level from 0 to steps, and the bar value is truncated. With steps 66, a level of 10
     * gives (int) 40.9 = 40.
     */
    public void initView(TextView textView, float steps, int progress) {
        max = steps;
        proVal = progress;
        this.progress = (int) (progress / steps * 270);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_knob_1};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        mViewProgressbar.setMax(270);
        mViewProgressbar.setProgress(progress);

        mKnob.setCurrentAngle(progress + 45);
        mKnob.setIfLongPress(false);
        mKnob.setListener(i -> {
            float p = i >= 360 ? i - 360 : i;
            mViewProgressbar.setProgress(p - 45);
            // Rounded up, so a turn just past a step boundary reports the next level. With max 66,
            // an angle of 180 gives 135 / 270 * 66 = 33.
            proVal = (int) Math.ceil((p - 45) / 270f * max);
            mute = mKnob.isKnobEnable();
            if (null != mListener) {
                mListener.change(proVal, mute ? 0 : 1);
            }
        });

        mKnob.setLongPressCommand(new LongPressCommand() {
            @Override
            public void execute(boolean ifEnable) {
                // Flips the enabled state, then reports the unchanged level with the same
                // 0-when-enabled flag that a turn uses.
                mKnob.setKnobEnabled(!mKnob.isKnobEnable());
                mute = mKnob.isKnobEnable();
                if (null != mListener) {
                    mListener.change(proVal, !mute ? 1 : 0);
                }
            }
        });
    }

    public void setProgress(int progress) {
        mViewProgressbar.setMax(270);
        proVal = progress;
        // Truncated like initView. With max 66, level 33 gives a bar value of 135 and a knob angle
        // of 180.
        this.progress = (int) (progress * 270f / max);
        mViewProgressbar.setProgress(this.progress);
        mKnob.setRotorAngle(this.progress + 45);
    }

    public KonbChangeListener getListener() {
        return mListener;
    }

    public void setListener(KonbChangeListener listener) {
        mListener = listener;
    }

    /**
     * The flag is passed straight to setKnobEnabled and also stored in mute. So true leaves the
     * knob enabled, and later reports carry flag 0.
     */
    public void setEnable(boolean mute) {
        this.mute = mute;
        mKnob.setKnobEnabled(mute);
    }
}
