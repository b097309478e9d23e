/*
 * Binds the equalizer screen's layout to its fragment. The constructor resolves, by id, a back
 * button, twenty-four channel buttons, several text labels and several container layouts into the
 * fragment's fields. Only the back button gets a click listener here, routed to the fragment's
 * back method. That view is also retained so unbind can detach its listener. unbind nulls every
 * field it filled and may run just once, because a second call throws IllegalStateException.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class EQFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind, and null means the bindings were already cleared.
     */
    private EQFragment target;

    /**
     * The one view with a listener in this binding, retained because unbind nulls the fragment
     * field that also points to it.
     */
    private View backView;

    /**
     * Each lookup throws if its id is missing from source, with the quoted description naming the
     * field, so the layout must contain every id used below.
     */
    public EQFragment_ViewBinding(final EQFragment target, View source) {
        this.target = target;

        View view;
        // Found as a plain View and then cast, so one reference can serve as the field value, the
        // retained view and the listener host. The description names both the field and the
        // method, so a failure points at either.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'back'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", Button.class);
        backView = view;
        // The debounced listener passes the clicked view to back, using the captured constructor
        // parameter rather than this.target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
        // The channel buttons rd_ch1 through rd_ch24 are only assigned here, and this binding sets
        // no listener on any of them.
        target.mRdCh1 = Utils.findRequiredViewAsType(source, R.id.rd_ch1, "field 'mRdCh1'", Button.class);
        target.mRdCh2 = Utils.findRequiredViewAsType(source, R.id.rd_ch2, "field 'mRdCh2'", Button.class);
        target.mRdCh3 = Utils.findRequiredViewAsType(source, R.id.rd_ch3, "field 'mRdCh3'", Button.class);
        target.mRdCh4 = Utils.findRequiredViewAsType(source, R.id.rd_ch4, "field 'mRdCh4'", Button.class);
        target.mRdCh5 = Utils.findRequiredViewAsType(source, R.id.rd_ch5, "field 'mRdCh5'", Button.class);
        target.mRdCh6 = Utils.findRequiredViewAsType(source, R.id.rd_ch6, "field 'mRdCh6'", Button.class);
        target.mRdCh7 = Utils.findRequiredViewAsType(source, R.id.rd_ch7, "field 'mRdCh7'", Button.class);
        target.mRdCh8 = Utils.findRequiredViewAsType(source, R.id.rd_ch8, "field 'mRdCh8'", Button.class);
        target.mRdCh9 = Utils.findRequiredViewAsType(source, R.id.rd_ch9, "field 'mRdCh9'", Button.class);
        target.mRdCh10 = Utils.findRequiredViewAsType(source, R.id.rd_ch10, "field 'mRdCh10'", Button.class);
        target.mRdCh11 = Utils.findRequiredViewAsType(source, R.id.rd_ch11, "field 'mRdCh11'", Button.class);
        target.mRdCh12 = Utils.findRequiredViewAsType(source, R.id.rd_ch12, "field 'mRdCh12'", Button.class);
        target.mRdCh13 = Utils.findRequiredViewAsType(source, R.id.rd_ch13, "field 'mRdCh13'", Button.class);
        target.mRdCh14 = Utils.findRequiredViewAsType(source, R.id.rd_ch14, "field 'mRdCh14'", Button.class);
        target.mRdCh15 = Utils.findRequiredViewAsType(source, R.id.rd_ch15, "field 'mRdCh15'", Button.class);
        target.mRdCh16 = Utils.findRequiredViewAsType(source, R.id.rd_ch16, "field 'mRdCh16'", Button.class);
        target.mRdCh17 = Utils.findRequiredViewAsType(source, R.id.rd_ch17, "field 'mRdCh17'", Button.class);
        target.mRdCh18 = Utils.findRequiredViewAsType(source, R.id.rd_ch18, "field 'mRdCh18'", Button.class);
        target.mRdCh19 = Utils.findRequiredViewAsType(source, R.id.rd_ch19, "field 'mRdCh19'", Button.class);
        target.mRdCh20 = Utils.findRequiredViewAsType(source, R.id.rd_ch20, "field 'mRdCh20'", Button.class);
        target.mRdCh21 = Utils.findRequiredViewAsType(source, R.id.rd_ch21, "field 'mRdCh21'", Button.class);
        target.mRdCh22 = Utils.findRequiredViewAsType(source, R.id.rd_ch22, "field 'mRdCh22'", Button.class);
        target.mRdCh23 = Utils.findRequiredViewAsType(source, R.id.rd_ch23, "field 'mRdCh23'", Button.class);
        target.mRdCh24 = Utils.findRequiredViewAsType(source, R.id.rd_ch24, "field 'mRdCh24'", Button.class);
        // These are resolved by their declared types, so a layout element whose class differs from
        // the requested type makes the lookup throw.
        target.mTvEqNum = Utils.findRequiredViewAsType(source, R.id.tv_eq_num, "field 'mTvEqNum'", TextView.class);
        target.mTvEqTypeP = Utils.findRequiredViewAsType(source, R.id.tv_eq_type_p, "field 'mTvEqTypeP'", TextView.class);
        target.mTvEqTypeH = Utils.findRequiredViewAsType(source, R.id.tv_eq_type_h, "field 'mTvEqTypeH'", TextView.class);
        target.mTvEqTypeL = Utils.findRequiredViewAsType(source, R.id.tv_eq_type_l, "field 'mTvEqTypeL'", TextView.class);
        target.mLayoutEqPhl = Utils.findRequiredViewAsType(source, R.id.layout_eq_phl, "field 'mLayoutEqPhl'", LinearLayout.class);
        target.mLayoutEqChart = Utils.findRequiredViewAsType(source, R.id.layout_eq_chart, "field 'mLayoutEqChart'", LinearLayout.class);
        // This one is requested as a Button despite its tv prefix, so the element with this id
        // must be a Button or a subclass.
        target.mTvBypassCover = Utils.findRequiredViewAsType(source, R.id.tv_bypass_cover, "field 'mTvBypassCover'", Button.class);
        target.mLayoutEqSetup = Utils.findRequiredViewAsType(source, R.id.layout_eq_setup, "field 'mLayoutEqSetup'", LinearLayout.class);
        target.mLlEncrypt = Utils.findRequiredViewAsType(source, R.id.ll_encrypt, "field 'mLlEncrypt'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EQFragment target = this.target;
        // Reading target into a local and clearing the field first makes any later call fail this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled in the same order the constructor set them, so the fragment keeps no
        // references to the layout's views.
        target.mBtnBack = null;
        target.mRdCh1 = null;
        target.mRdCh2 = null;
        target.mRdCh3 = null;
        target.mRdCh4 = null;
        target.mRdCh5 = null;
        target.mRdCh6 = null;
        target.mRdCh7 = null;
        target.mRdCh8 = null;
        target.mRdCh9 = null;
        target.mRdCh10 = null;
        target.mRdCh11 = null;
        target.mRdCh12 = null;
        target.mRdCh13 = null;
        target.mRdCh14 = null;
        target.mRdCh15 = null;
        target.mRdCh16 = null;
        target.mRdCh17 = null;
        target.mRdCh18 = null;
        target.mRdCh19 = null;
        target.mRdCh20 = null;
        target.mRdCh21 = null;
        target.mRdCh22 = null;
        target.mRdCh23 = null;
        target.mRdCh24 = null;
        target.mTvEqNum = null;
        target.mTvEqTypeP = null;
        target.mTvEqTypeH = null;
        target.mTvEqTypeL = null;
        target.mLayoutEqPhl = null;
        target.mLayoutEqChart = null;
        target.mTvBypassCover = null;
        target.mLayoutEqSetup = null;
        target.mLlEncrypt = null;

        // The listener is removed through the retained view because mBtnBack was already nulled
        // above.
        backView.setOnClickListener(null);
        backView = null;
    }
}
