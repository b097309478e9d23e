/*
 * Binds the title bar fragment's views: the constructor looks up each required view by id, casts
 * it and stores it in the matching field. The back and connect buttons get debounced listeners
 * that forward to onBindClick. unbind reverses this, clearing the fields and listeners, and may
 * run only once.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class TitleBarFragment_ViewBinding implements Unbinder {
  private TitleBarFragment target;

  /**
   * References to the clickable views are kept so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View btnBackView;
  private View btnDevConnectView;

  @UiThread
  public TitleBarFragment_ViewBinding(final TitleBarFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout. The string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackBtn' and method 'onBindClick'");
    target.mBackBtn = Utils.castView(view, R.id.btn_back, "field 'mBackBtn'", Button.class);
    btnBackView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mTitlebarTv = Utils.findRequiredViewAsType(source, R.id.tv_titlebar, "field 'mTitlebarTv'", TextView.class);
    target.mModelTv = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'mModelTv'", TextView.class);
    target.mInputBtn = Utils.findRequiredViewAsType(source, R.id.btn_input, "field 'mInputBtn'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_dev_connect, "field 'mDevConnectBtn' and method 'onBindClick'");
    target.mDevConnectBtn = Utils.castView(view, R.id.btn_dev_connect, "field 'mDevConnectBtn'", Button.class);
    btnDevConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mSelfLayout = Utils.findRequiredViewAsType(source, R.id.layout_self, "field 'mSelfLayout'", LinearLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    TitleBarFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitlebarTv = null;
    target.mModelTv = null;
    target.mInputBtn = null;
    target.mDevConnectBtn = null;
    target.mSelfLayout = null;
    target.ivImage = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDevConnectView.setOnClickListener(null);
    btnDevConnectView = null;
  }
}
