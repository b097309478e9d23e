/*
 * Binds each Song into a list row with title, artist and formatted duration, and highlights the
 * row whose id equals the stored play id. A letter header appears above the first song of each
 * pinyin initial, so it depends on the data already being sorted by pinyin. setCurrentPlayId
 * stores the id and redraws every row, which moves the highlight.
 */
package com.sz.nakamichi.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sz.nakamichi.R;
import com.sz.ndspadf.bean.Song;
import com.sz.ndspadf.uitls.LocalMusicUtils;
import com.sz.ndspadf.uitls.StringUtil;

import java.util.List;

public class AudioItemAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    private int currentPlayId = 11111111;
    private Context context;
    public int getCurrentPlayId() {
        return currentPlayId;
    }

    public void setCurrentPlayId(int currentPlayId) {
        this.currentPlayId = currentPlayId;
        notifyDataSetChanged();
    }
    public AudioItemAdapter(Context context,int layoutResId, List<Song> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Song item) {

        String pinyin=item.getPinyin();
        // Needs a non-empty pinyin, because substring(0,1) throws StringIndexOutOfBoundsException
        // on an empty string.
        String letter=pinyin.substring(0,1);
        // The list is sorted by pinyin: the first song of each letter carries its header.
        int position = getItemPosition(item);
        // getItemPosition looks the item up in the data to compare it with its predecessor. For
        // example, a previous song starting "b" and this one starting "c" shows header "c". The
        // startsWith test is case-sensitive.
        if (position == 0 || !getItem(position - 1).getPinyin().startsWith(letter)){
            holder.setText(R.id.tv_classification,letter);
            holder.setGone(R.id.tv_classification,false);
        }else {
            holder.setGone(R.id.tv_classification,true);
        }
        // Rows are recycled, so the selected state is set on every bind rather than only for the
        // matching row.
        holder.getView(R.id.layout_playlist_item).setSelected(currentPlayId==item.getId());
        holder.setText(R.id.tv_title, item.getName());
        String singer = item.getSinger();
        holder.setText(R.id.tv_artist, StringUtil.isBlank(singer)?context.getString(R.string.unknown):singer);
        holder.setText(R.id.tv_duration, LocalMusicUtils.formatTime(item.getDuration()));
    }
}
