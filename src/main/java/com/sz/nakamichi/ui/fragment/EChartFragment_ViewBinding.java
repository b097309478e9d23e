/*
 * Butter Knife binding: the constructor finds the MyChartView with id chartview and stores it in
 * mChartview, and fails if it is missing or of another type. unbind clears the field, and a second
 * call throws IllegalStateException.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;
import com.sz.nakamichi.widget.MyChartView;

public class EChartFragment_ViewBinding implements Unbinder {
  private EChartFragment target;

  public EChartFragment_ViewBinding(EChartFragment target, View source) {
    this.target = target;

    target.mChartview = Utils.findRequiredViewAsType(source, R.id.chartview, "field 'mChartview'", MyChartView.class);
  }

  @Override
  public void unbind() {
    EChartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChartview = null;
  }
}
