/*
 * Fills the twelve view fields of an OutputChannelFragment from the inflated layout, and clears
 * them again in unbind. No listeners are attached here, because the fragment installs its own in
 * initializeAdvance. Those listeners therefore rely on these lookups having already run.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class OutputChannelFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OutputChannelFragment target;

  /**
   * Each lookup throws if its id is missing from source or the view is not of the expected class,
   * and the error names the field.
   */
  public OutputChannelFragment_ViewBinding(OutputChannelFragment target, View source) {
    this.target = target;

    target.mTvOutputChLabel = Utils.findRequiredViewAsType(source, R.id.tv_output_ch_label, "field 'mTvOutputChLabel'", TextView.class);
    target.mTvRouter = Utils.findRequiredViewAsType(source, R.id.tv_router, "field 'mTvRouter'", TextView.class);
    target.mLayoutVolOutput = Utils.findRequiredViewAsType(source, R.id.layout_vol_output, "field 'mLayoutVolOutput'", LinearLayout.class);
    target.mBtnSpkMute = Utils.findRequiredViewAsType(source, R.id.btn_spk_mute, "field 'mBtnSpkMute'", ImageView.class);
    target.mBtnPhase = Utils.findRequiredViewAsType(source, R.id.btn_phase, "field 'mBtnPhase'", ImageView.class);
    target.mTvGain = Utils.findRequiredViewAsType(source, R.id.tv_gain, "field 'mTvGain'", TextView.class);
    target.mSeekbarVol = Utils.findRequiredViewAsType(source, R.id.seekbar_vol, "field 'mSeekbarVol'", SeekBar.class);
    target.mLayoutOutputCh = Utils.findRequiredViewAsType(source, R.id.layout_output_ch, "field 'mLayoutOutputCh'", LinearLayout.class);
    target.mTvEnableCover = Utils.findRequiredViewAsType(source, R.id.tv_enable_cover, "field 'mTvEnableCover'", TextView.class);
    target.mTvPhase = Utils.findRequiredViewAsType(source, R.id.tv_phase, "field 'mTvPhase'", TextView.class);
    target.mTvPhaseTitle = Utils.findRequiredViewAsType(source, R.id.tv_phase_title, "field 'mTvPhaseTitle'", TextView.class);
    target.mSeekbarPhase = Utils.findRequiredViewAsType(source, R.id.seekbar_phase, "field 'mSeekbarPhase'", SeekBar.class);
  }

  @Override
  public void unbind() {
    OutputChannelFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOutputChLabel = null;
    target.mTvRouter = null;
    target.mLayoutVolOutput = null;
    target.mBtnSpkMute = null;
    target.mBtnPhase = null;
    target.mTvGain = null;
    target.mSeekbarVol = null;
    target.mLayoutOutputCh = null;
    target.mTvEnableCover = null;
    target.mTvPhase = null;
    target.mTvPhaseTitle = null;
    target.mSeekbarPhase = null;
  }
}
