/*
 * Connects SplashActivity's three model buttons in ButterKnife's binding form. For each id it
 * finds the required view, casts it to Button, stores it in the matching field, and adds a
 * DebouncingOnClickListener that forwards to onBindClick. The views are kept here so that unbind
 * can detach the listeners and clear both the fields and the target.
 */
package com.sz.nakamichi.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View viewModelBtn1;

  private View viewModelBtn2;

  private View viewModelBtn3;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no source given, lookup runs from the window's decor view, so setContentView must
    // already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in ButterKnife's error when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_model_1, "field 'mModelBtn1' and method 'onBindClick'");
    target.mModelBtn1 = Utils.castView(view, R.id.btn_model_1, "field 'mModelBtn1'", Button.class);
    viewModelBtn1 = view;
    // The debouncing listener drops rapid repeat taps, so one tap leads to a single gotoMain call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_model_2, "field 'mModelBtn2' and method 'onBindClick'");
    target.mModelBtn2 = Utils.castView(view, R.id.btn_model_2, "field 'mModelBtn2'", Button.class);
    viewModelBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_model_3, "field 'mModelBtn3' and method 'onBindClick'");
    target.mModelBtn3 = Utils.castView(view, R.id.btn_model_3, "field 'mModelBtn3'", Button.class);
    viewModelBtn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding works only once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModelBtn1 = null;
    target.mModelBtn2 = null;
    target.mModelBtn3 = null;

    viewModelBtn1.setOnClickListener(null);
    viewModelBtn1 = null;
    viewModelBtn2.setOnClickListener(null);
    viewModelBtn2 = null;
    viewModelBtn3.setOnClickListener(null);
    viewModelBtn3 = null;
  }
}
