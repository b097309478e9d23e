package com.sz.ndspadf.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sz.ndspadf.uitls.LLog;

/**
 * Vertical LinearLayoutManager for the lists. Some lists are refilled from device callbacks
 * before the adapter is told, so a layout pass can meet an "Inconsistency detected"
 * IndexOutOfBoundsException; it is logged instead of ending the app, and the next layout catches up.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LLog.e("WrapContentLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
