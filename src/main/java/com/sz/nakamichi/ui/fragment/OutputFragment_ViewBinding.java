/*
 * Binds four views of an OutputFragment by id, with no click handling, and clears them in a single
 * unbind call.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class OutputFragment_ViewBinding implements Unbinder {
  private OutputFragment target;

  /**
   * A missing id or a wrong view type makes the lookup throw, naming the field.
   */
  public OutputFragment_ViewBinding(OutputFragment target, View source) {
    this.target = target;

    target.mBtnLink = Utils.findRequiredViewAsType(source, R.id.btn_link, "field 'mBtnLink'", Button.class);
    target.mBtnBridge = Utils.findRequiredViewAsType(source, R.id.btn_bridge, "field 'mBtnBridge'", Button.class);
    target.mBtnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'mBtnReset'", Button.class);
    target.mLlEncrypt = Utils.findRequiredViewAsType(source, R.id.ll_encrypt, "field 'mLlEncrypt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OutputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLink = null;
    target.mBtnBridge = null;
    target.mBtnReset = null;
    target.mLlEncrypt = null;
  }
}
