/*
 * Connects GeneralFragment's annotated fields to views in the inflated layout and sends the three
 * unit buttons' clicks to onBindClick. The constructor looks up each required view by id, casts it
 * to the field's type and stores it on the fragment. It also keeps its own references to the three
 * clickable views. unbind undoes this once, clearing the fragment's fields and the click
 * listeners, and a second call throws.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;
import com.sz.ndspadf.widget.delayView.DelayView;

public class GeneralFragment_ViewBinding implements Unbinder {
    private GeneralFragment target;

    /**
     * Kept only so unbind can remove the click listeners after the fragment's fields have been
     * cleared.
     */
    private View viewDelayUnitMs;
    private View viewDelayUnitMm;
    private View viewDelayUnitInch;

    public GeneralFragment_ViewBinding(GeneralFragment target, View source) {
        this.target = target;

        target.mViewDelay = Utils.findRequiredViewAsType(source, R.id.delay_view, "field 'mViewDelay'", DelayView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_delay_unit_ms, "field 'mTvDelayUnitMs' and method 'onBindClick'");
        target.mTvDelayUnitMs = Utils.castView(view, R.id.tv_delay_unit_ms, "field 'mTvDelayUnitMs'", TextView.class);
        viewDelayUnitMs = view;
        // DebouncingOnClickListener wraps the call so closely repeated taps are collapsed. All
        // three unit views send their clicks to the same onBindClick, which switches on the view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delay_unit_mm, "field 'mTvDelayUnitMm' and method 'onBindClick'");
        target.mTvDelayUnitMm = Utils.castView(view, R.id.tv_delay_unit_mm, "field 'mTvDelayUnitMm'", TextView.class);
        viewDelayUnitMm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delay_unit_inch, "field 'mTvDelayUnitInch' and method 'onBindClick'");
        target.mTvDelayUnitInch = Utils.castView(view, R.id.tv_delay_unit_inch, "field 'mTvDelayUnitInch'", TextView.class);
        viewDelayUnitInch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        target.mLlEncrypt = Utils.findRequiredViewAsType(source, R.id.ll_encrypt, "field 'mLlEncrypt'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GeneralFragment target = this.target;
        // target is nulled before anything is cleared, so a repeated unbind fails at this check
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewDelay = null;
        target.mTvDelayUnitMs = null;
        target.mTvDelayUnitMm = null;
        target.mTvDelayUnitInch = null;
        target.mLlEncrypt = null;

        viewDelayUnitMs.setOnClickListener(null);
        viewDelayUnitMs = null;
        viewDelayUnitMm.setOnClickListener(null);
        viewDelayUnitMm = null;
        viewDelayUnitInch.setOnClickListener(null);
        viewDelayUnitInch = null;
    }
}
