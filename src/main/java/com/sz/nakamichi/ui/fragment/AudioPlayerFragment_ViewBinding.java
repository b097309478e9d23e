/*
 * Butter Knife binding: the constructor finds the RecyclerView with id recyclerview in the
 * inflated view and stores it in mRecyclerview, and fails if the view is missing or of another
 * type. unbind clears the field and nulls target, so a second call throws IllegalStateException.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class AudioPlayerFragment_ViewBinding implements Unbinder {
  private AudioPlayerFragment target;

  public AudioPlayerFragment_ViewBinding(AudioPlayerFragment target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AudioPlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
  }
}
