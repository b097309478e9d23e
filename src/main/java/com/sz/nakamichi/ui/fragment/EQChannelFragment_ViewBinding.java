/*
 * Connects a channel-editing fragment to its inflated layout. The constructor looks up nine views
 * by id, stores them in the fragment's fields, and routes clicks on five of them to the fragment's
 * handler methods. Those five clickable views are also kept in this object so that unbind can
 * detach their listeners later. unbind may run only once, and afterwards the fragment's view
 * fields are null again.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

/**
 * Holds the fragment until unbind, and a null value here marks the binding as already cleared.
 */
public class EQChannelFragment_ViewBinding implements Unbinder {
    private EQChannelFragment target;

    /**
     * Views that received click listeners, kept here so unbind can remove the listeners after the
     * fragment's own references are gone.
     */
    private View chFreqView;
    private View chGainView;
    private View chQView;
    private View tvTypeView;
    private View rlEnableView;

    /**
     * source is the root view searched for each id. A missing id makes the lookup throw, and the
     * quoted description string names the field or method that needed it.
     */
    public EQChannelFragment_ViewBinding(final EQChannelFragment target, View source) {
        this.target = target;

        View view;
        target.mChNumTv = Utils.findRequiredViewAsType(source, R.id.tv_ch_num, "field 'mChNumTv'", TextView.class);
        target.mChTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_ch_type, "field 'mChTypeTv'", TextView.class);
        // Clickable views are found as plain Views and then cast, so one reference can fill the
        // field, be retained and host the listener.
        view = Utils.findRequiredView(source, R.id.tv_ch_freq, "field 'mChFreqTv' and method 'tv_ch_freq'");
        target.mChFreqTv = Utils.castView(view, R.id.tv_ch_freq, "field 'mChFreqTv'", TextView.class);
        chFreqView = view;
        // The debounced listener forwards the clicked view to the fragment through the captured
        // constructor parameter, not through this.target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_ch_freq(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ch_gain, "field 'mChGainTv' and method 'tv_ch_gain'");
        target.mChGainTv = Utils.castView(view, R.id.tv_ch_gain, "field 'mChGainTv'", TextView.class);
        chGainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_ch_gain(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ch_q, "field 'mChQTv' and method 'tv_ch_q'");
        target.mChQTv = Utils.castView(view, R.id.tv_ch_q, "field 'mChQTv'", TextView.class);
        chQView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_ch_q(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_type, "field 'mTvType' and method 'tv_type'");
        target.mTvType = Utils.castView(view, R.id.tv_type, "field 'mTvType'", TextView.class);
        tvTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_type(p0);
            }
        });
        target.iv_enable = Utils.findRequiredViewAsType(source, R.id.iv_enable, "field 'iv_enable'", ImageView.class);
        target.mTrackPeqLayout = Utils.findRequiredViewAsType(source, R.id.layout_track_peq, "field 'mTrackPeqLayout'", LinearLayout.class);
        // The relative layout receives the click and calls the handler named iv_enable, while the
        // image view found above gets no listener of its own.
        view = Utils.findRequiredView(source, R.id.rl_enable, "field 'rl_enable' and method 'iv_enable'");
        target.rl_enable = Utils.castView(view, R.id.rl_enable, "field 'rl_enable'", RelativeLayout.class);
        rlEnableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.iv_enable(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EQChannelFragment target = this.target;
        // A second call throws instead of returning quietly, so a double unbind surfaces at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChNumTv = null;
        target.mChTypeTv = null;
        target.mChFreqTv = null;
        target.mChGainTv = null;
        target.mChQTv = null;
        target.mTvType = null;
        target.iv_enable = null;
        target.mTrackPeqLayout = null;
        target.rl_enable = null;

        // Listeners are removed through the retained references because the matching fragment
        // fields were nulled just above.
        chFreqView.setOnClickListener(null);
        chFreqView = null;
        chGainView.setOnClickListener(null);
        chGainView = null;
        chQView.setOnClickListener(null);
        chQView = null;
        tvTypeView.setOnClickListener(null);
        tvTypeView = null;
        rlEnableView.setOnClickListener(null);
        rlEnableView = null;
    }
}
