/*
 * Finds the settings screen's views inside a root view, stores each one in a field of the target
 * fragment, and attaches debounced click listeners that all forward to the fragment's onBindClick.
 * The constructor does every lookup at once, in a fixed order, so the fragment can rely on all its
 * view fields being non-null once construction returns. The clickable views are also kept in this
 * binder's private fields, which is what unbind uses to detach their listeners. unbind is meant to
 * run once after the constructor: it nulls every bound fragment field, clears every listener, and
 * throws if it is called a second time.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

/**
 * Implements the Unbinder contract: construction binds the views, and the single unbind call
 * undoes it. Between the two calls, this object, the views and the fragment all hold references to
 * one another.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is set to null by unbind, so a null value marks a binder
   * whose bindings are already cleared and is what makes a second unbind throw.
   */
  private SettingFragment target;

  /**
   * Each ...ClickView field holds the exact View that was given a listener in the constructor.
   * unbind reads only these fields, not the fragment's fields, to clear listeners, so they must be
   * assigned for every view that gets a listener.
   */
  private View tvInputDefaultClickView = null;

  private View btnNoiseGateSubClickView = null;

  private View btnNoiseGateAddClickView = null;

  private View btnSetupModeClickView = null;

  private View btnSaveModeClickView = null;

  private View btnDeleteModeClickView = null;

  private View btnConfigWifiClickView = null;

  private View btnCallModeClickView = null;

  private View btnLocalEfxClickView = null;

  private View btnResetFactoryClickView = null;

  private View tvStartup1ClickView = null;

  private View tvShutdown1ClickView = null;

  private View ivDynamicBassClickView = null;

  private View btnEncryptClickView = null;

  private View btnSwcClickView = null;

  private View ivPowerAmpClickView = null;

  private View tvModeSelectClickView = null;

  private View tvVsStateClickView = null;

  /**
   * This is the one clickable view with no matching fragment field. Without this binder field,
   * unbind would have no reference through which to remove its listener.
   */
  private View btnHighSensitivityClickView = null;

  /**
   * Builds all bindings from source, which must be the inflated root containing every id used
   * below. If a lookup fails midway, the exception leaves the fields and listeners bound before it
   * in place, and the fragment never receives a binder to unbind them with.
   */
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // One local is reused for each clickable view, so the same instance is cast into the fragment
    // field, remembered for unbind and given a listener.
    View view;
    // findRequiredViewAsType looks up the id and casts in one step. The quoted string is used only
    // in the exception message when the id is missing or has the wrong type, so it should name the
    // field it describes.
    target.mTvGroup1 = Utils.findRequiredViewAsType(source, R.id.tv_group_1, "field 'mTvGroup1'", TextView.class);
    target.mIvGroupLink = Utils.findRequiredViewAsType(source, R.id.iv_group_link, "field 'mIvGroupLink'", ImageView.class);
    target.mTvGroup2 = Utils.findRequiredViewAsType(source, R.id.tv_group_2, "field 'mTvGroup2'", TextView.class);
    // The four link ToggleButtons are only stored here. No listener is attached to them in this
    // binder, so any reaction to their state has to be wired by the fragment itself.
    target.mBtnLinkFront = Utils.findRequiredViewAsType(source, R.id.btn_link_front, "field 'mBtnLinkFront'", ToggleButton.class);
    target.mBtnLinkRear = Utils.findRequiredViewAsType(source, R.id.btn_link_rear, "field 'mBtnLinkRear'", ToggleButton.class);
    target.mBtnLinkSw = Utils.findRequiredViewAsType(source, R.id.btn_link_sw, "field 'mBtnLinkSw'", ToggleButton.class);
    target.mBtnLinkAll = Utils.findRequiredViewAsType(source, R.id.btn_link_all, "field 'mBtnLinkAll'", ToggleButton.class);
    target.mSeekbarVolDecayRate = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_decay_rate, "field 'mSeekbarVolDecayRate'", SeekBar.class);
    target.mTvVolDecayRate = Utils.findRequiredViewAsType(source, R.id.tv_vol_decay_rate, "field 'mTvVolDecayRate'", TextView.class);
    // Lookup and cast are split here because the uncast View is needed as well, both for the
    // listener and for the ClickView field. The description mentions the method too, so a failure
    // reports that the click handler could not be bound.
    view = Utils.findRequiredView(source, R.id.tv_input_default, "field 'mTvInputDefault' and method 'onBindClick'");
    target.mTvInputDefault = Utils.castView(view, R.id.tv_input_default, "field 'mTvInputDefault'", TextView.class);
    tvInputDefaultClickView = view;
    // Every listener calls the same onBindClick with the clicked view, so the fragment has to tell
    // the cases apart by the view or its id. For example, tapping btn_noise_gate_add passes that
    // Button as p0. The debouncing listener shares one enabled flag across all of its instances,
    // so a rapid second tap on any bound view is dropped until that flag is re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The noise gate has a minus and a plus button on either side of mTvNoiseGate. Both route
    // through onBindClick, which must tell them apart by view.
    view = Utils.findRequiredView(source, R.id.btn_noise_gate_sub, "field 'mBtnNoiseGateSub' and method 'onBindClick'");
    target.mBtnNoiseGateSub = Utils.castView(view, R.id.btn_noise_gate_sub, "field 'mBtnNoiseGateSub'", Button.class);
    btnNoiseGateSubClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // This text view sits between the two noise-gate buttons and is bound as plain text, with no
    // listener.
    target.mTvNoiseGate = Utils.findRequiredViewAsType(source, R.id.tv_noise_gate, "field 'mTvNoiseGate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_noise_gate_add, "field 'mBtnNoiseGateAdd' and method 'onBindClick'");
    target.mBtnNoiseGateAdd = Utils.castView(view, R.id.btn_noise_gate_add, "field 'mBtnNoiseGateAdd'", Button.class);
    btnNoiseGateAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The setup, save, delete and call mode buttons, together with mEdModeName further down, all
    // share the one onBindClick entry point. The field that holds the mode name is bound without a
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_setup_mode, "field 'mBtnSetupMode' and method 'onBindClick'");
    target.mBtnSetupMode = Utils.castView(view, R.id.btn_setup_mode, "field 'mBtnSetupMode'", Button.class);
    btnSetupModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_mode, "field 'mBtnSaveMode' and method 'onBindClick'");
    target.mBtnSaveMode = Utils.castView(view, R.id.btn_save_mode, "field 'mBtnSaveMode'", Button.class);
    btnSaveModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_mode, "field 'mBtnDeleteMode' and method 'onBindClick'");
    target.mBtnDeleteMode = Utils.castView(view, R.id.btn_delete_mode, "field 'mBtnDeleteMode'", Button.class);
    btnDeleteModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_config_wifi, "field 'mBtnConfigWifi' and method 'onBindClick'");
    target.mBtnConfigWifi = Utils.castView(view, R.id.btn_config_wifi, "field 'mBtnConfigWifi'", Button.class);
    btnConfigWifiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // This EditText is bound as plain data input, so typing in it triggers nothing in this binder.
    // Its text can only be read when some other click is handled.
    target.mEdModeName = Utils.findRequiredViewAsType(source, R.id.ed_mode_name, "field 'mEdModeName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_call_mode, "field 'mBtnCallMode' and method 'onBindClick'");
    target.mBtnCallMode = Utils.castView(view, R.id.btn_call_mode, "field 'mBtnCallMode'", Button.class);
    btnCallModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_local_efx, "field 'mBtnLocalEfx' and method 'onBindClick'");
    target.mBtnLocalEfx = Utils.castView(view, R.id.btn_local_efx, "field 'mBtnLocalEfx'", Button.class);
    btnLocalEfxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The per-source volume controls come in pairs, one SeekBar and one TextView, such as
    // mSeekbarVolAptx with mTvVolAptx. This binder attaches no listener to any SeekBar, so the
    // fragment must register its own change listeners after binding.
    target.mSeekbarVolAptx = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_aptx, "field 'mSeekbarVolAptx'", SeekBar.class);
    target.mTvVolAptx = Utils.findRequiredViewAsType(source, R.id.tv_vol_aptx, "field 'mTvVolAptx'", TextView.class);
    target.mSeekbarVolRadio = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_radio, "field 'mSeekbarVolRadio'", SeekBar.class);
    target.mTvVolRadio = Utils.findRequiredViewAsType(source, R.id.tv_vol_radio, "field 'mTvVolRadio'", TextView.class);
    target.mSeekbarVolBtPhone = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_bt_phone, "field 'mSeekbarVolBtPhone'", SeekBar.class);
    target.mTvVolBtPhone = Utils.findRequiredViewAsType(source, R.id.tv_vol_bt_phone, "field 'mTvVolBtPhone'", TextView.class);
    target.mSeekbarVolUsb = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_usb, "field 'mSeekbarVolUsb'", SeekBar.class);
    target.mTvVolUsb = Utils.findRequiredViewAsType(source, R.id.tv_vol_usb, "field 'mTvVolUsb'", TextView.class);
    target.mSeekbarVolBt = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_bt, "field 'mSeekbarVolBt'", SeekBar.class);
    target.mTvVolBt = Utils.findRequiredViewAsType(source, R.id.tv_vol_bt, "field 'mTvVolBt'", TextView.class);
    target.mSeekbarVolOpt = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_opt, "field 'mSeekbarVolOpt'", SeekBar.class);
    target.mTvVolOpt = Utils.findRequiredViewAsType(source, R.id.tv_vol_opt, "field 'mTvVolOpt'", TextView.class);
    target.mSeekbarVolCx = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_cx, "field 'mSeekbarVolCx'", SeekBar.class);
    target.mTvVolCx = Utils.findRequiredViewAsType(source, R.id.tv_vol_cx, "field 'mTvVolCx'", TextView.class);
    // The layout id here is seekbar_tv_aux rather than following the seekbar_vol_ pattern of its
    // neighbours. Renaming the id in the layout without changing this line would make the
    // constructor throw.
    target.mSeekbarVolAux = Utils.findRequiredViewAsType(source, R.id.seekbar_tv_aux, "field 'mSeekbarVolAux'", SeekBar.class);
    target.mTvVolAux = Utils.findRequiredViewAsType(source, R.id.tv_vol_aux, "field 'mTvVolAux'", TextView.class);
    target.mSeekbarVolHigh = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_high, "field 'mSeekbarVolHigh'", SeekBar.class);
    target.mTvVolHigh = Utils.findRequiredViewAsType(source, R.id.tv_vol_high, "field 'mTvVolHigh'", TextView.class);
    target.mSeekbarVolUac = Utils.findRequiredViewAsType(source, R.id.seekbar_vol_uac, "field 'mSeekbarVolUac'", SeekBar.class);
    target.mTvVolUac = Utils.findRequiredViewAsType(source, R.id.tv_vol_uac, "field 'mTvVolUac'", TextView.class);
    // Reset factory is clickable and goes through onBindClick. Its surrounding row,
    // mLlResetFactory, is bound separately further down.
    view = Utils.findRequiredView(source, R.id.btn_reset_factory, "field 'mBtnResetFactory' and method 'onBindClick'");
    target.mBtnResetFactory = Utils.castView(view, R.id.btn_reset_factory, "field 'mBtnResetFactory'", Button.class);
    btnResetFactoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // These three about-screen text views are bound for display only.
    target.mTvAboutDevice = Utils.findRequiredViewAsType(source, R.id.tv_about_device, "field 'mTvAboutDevice'", TextView.class);
    target.mTvAboutSoftWareVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_software_version, "field 'mTvAboutSoftWareVersion'", TextView.class);
    target.mTvAboutCopyRight = Utils.findRequiredViewAsType(source, R.id.tv_about_copyright, "field 'mTvAboutCopyRight'", TextView.class);
    target.mSeekbarGateNoise = Utils.findRequiredViewAsType(source, R.id.seekbar_gate_noise, "field 'mSeekbarGateNoise'", SeekBar.class);
    target.mTvGateNoise = Utils.findRequiredViewAsType(source, R.id.tv_gate_noise, "field 'mTvGateNoise'", TextView.class);
    target.mTvCarDefault = Utils.findRequiredViewAsType(source, R.id.tv_car_default, "field 'mTvCarDefault'", TextView.class);
    // The field name mIvPowerSaving maps to id iv_power_save. The next two fields lack the m
    // prefix, so a search for them has to use their exact names.
    target.mIvPowerSaving = Utils.findRequiredViewAsType(source, R.id.iv_power_save, "field 'mIvPowerSaving'", ImageView.class);
    target.seekbarPowerSaving = Utils.findRequiredViewAsType(source, R.id.seekbar_power_saving, "field 'seekbarPowerSaving'", SeekBar.class);
    target.tvPowerSaving = Utils.findRequiredViewAsType(source, R.id.tv_power_saving, "field 'tvPowerSaving'", TextView.class);
    target.mSeekbarStartup = Utils.findRequiredViewAsType(source, R.id.seekbar_startup, "field 'mSeekbarStartup'", SeekBar.class);
    target.mSeekbarShutdown = Utils.findRequiredViewAsType(source, R.id.seekbar_shutdown, "field 'mSeekbarShutdown'", SeekBar.class);
    // Despite the Tv prefix, tv_startup is cast to EditText, so the layout element must be an
    // EditText or a subclass of it, or castView throws. The same rule applies to tv_shutdown
    // below.
    target.mTvStartup = Utils.findRequiredViewAsType(source, R.id.tv_startup, "field 'mTvStartup'", EditText.class);
    // The startup and shutdown delay rows each have an editable field plus a clickable companion
    // view ending in _1. Only the companion views get listeners.
    view = Utils.findRequiredView(source, R.id.tv_startup_1, "field 'mTvStartup1' and method 'onBindClick'");
    target.mTvStartup1 = Utils.castView(view, R.id.tv_startup_1, "field 'mTvStartup1'", TextView.class);
    tvStartup1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mTvShutdown = Utils.findRequiredViewAsType(source, R.id.tv_shutdown, "field 'mTvShutdown'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_shutdown_1, "field 'mTvShutdown1' and method 'onBindClick'");
    target.mTvShutdown1 = Utils.castView(view, R.id.tv_shutdown_1, "field 'mTvShutdown1'", TextView.class);
    tvShutdown1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    // mLlEffect and the later Ll and LL fields are container rows. They are bound without
    // listeners and are reached only through the fragment's own code.
    target.mLlEffect = Utils.findRequiredViewAsType(source, R.id.ll_effect, "field 'mLlEffect'", LinearLayout.class);
    target.mSeekbarVoiceEnhance = Utils.findRequiredViewAsType(source, R.id.seekbar_voice_enhance, "field 'mSeekbarVoiceEnhance'", SeekBar.class);
    target.mTvVoiceEnhance = Utils.findRequiredViewAsType(source, R.id.tv_voice_enhance, "field 'mTvVoiceEnhance'", TextView.class);
    // The dynamic bass and power amp toggles are ImageViews rather than buttons. They are still
    // clickable through the same debounced listener, so onBindClick receives an ImageView for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_dynamic_bass, "field 'mIvDynamicBass' and method 'onBindClick'");
    target.mIvDynamicBass = Utils.castView(view, R.id.iv_dynamic_bass, "field 'mIvDynamicBass'", ImageView.class);
    ivDynamicBassClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The encrypt and SWC buttons forward to onBindClick. Their rows, mLlEncrypt and mLlSwc, are
    // bound separately at the end of the constructor.
    view = Utils.findRequiredView(source, R.id.btn_encrypt, "field 'mBtnEncrypt' and method 'onBindClick'");
    target.mBtnEncrypt = Utils.castView(view, R.id.btn_encrypt, "field 'mBtnEncrypt'", Button.class);
    btnEncryptClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_swc, "field 'mBtnSwc' and method 'onBindClick'");
    target.mBtnSwc = Utils.castView(view, R.id.btn_swc, "field 'mBtnSwc'", Button.class);
    btnSwcClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // Ten source rows are bound here, one for each input whose volume pair appears above. They use
    // the LL prefix, while the later rows use Ll, so any code that touches them must use the exact
    // casing.
    target.mLLAux = Utils.findRequiredViewAsType(source, R.id.ll_aux, "field 'mLLAux'", LinearLayout.class);
    target.mLLHighLevel = Utils.findRequiredViewAsType(source, R.id.ll_high_level, "field 'mLLHighLevel'", LinearLayout.class);
    target.mLLUac = Utils.findRequiredViewAsType(source, R.id.ll_uac, "field 'mLLUac'", LinearLayout.class);
    target.mLLRadio = Utils.findRequiredViewAsType(source, R.id.ll_radio, "field 'mLLRadio'", LinearLayout.class);
    target.mLLAptx = Utils.findRequiredViewAsType(source, R.id.ll_aptx, "field 'mLLAptx'", LinearLayout.class);
    target.mLLBtMusic = Utils.findRequiredViewAsType(source, R.id.ll_bt_music, "field 'mLLBtMusic'", LinearLayout.class);
    target.mLLBtPhone = Utils.findRequiredViewAsType(source, R.id.ll_bt_phone, "field 'mLLBtPhone'", LinearLayout.class);
    target.mLLOpt = Utils.findRequiredViewAsType(source, R.id.ll_opt, "field 'mLLOpt'", LinearLayout.class);
    target.mLLCx = Utils.findRequiredViewAsType(source, R.id.ll_cx, "field 'mLLCx'", LinearLayout.class);
    target.mLLUsb = Utils.findRequiredViewAsType(source, R.id.ll_usb, "field 'mLLUsb'", LinearLayout.class);
    target.mTvOptTitle = Utils.findRequiredViewAsType(source, R.id.tv_opt_title, "field 'mTvOptTitle'", TextView.class);
    target.mIvCarReversing = Utils.findRequiredViewAsType(source, R.id.iv_car_reversing, "field 'mIvCarReversing'", ImageView.class);
    target.mLlDynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'mLlDynamic'", LinearLayout.class);
    target.mLlVoiceEnhancement = Utils.findRequiredViewAsType(source, R.id.ll_voice_enhancement, "field 'mLlVoiceEnhancement'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_power_amp, "field 'mIvPowerAmp' and method 'onBindClick'");
    target.mIvPowerAmp = Utils.castView(view, R.id.iv_power_amp, "field 'mIvPowerAmp'", ImageView.class);
    ivPowerAmpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mLlPowerAmp = Utils.findRequiredViewAsType(source, R.id.ll_power_amp, "field 'mLlPowerAmp'", LinearLayout.class);
    // The field named mLl2d is bound to id ll_vs, so the field name and the id differ.
    target.mLl2d = Utils.findRequiredViewAsType(source, R.id.ll_vs, "field 'mLl2d'", LinearLayout.class);
    target.mLlHighSensitivity = Utils.findRequiredViewAsType(source, R.id.ll_high_sensitivity, "field 'mLlHighSensitivity'", LinearLayout.class);
    // The mode select and VS state text views act as buttons and route through onBindClick like
    // the others.
    view = Utils.findRequiredView(source, R.id.tv_mode_select, "field 'mTvModeSelect' and method 'onBindClick'");
    target.mTvModeSelect = Utils.castView(view, R.id.tv_mode_select, "field 'mTvModeSelect'", TextView.class);
    tvModeSelectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vs_state, "field 'mTvVsState' and method 'onBindClick'");
    target.mTvVsState = Utils.castView(view, R.id.tv_vs_state, "field 'mTvVsState'", TextView.class);
    tvVsStateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // These rows wrap the settings groups above. Binding them gives the fragment a handle on each
    // whole group rather than only on the controls inside it.
    target.mLlModeSelect = Utils.findRequiredViewAsType(source, R.id.ll_mode_select, "field 'mLlModeSelect'", LinearLayout.class);
    target.mLlVolDecayRate = Utils.findRequiredViewAsType(source, R.id.ll_vol_decay_rate, "field 'mLlVolDecayRate'", LinearLayout.class);
    target.mLlResetFactory = Utils.findRequiredViewAsType(source, R.id.ll_reset_factory, "field 'mLlResetFactory'", LinearLayout.class);
    target.mLlInputVol = Utils.findRequiredViewAsType(source, R.id.ll_input_vol, "field 'mLlInputVol'", LinearLayout.class);
    target.mLlInputDefault = Utils.findRequiredViewAsType(source, R.id.ll_input_default, "field 'mLlInputDefault'", LinearLayout.class);
    target.mLlReversingSource = Utils.findRequiredViewAsType(source, R.id.ll_reversing_source, "field 'mLlReversingSource'", LinearLayout.class);
    target.mLlNoiseGate = Utils.findRequiredViewAsType(source, R.id.ll_noise_gate, "field 'mLlNoiseGate'", LinearLayout.class);
    target.mLlPowerSave = Utils.findRequiredViewAsType(source, R.id.ll_power_save, "field 'mLlPowerSave'", LinearLayout.class);
    target.mLlStartupDelay = Utils.findRequiredViewAsType(source, R.id.ll_startup_delay, "field 'mLlStartupDelay'", LinearLayout.class);
    target.mLlShutdownDelay = Utils.findRequiredViewAsType(source, R.id.ll_shutdown_delay, "field 'mLlShutdownDelay'", LinearLayout.class);
    target.mLlEncrypt = Utils.findRequiredViewAsType(source, R.id.ll_encrypt, "field 'mLlEncrypt'", LinearLayout.class);
    target.mLlSwc = Utils.findRequiredViewAsType(source, R.id.ll_swc, "field 'mLlSwc'", LinearLayout.class);
    target.mLlPreset = Utils.findRequiredViewAsType(source, R.id.ll_preset, "field 'mLlPreset'", LinearLayout.class);
    // Only the method appears in the description, because btn_high_sensitivity is bound solely for
    // its click and is stored in no fragment field.
    view = Utils.findRequiredView(source, R.id.btn_high_sensitivity, "method 'onBindClick'");
    btnHighSensitivityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  /**
   * Clears everything the constructor set up, in three steps: it checks and clears the target
   * reference, nulls the fragment's view fields, then detaches every listener through the
   * ClickView fields.
   */
  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second call finds target already null and throws, so the owner must call unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before any other work, so this binder stops holding the
    // fragment even if a later step throws.
    this.target = null;

    // Nulling the fragment's fields lets the view hierarchy be collected while the fragment object
    // lives on. Any fragment code that reads these fields after unbind will see null.
    target.mTvGroup1 = null;
    target.mIvGroupLink = null;
    target.mTvGroup2 = null;
    target.mBtnLinkFront = null;
    target.mBtnLinkRear = null;
    target.mBtnLinkSw = null;
    target.mBtnLinkAll = null;
    target.mSeekbarVolDecayRate = null;
    target.mTvVolDecayRate = null;
    target.mTvInputDefault = null;
    target.mBtnNoiseGateSub = null;
    target.mTvNoiseGate = null;
    target.mBtnNoiseGateAdd = null;
    target.mBtnSetupMode = null;
    target.mBtnSaveMode = null;
    target.mBtnDeleteMode = null;
    target.mBtnConfigWifi = null;
    target.mEdModeName = null;
    target.mBtnCallMode = null;
    target.mBtnLocalEfx = null;
    target.mSeekbarVolAptx = null;
    target.mTvVolAptx = null;
    target.mSeekbarVolRadio = null;
    target.mTvVolRadio = null;
    target.mSeekbarVolBtPhone = null;
    target.mTvVolBtPhone = null;
    target.mSeekbarVolUsb = null;
    target.mTvVolUsb = null;
    target.mSeekbarVolBt = null;
    target.mTvVolBt = null;
    target.mSeekbarVolOpt = null;
    target.mTvVolOpt = null;
    target.mSeekbarVolCx = null;
    target.mTvVolCx = null;
    target.mSeekbarVolAux = null;
    target.mTvVolAux = null;
    target.mSeekbarVolHigh = null;
    target.mTvVolHigh = null;
    target.mSeekbarVolUac = null;
    target.mTvVolUac = null;
    target.mBtnResetFactory = null;
    target.mTvAboutDevice = null;
    target.mTvAboutSoftWareVersion = null;
    target.mTvAboutCopyRight = null;
    target.mSeekbarGateNoise = null;
    target.mTvGateNoise = null;
    target.mTvCarDefault = null;
    target.mIvPowerSaving = null;
    target.seekbarPowerSaving = null;
    target.tvPowerSaving = null;
    target.mSeekbarStartup = null;
    target.mSeekbarShutdown = null;
    target.mTvStartup = null;
    target.mTvStartup1 = null;
    target.mTvShutdown = null;
    target.mTvShutdown1 = null;
    target.mTvVersion = null;
    target.mLlEffect = null;
    target.mSeekbarVoiceEnhance = null;
    target.mTvVoiceEnhance = null;
    target.mIvDynamicBass = null;
    target.mBtnEncrypt = null;
    target.mBtnSwc = null;
    target.mLLAux = null;
    target.mLLHighLevel = null;
    target.mLLUac = null;
    target.mLLRadio = null;
    target.mLLAptx = null;
    target.mLLBtMusic = null;
    target.mLLBtPhone = null;
    target.mLLOpt = null;
    target.mLLCx = null;
    target.mLLUsb = null;
    target.mTvOptTitle = null;
    target.mIvCarReversing = null;
    target.mLlDynamic = null;
    target.mLlVoiceEnhancement = null;
    target.mIvPowerAmp = null;
    target.mLlPowerAmp = null;
    target.mLl2d = null;
    target.mLlHighSensitivity = null;
    target.mTvModeSelect = null;
    target.mTvVsState = null;
    target.mLlModeSelect = null;
    target.mLlVolDecayRate = null;
    target.mLlResetFactory = null;
    target.mLlInputVol = null;
    target.mLlInputDefault = null;
    target.mLlReversingSource = null;
    target.mLlNoiseGate = null;
    target.mLlPowerSave = null;
    target.mLlStartupDelay = null;
    target.mLlShutdownDelay = null;
    target.mLlEncrypt = null;
    target.mLlSwc = null;
    target.mLlPreset = null;

    // Each anonymous listener captured the fragment passed to the constructor. Setting the
    // listener to null breaks the view-to-fragment reference, and nulling the binder field then
    // drops this binder's hold on the view.
    tvInputDefaultClickView.setOnClickListener(null);
    tvInputDefaultClickView = null;
    btnNoiseGateSubClickView.setOnClickListener(null);
    btnNoiseGateSubClickView = null;
    btnNoiseGateAddClickView.setOnClickListener(null);
    btnNoiseGateAddClickView = null;
    btnSetupModeClickView.setOnClickListener(null);
    btnSetupModeClickView = null;
    btnSaveModeClickView.setOnClickListener(null);
    btnSaveModeClickView = null;
    btnDeleteModeClickView.setOnClickListener(null);
    btnDeleteModeClickView = null;
    btnConfigWifiClickView.setOnClickListener(null);
    btnConfigWifiClickView = null;
    btnCallModeClickView.setOnClickListener(null);
    btnCallModeClickView = null;
    btnLocalEfxClickView.setOnClickListener(null);
    btnLocalEfxClickView = null;
    btnResetFactoryClickView.setOnClickListener(null);
    btnResetFactoryClickView = null;
    tvStartup1ClickView.setOnClickListener(null);
    tvStartup1ClickView = null;
    tvShutdown1ClickView.setOnClickListener(null);
    tvShutdown1ClickView = null;
    ivDynamicBassClickView.setOnClickListener(null);
    ivDynamicBassClickView = null;
    btnEncryptClickView.setOnClickListener(null);
    btnEncryptClickView = null;
    btnSwcClickView.setOnClickListener(null);
    btnSwcClickView = null;
    ivPowerAmpClickView.setOnClickListener(null);
    ivPowerAmpClickView = null;
    tvModeSelectClickView.setOnClickListener(null);
    tvModeSelectClickView = null;
    tvVsStateClickView.setOnClickListener(null);
    tvVsStateClickView = null;
    // This view is reachable only through its ClickView field, because no fragment field refers to
    // it, so clearing it here is the only place its listener is removed.
    btnHighSensitivityClickView.setOnClickListener(null);
    btnHighSensitivityClickView = null;
  }
}
