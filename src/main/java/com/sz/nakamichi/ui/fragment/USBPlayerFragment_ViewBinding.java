/*
 * Binds a USBPlayerFragment's view fields to views found in an inflated layout, and sends clicks
 * on the back and refresh buttons to its onBindClick. The constructor does all lookups and
 * listener wiring at once. unbind reverses this: it nulls the fields and removes both click
 * listeners. It may run only once per binding.
 */
package com.sz.nakamichi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sz.nakamichi.R;

public class USBPlayerFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; a null here means the bindings were already cleared, so a second unbind
     * throws.
     */
    private USBPlayerFragment target;

    /**
     * Button views kept separately so unbind can remove their listeners after the target's fields
     * are nulled.
     */
    private View viewBtnPlaylistBack;

    private View viewBtnRefresh;

    public USBPlayerFragment_ViewBinding(final USBPlayerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description text is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.btn_playlist_back, "field 'mBtnPlaylistBack' and method 'onBindClick'");
        target.mBtnPlaylistBack = Utils.castView(view, R.id.btn_playlist_back, "field 'mBtnPlaylistBack'", Button.class);
        viewBtnPlaylistBack = view;
        // Both buttons call the same onBindClick, so it must tell them apart by the view it
        // receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        target.mTvPlaylistTitle = Utils.findRequiredViewAsType(source, R.id.tv_playlist_title, "field 'mTvPlaylistTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'mBtnRefresh' and method 'onBindClick'");
        target.mBtnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'mBtnRefresh'", Button.class);
        viewBtnRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        target.mRecyclerviewUsbPlay = Utils.findRequiredViewAsType(source, R.id.recyclerview_usb_play, "field 'mRecyclerviewUsbPlay'", RecyclerView.class);
        target.mTvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'mTvCurrent'", TextView.class);
        target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
        target.llTotalInfo = Utils.findRequiredViewAsType(source, R.id.ll_total_info, "field 'llTotalInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        USBPlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnPlaylistBack = null;
        target.mTvPlaylistTitle = null;
        target.mBtnRefresh = null;
        target.mRecyclerviewUsbPlay = null;
        target.mTvCurrent = null;
        target.mTvTotal = null;
        target.llTotalInfo = null;

        // Removing the listeners drops the anonymous classes' references to the fragment held by
        // these views.
        viewBtnPlaylistBack.setOnClickListener(null);
        viewBtnPlaylistBack = null;
        viewBtnRefresh.setOnClickListener(null);
        viewBtnRefresh = null;
    }
}
