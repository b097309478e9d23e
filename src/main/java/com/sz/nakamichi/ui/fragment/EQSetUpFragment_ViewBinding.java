/*
 * Connects EQSetUpFragment's layout views to its fields and click handlers, and later undoes that
 * connection. The constructor looks up each required view in source, casts it to the declared type
 * and assigns it to the target. For the reset, pass, up and down buttons it also keeps the view in
 * a field and installs a click listener that calls the matching target method. unbind runs after
 * the constructor and only once: it nulls the target's fields, then detaches the four listeners
 * and drops the kept views.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class EQSetUpFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; a null here means the bindings are cleared, so a second
   * unbind throws.
   */
  private EQSetUpFragment target;

  /**
   * Holds the reset button so unbind can remove its click listener; the three View fields below do
   * the same for the pass, down and up buttons.
   */
  private View view2131230795;

  private View view2131230790;

  private View view2131230792;

  private View view2131230793;

  public EQSetUpFragment_ViewBinding(final EQSetUpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_eq_reset, "field 'mEqResetBtn' and method 'btn_eq_reset'");
    target.mEqResetBtn = Utils.castView(view, R.id.btn_eq_reset, "field 'mEqResetBtn'", Button.class);
    view2131230795 = view;
    // The debouncing listener passes the click on through doClick, so quick repeated taps do not
    // reach the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_eq_reset();
      }
    });
    // The mode button is bound only as a field, with no click listener here.
    target.mPeqModeBtn = Utils.findRequiredViewAsType(source, R.id.btn_peq_mode, "field 'mPeqModeBtn'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_eq_pass, "field 'mEqPassBtn' and method 'btn_eq_pass'");
    target.mEqPassBtn = Utils.castView(view, R.id.btn_eq_pass, "field 'mEqPassBtn'", Button.class);
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike reset and up, the pass and down handlers receive the clicked view.
        target.btn_eq_pass(p0);
      }
    });
    target.mPeqParamsTv = Utils.findRequiredViewAsType(source, R.id.tv_peq_params, "field 'mPeqParamsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_peq_up, "field 'mPeqUpBtn' and method 'btn_peq_up'");
    target.mPeqUpBtn = Utils.castView(view, R.id.btn_peq_up, "field 'mPeqUpBtn'", Button.class);
    view2131230793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_peq_up();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_peq_down, "field 'mPeqDownBtn' and method 'btn_peq_down'");
    target.mPeqDownBtn = Utils.castView(view, R.id.btn_peq_down, "field 'mPeqDownBtn'", Button.class);
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_peq_down(p0);
      }
    });
    target.mPeqSubBtn = Utils.findRequiredViewAsType(source, R.id.btn_peq_sub, "field 'mPeqSubBtn'", Button.class);
    target.mPeqAddBtn = Utils.findRequiredViewAsType(source, R.id.btn_peq_add, "field 'mPeqAddBtn'", Button.class);
    target.mPeqScrollview = Utils.findRequiredViewAsType(source, R.id.peq_scrollview, "field 'mPeqScrollview'", HorizontalScrollView.class);
    // Both bypass cover views are bound as Button despite their names.
    target.mTvBypassCover1 = Utils.findRequiredViewAsType(source, R.id.tv_bypass_cover_1, "field 'mTvBypassCover1'", Button.class);
    target.mTvBypassCover = Utils.findRequiredViewAsType(source, R.id.tv_bypass_cover, "field 'mTvBypassCover'", Button.class);
  }

  @Override
  public void unbind() {
    EQSetUpFragment target = this.target;
    // Reading target into a local first lets the fields be cleared after this.target has been set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEqResetBtn = null;
    target.mPeqModeBtn = null;
    target.mEqPassBtn = null;
    target.mPeqParamsTv = null;
    target.mPeqUpBtn = null;
    target.mPeqDownBtn = null;
    target.mPeqSubBtn = null;
    target.mPeqAddBtn = null;
    target.mPeqScrollview = null;
    target.mTvBypassCover1 = null;
    target.mTvBypassCover = null;

    // Each kept view still holds its listener, so the listener is detached before the reference is
    // dropped.
    view2131230795.setOnClickListener(null);
    view2131230795 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
    view2131230793.setOnClickListener(null);
    view2131230793 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
  }
}
