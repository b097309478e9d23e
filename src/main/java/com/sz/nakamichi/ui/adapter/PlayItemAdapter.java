/*
 * Lists files and folders as numbered playlist rows with a folder or track icon, and marks the
 * file whose id equals currentPlayId as selected. While binding, it records the adapter position
 * of the matching row in currentIndex, read through getCurrentIndex. setCurrentPlayId does not
 * redraw, so callers must refresh the rows themselves.
 */
package com.sz.nakamichi.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sz.nakamichi.R;
import com.sz.ndspadf.bean.CustomFileInfo;
import com.sz.ndspadf.uitls.LLog;

import java.util.List;

public class PlayItemAdapter extends BaseQuickAdapter<CustomFileInfo, BaseViewHolder> {

    private int currentPlayId = 11111111;
    private int currentIndex=0;

    public int getCurrentPlayId() {
        return currentPlayId;
    }

    public void setCurrentPlayId(int currentPlayId) {
        this.currentPlayId = currentPlayId;
    }

    public PlayItemAdapter(int layoutResId, List<CustomFileInfo> data) {
        super(layoutResId, data);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void convert(BaseViewHolder holder, CustomFileInfo item) {
        String folderName = item.getParent();
        // Folders are labelled with getParent, files with their file name.
        holder.setText(R.id.tv_playlist_text, item.isIfDir() ? folderName : item.getFileName());
        boolean selected = currentPlayId == item.getId();
        if (selected){
            // Updated only when the matching row is actually bound; if that row is never bound,
            // the previous value remains.
            currentIndex=holder.getAdapterPosition();
            LLog.e("currentIndex",""+currentIndex);
        }
        View view = holder.getView(R.id.layout_playlist_item);
        // Folders are never highlighted, even when their id matches.
        if (!item.isIfDir()) {
            view.setSelected(selected);
        } else {
            view.setSelected(false);
        }
        // Shown number is position plus one, so the first row reads "1".
        holder.setText(R.id.tv_playlist_index, "" + (holder.getAdapterPosition() + 1));
        holder.setImageResource(R.id.iv_playlist_icon, item.isIfDir() ? R.drawable.music_folder_icon : R.drawable.music_track_icon);

    }
}
