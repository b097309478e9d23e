/*
 * Builds the local music list, shows it through AudioItemAdapter and changes tracks in response to
 * taps and events. On initialisation it loads songs, drops those with zero duration, sorts them by
 * pinyin and renumbers their ids to match their list positions. A tap or a type-1022 event moves
 * currentPosition. playSong then highlights that row and posts a type-1020 event carrying the song
 * and the list size.
 */
package com.sz.nakamichi.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.adapter.AudioItemAdapter;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.bean.Song;
import com.sz.ndspadf.uitls.BleControlTool;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.LocalMusicUtils;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlayerFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    public RecyclerView mRecyclerview;
    private List<Song> list;
    private AudioItemAdapter adapter;
    private Song song;
    /**
     * Index into list of the current song, also passed to the adapter as the play id.
     */
    private int currentPosition;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_audio_play};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        list = new ArrayList<>();
        List<Song> music = LocalMusicUtils.getmusic(activity);
        for (int i = 0; i < music.size(); i++) {
            Song song = music.get(i);
            if(song.getDuration()!=0){
                list.add(song);
            }
        }
        // The adapter's letter headers compare neighbouring rows, so this sort must happen before
        // the adapter is created.
        Collections.sort(list,(p1,p2)-> p1.getPinyin().compareTo(p2.getPinyin()));

        for (int i = 0; i <list.size() ; i++) {
            Song song=list.get(i);
            // After the sort, id equals index; playSong relies on this when it passes
            // currentPosition as the play id.
            song.setId(i);
        }
        LLog.e("music1", JSONObject.toJSONString(list));
        initAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops BLE discovery and tears down Bluetooth through the shared BleControlTool instance
        // when this fragment is destroyed.
        BleControlTool.getInstance().cancelDiscovery();
        BleControlTool.getInstance().destroyBT();
    }

    private void initAdapter() {
        mRecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mRecyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        adapter = new AudioItemAdapter(activity, R.layout.item_playlist_audio, list);
        mRecyclerview.setAdapter(adapter);
        // The lambda's adapter parameter shadows the field; position is the index into list.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            currentPosition = position;
            playSong();
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent event) {
        JSONObject jsonObject = event.getData();
        int type = event.getType();
        // State 2 steps back and state 1 steps forward. State 10 advances only when loopState is
        // nonzero; otherwise it posts the current song again.
        if (type == 1022 && !list.isEmpty()) {
            int state = jsonObject.getIntValue("state");
            int loopState = jsonObject.getIntValue("loopState");
            int randomState = jsonObject.getIntValue("randomState");
            if (state == 2) { //上一曲
                if (randomState == 1) {
                    // Math.random is in [0,1), so the result is 0..size-1; with size 5 it gives
                    // 0–4. An empty list is left alone above, as it has no song to play.
                    currentPosition = (int) (Math.random() * list.size());
                } else {
                    // Going back from the first song wraps to the last: with 5 songs, position 0
                    // becomes 4.
                    if (currentPosition == 0) {
                        currentPosition = list.size() - 1;
                    } else {
                        --currentPosition;
                    }
                }
                playSong();
            } else if (state == 1) {
                if (randomState == 1) {
                    currentPosition = (int) (Math.random() * list.size());
                } else {
                    // Going forward from the last song wraps to 0.
                    if (currentPosition == list.size() - 1) {
                        currentPosition = 0;
                    } else {
                        ++currentPosition;
                    }
                }
                playSong();
            } else if (state == 10) {
                // With loopState 0, currentPosition is unchanged and the same song is posted.
                if (loopState != 0) {
                    if (randomState == 1) {
                        currentPosition = (int) (Math.random() * list.size());
                    } else {
                        if (currentPosition == list.size() - 1) {
                            currentPosition = 0;
                        } else {
                            ++currentPosition;
                        }
                    }
                }
                playSong();
            }
        }
    }

    private void playSong() {
        if (adapter != null) {
            // Guards against a call made before initAdapter has created the adapter.
            adapter.setCurrentPlayId(currentPosition);
        }
        MsgEvent msg = new MsgEvent(1020);
        JSONObject jsonObject = new JSONObject();
        // The wrap and random steps keep currentPosition within 0..size-1, which list.get
        // requires.
        song = list.get(currentPosition);
        jsonObject.put("song", song);
        jsonObject.put("size", list.size());
        msg.setData(jsonObject);
        EventBus.getDefault().post(msg);
    }
}
