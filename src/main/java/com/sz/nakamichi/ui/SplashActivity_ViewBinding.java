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

  private View viewModel1Btn1;

  private View viewModel1Btn2;

  private View viewModel1Btn3;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Binds against the activity's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The message names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.btn_model_1, "field 'mModel1Btn1' and method 'onBindClick'");
    target.mModel1Btn1 = Utils.castView(view, R.id.btn_model_1, "field 'mModel1Btn1'", Button.class);
    viewModel1Btn1 = view;
    // Clicks go through a debounced listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_model_2, "field 'mModel1Btn2' and method 'onBindClick'");
    target.mModel1Btn2 = Utils.castView(view, R.id.btn_model_2, "field 'mModel1Btn2'", Button.class);
    viewModel1Btn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_model_3, "field 'mModel1Btn3' and method 'onBindClick'");
    target.mModel1Btn3 = Utils.castView(view, R.id.btn_model_3, "field 'mModel1Btn3'", Button.class);
    viewModel1Btn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
  }

  /**
   * May run only once; a second call throws. It clears the target fields and listeners so the
   * views stop referencing the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModel1Btn1 = null;
    target.mModel1Btn2 = null;
    target.mModel1Btn3 = null;

    // The views were kept only so their listeners can be removed here.
    viewModel1Btn1.setOnClickListener(null);
    viewModel1Btn1 = null;
    viewModel1Btn2.setOnClickListener(null);
    viewModel1Btn2 = null;
    viewModel1Btn3.setOnClickListener(null);
    viewModel1Btn3 = null;
  }
}
