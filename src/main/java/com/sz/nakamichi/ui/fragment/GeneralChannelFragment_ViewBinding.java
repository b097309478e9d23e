/*
 * Connects GeneralChannelFragment's seven view fields to its layout and sends clicks on the
 * channel tile to onBindClick. The constructor finds and casts each required view and keeps the
 * tile so that unbind, which may run only once, can null the fields and detach its listener.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class GeneralChannelFragment_ViewBinding implements Unbinder {
  private GeneralChannelFragment target;

  /**
   * Holds the tile view so unbind can remove its click listener.
   */
  private View view2131231120;

  public GeneralChannelFragment_ViewBinding(final GeneralChannelFragment target, View source) {
    this.target = target;

    View view;
    target.mGeneralChLabelTv = Utils.findRequiredViewAsType(source, R.id.tv_general_ch_label, "field 'mGeneralChLabelTv'", TextView.class);
    target.mRouterTv = Utils.findRequiredViewAsType(source, R.id.tv_router, "field 'mRouterTv'", TextView.class);
    target.mGainTv = Utils.findRequiredViewAsType(source, R.id.tv_gain, "field 'mGainTv'", TextView.class);
    target.mDelayMsTv = Utils.findRequiredViewAsType(source, R.id.tv_delay_ms, "field 'mDelayMsTv'", TextView.class);
    target.mDelayMmTv = Utils.findRequiredViewAsType(source, R.id.tv_delay_mm, "field 'mDelayMmTv'", TextView.class);
    target.mDelayInchTv = Utils.findRequiredViewAsType(source, R.id.tv_delay_inch, "field 'mDelayInchTv'", TextView.class);
    // The tile is both a field and the click target; onBindClick receives the view and switches on
    // its id.
    view = Utils.findRequiredView(source, R.id.layout_general_ch, "field 'mLayoutGeneralCh' and method 'onBindClick'");
    target.mLayoutGeneralCh = Utils.castView(view, R.id.layout_general_ch, "field 'mLayoutGeneralCh'", LinearLayout.class);
    view2131231120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GeneralChannelFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGeneralChLabelTv = null;
    target.mRouterTv = null;
    target.mGainTv = null;
    target.mDelayMsTv = null;
    target.mDelayMmTv = null;
    target.mDelayInchTv = null;
    target.mLayoutGeneralCh = null;

    // Detaching the listener lets the tile drop its reference to the fragment.
    view2131231120.setOnClickListener(null);
    view2131231120 = null;
  }
}
