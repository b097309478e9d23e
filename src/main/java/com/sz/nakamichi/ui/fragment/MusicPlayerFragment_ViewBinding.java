/*
 * Looks up the music player views by id, stores them in the fields of a MusicPlayerFragment, and
 * routes clicks on its seven control buttons to the fragment's onBindClick. The constructor does
 * all the lookups and listener setup at once, so the fragment's fields are usable as soon as it
 * returns. unbind reverses this: it clears every field and listener, and may run only once per
 * binding. The seven click views are kept in their own fields because unbind needs them to detach
 * listeners after the fragment's fields are already null.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class MusicPlayerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private MusicPlayerFragment target;

  /**
   * Each click view field keeps the exact view that received a listener, so unbind can remove it
   * without going back through the fragment.
   */
  private View prevClickView;
  private View playPauseClickView;
  private View nextClickView;
  private View repeatClickView;
  private View volSubClickView;
  private View volAddClickView;
  private View shuffleClickView;

  /**
   * source is the inflated root to search; each lookup throws at once, naming the field in its
   * message, if an id is missing or the view has the wrong type.
   */
  public MusicPlayerFragment_ViewBinding(final MusicPlayerFragment target, View source) {
    this.target = target;

    View view;
    // The text, progress and layout views are only assigned; they get no listeners, so unbind just
    // nulls them.
    target.mTvInputCover = Utils.findRequiredViewAsType(source, R.id.tv_input_cover, "field 'mTvInputCover'", TextView.class);
    target.mTvTrackNow = Utils.findRequiredViewAsType(source, R.id.tv_track_now, "field 'mTvTrackNow'", TextView.class);
    target.mTvTrackAll = Utils.findRequiredViewAsType(source, R.id.tv_track_all, "field 'mTvTrackAll'", TextView.class);
    target.mTvTimeMin = Utils.findRequiredViewAsType(source, R.id.tv_time_min, "field 'mTvTimeMin'", TextView.class);
    target.mTvTimeSec = Utils.findRequiredViewAsType(source, R.id.tv_time_sec, "field 'mTvTimeSec'", TextView.class);
    target.mTvTimeTotalMin = Utils.findRequiredViewAsType(source, R.id.tv_time_total_min, "field 'mTvTimeTotalMin'", TextView.class);
    target.mTvTimeTotalSec = Utils.findRequiredViewAsType(source, R.id.tv_time_total_sec, "field 'mTvTimeTotalSec'", TextView.class);
    target.mTvId3 = Utils.findRequiredViewAsType(source, R.id.tv_id3, "field 'mTvId3'", TextView.class);
    target.mTvFolder = Utils.findRequiredViewAsType(source, R.id.tv_folder, "field 'mTvFolder'", TextView.class);
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
    target.mTvTrackForm = Utils.findRequiredViewAsType(source, R.id.tv_track_form, "field 'mTvTrackForm'", TextView.class);
    target.mMusicProgressbar = Utils.findRequiredViewAsType(source, R.id.music_progressbar, "field 'mMusicProgressbar'", ProgressBar.class);
    // Button lookups are split into find then castView, because the same untyped view is needed
    // both for the typed field and for the listener.
    view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mBtnPrev' and method 'onBindClick'");
    target.mBtnPrev = Utils.castView(view, R.id.btn_prev, "field 'mBtnPrev'", Button.class);
    // Keep the view here before attaching the listener, so unbind can detach exactly this listener
    // later.
    prevClickView = view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive before the earlier
    // one has been re-enabled, and passes the clicked view on. onBindClick can then tell the
    // buttons apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'mBtnPlayPause' and method 'onBindClick'");
    // Play/pause, repeat and shuffle are cast to ToggleButton, not Button. A layout that uses a
    // plain Button for these ids makes castView throw.
    target.mBtnPlayPause = Utils.castView(view, R.id.btn_play_pause, "field 'mBtnPlayPause'", ToggleButton.class);
    playPauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onBindClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_repeat, "field 'mBtnRepeat' and method 'onBindClick'");
    target.mBtnRepeat = Utils.castView(view, R.id.btn_repeat, "field 'mBtnRepeat'", ToggleButton.class);
    repeatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vol_sub, "field 'mBtnVolSub' and method 'onBindClick'");
    target.mBtnVolSub = Utils.castView(view, R.id.btn_vol_sub, "field 'mBtnVolSub'", Button.class);
    volSubClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The volume label sits between the two volume buttons but gets no click handler.
    target.mTvMusicVol = Utils.findRequiredViewAsType(source, R.id.tv_music_vol, "field 'mTvMusicVol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_vol_add, "field 'mBtnVolAdd' and method 'onBindClick'");
    target.mBtnVolAdd = Utils.castView(view, R.id.btn_vol_add, "field 'mBtnVolAdd'", Button.class);
    volAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuffle, "field 'mBtnShuffle' and method 'onBindClick'");
    target.mBtnShuffle = Utils.castView(view, R.id.btn_shuffle, "field 'mBtnShuffle'", ToggleButton.class);
    shuffleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mLlMusicControl = Utils.findRequiredViewAsType(source, R.id.ll_music_control, "field 'mLlMusicControl'", LinearLayout.class);
    target.mLayoutVol = Utils.findRequiredViewAsType(source, R.id.layout_vol, "field 'mLayoutVol'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicPlayerFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clear the binding's own reference first, so any later call takes the throwing branch above.
    this.target = null;

    target.mTvInputCover = null;
    target.mTvTrackNow = null;
    target.mTvTrackAll = null;
    target.mTvTimeMin = null;
    target.mTvTimeSec = null;
    target.mTvTimeTotalMin = null;
    target.mTvTimeTotalSec = null;
    target.mTvId3 = null;
    target.mTvFolder = null;
    target.mTvSinger = null;
    target.mTvTrackForm = null;
    target.mMusicProgressbar = null;
    target.mBtnPrev = null;
    target.mBtnPlayPause = null;
    target.mBtnNext = null;
    target.mBtnRepeat = null;
    target.mBtnVolSub = null;
    target.mTvMusicVol = null;
    target.mBtnVolAdd = null;
    target.mBtnShuffle = null;
    target.mLlMusicControl = null;
    target.mLayoutVol = null;

    // Detaching the listeners matters because each anonymous listener captures target; a view that
    // outlives the binding would otherwise keep the fragment reachable.
    prevClickView.setOnClickListener(null);
    prevClickView = null;
    playPauseClickView.setOnClickListener(null);
    playPauseClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    repeatClickView.setOnClickListener(null);
    repeatClickView = null;
    volSubClickView.setOnClickListener(null);
    volSubClickView = null;
    volAddClickView.setOnClickListener(null);
    volAddClickView = null;
    shuffleClickView.setOnClickListener(null);
    shuffleClickView = null;
  }
}
