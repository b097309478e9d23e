/*
 * Binds KnobFragment's progress bar, knob and value label to views found by id in the inflated
 * layout, and clears them again on unbind. Each lookup is required and checked against the field's
 * type. unbind throws if the bindings were already cleared.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;
import com.sz.ndspadf.widget.KnobView;
import com.sz.ndspadf.widget.ProgressBarView;

public class KnobFragment_ViewBinding implements Unbinder {
    private KnobFragment target;

    public KnobFragment_ViewBinding(KnobFragment target, View source) {
        this.target = target;

        target.mViewProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar_view, "field 'mViewProgressbar'", ProgressBarView.class);
        target.mKnob = Utils.findRequiredViewAsType(source, R.id.knob, "field 'mKnob'", KnobView.class);
        target.mKnobValueTv = Utils.findRequiredViewAsType(source, R.id.tv_knob_value, "field 'mKnobValueTv'", TextView.class);
    }

    @Override
    public void unbind() {
        KnobFragment target = this.target;
        // target is nulled before the fields are cleared, so a repeated unbind fails at this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewProgressbar = null;
        target.mKnob = null;
        target.mKnobValueTv = null;
    }
}
