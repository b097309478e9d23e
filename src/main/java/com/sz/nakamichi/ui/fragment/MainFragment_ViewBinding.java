/*
 * Connects a MainFragment to its inflated layout using ButterKnife. The constructor copies ten
 * required buttons, text views and layouts into the fragment's fields. It also attaches a click
 * listener to each of six page layouts, and every one of them forwards the clicked view to the
 * fragment's onBindClick. unbind reverses all of this by nulling the fields and detaching the
 * listeners, and it may run only once per instance.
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

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind recognises a repeated
   * call.
   */
  private MainFragment target;

  /**
   * The six page layouts below are kept only so that unbind can remove the click listeners the
   * constructor attached to them.
   */
  private View viewPageMusicPlayer;

  private View viewPageSetting;

  private View viewPageEq;

  private View viewPageGeneral;

  private View viewPageMixer;

  private View viewPageOutput;

  /**
   * Each lookup fails if source has no view with that id or the view has another type, so the
   * layout must contain all sixteen ids before the fragment can use any of them.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.mInputBtn = Utils.findRequiredViewAsType(source, R.id.btn_input, "field 'mInputBtn'", Button.class);
    target.mVol1Tv = Utils.findRequiredViewAsType(source, R.id.tv_vol_1, "field 'mVol1Tv'", TextView.class);
    target.mVol1TitleTv = Utils.findRequiredViewAsType(source, R.id.tv_vol_1_title, "field 'mVol1TitleTv'", TextView.class);
    target.mVol2Tv = Utils.findRequiredViewAsType(source, R.id.tv_vol_2, "field 'mVol2Tv'", TextView.class);
    target.mVolEq1Tv = Utils.findRequiredViewAsType(source, R.id.tv_vol_eq_1, "field 'mVolEq1Tv'", TextView.class);
    target.mVolEq2Tv = Utils.findRequiredViewAsType(source, R.id.tv_vol_eq_2, "field 'mVolEq2Tv'", TextView.class);
    target.mVolEq3Tv = Utils.findRequiredViewAsType(source, R.id.tv_vol_eq_3, "field 'mVolEq3Tv'", TextView.class);
    target.mBtnInput1 = Utils.findRequiredViewAsType(source, R.id.btn_input_1, "field 'mBtnInput1'", Button.class);
    target.mLlRegister = Utils.findRequiredViewAsType(source, R.id.ll_register, "field 'mLlRegister'", LinearLayout.class);
    target.mLlBassVol = Utils.findRequiredViewAsType(source, R.id.ll_bass_vol, "field 'mLlBassVol'", LinearLayout.class);
    // The description string is used only in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.layout_page_output, "method 'onBindClick'");
    viewPageOutput = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, and all six pages
    // share one handler, so onBindClick must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_page_general, "method 'onBindClick'");
    viewPageGeneral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_page_eq, "method 'onBindClick'");
    viewPageEq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_page_mixer, "method 'onBindClick'");
    viewPageMixer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_page_setting, "method 'onBindClick'");
    viewPageSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_page_musicplayer, "method 'onBindClick'");
    viewPageMusicPlayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws instead of silently passing, because target is already null after the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputBtn = null;
    target.mVol1Tv = null;
    target.mVol1TitleTv = null;
    target.mVol2Tv = null;
    target.mVolEq1Tv = null;
    target.mVolEq2Tv = null;
    target.mVolEq3Tv = null;
    target.mBtnInput1 = null;
    target.mLlRegister = null;
    target.mLlBassVol = null;

    // Clearing each listener drops an anonymous class that holds a reference to target.
    viewPageOutput.setOnClickListener(null);
    viewPageOutput = null;
    viewPageGeneral.setOnClickListener(null);
    viewPageGeneral = null;
    viewPageEq.setOnClickListener(null);
    viewPageEq = null;
    viewPageMixer.setOnClickListener(null);
    viewPageMixer = null;
    viewPageSetting.setOnClickListener(null);
    viewPageSetting = null;
    viewPageMusicPlayer.setOnClickListener(null);
    viewPageMusicPlayer = null;
  }
}
