/*
 * Shows the song list of a USB source and keeps it in step with the device, using
 * JNAEffectRespCurv queries whose replies come back as MsgEvent events to refreshData. When this
 * fragment and its parent are both shown, getPlayState asks for the current song, and that reply
 * leads to getListMd5. A total/md5 reply then starts getPlayList, which fetches songs one ID at a
 * time: add files each song reply, and getNext requests the following ID until currentId reaches
 * total. Songs are grouped per folder in songMap, folder entries sit under the folder_list key,
 * and the adapter's rows show the one group named by currentDir. Three Timers run delayed work:
 * timer jumps the view to the playing song's folder, playListTimer resumes the fetching, and
 * timerControl ends a period of user control.
 */
package com.sz.nakamichi.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.adapter.PlayItemAdapter;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.CustomFileInfo;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.widget.LoadingDialog;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class USBPlayerFragment extends BaseFragment {
    /**
     * ifMd5Need makes the next getListMd5 ask for count and md5 instead of scheduling the fetch
     * timer. ifGettingSongInfo blocks overlapping getPlayState requests until a currentSong reply
     * or the 1 s check clears it. ifFirstLoad gates getPlayCount.
     */
    private boolean ifFirstLoad, ifMd5Need, ifLoadingSingleSong, ifGettingSongInfo;
    /**
     * total is the song count from the last accepted reply. currentId is the ID last requested
     * while fetching: 1-based, and set to 0 by a reset. playId is the ID of the playing song from
     * the last currentSong reply.
     */
    private int total, currentId = 1, playId, mToPosition;
    private Animation animation;
    private PlayItemAdapter adapter;
    /**
     * timer shows the playing song's folder, playListTimer calls getNext, and timerControl clears
     * ifControl. Each start method cancels the previous Timer of its kind before scheduling a new
     * one.
     */
    private Timer timer, playListTimer, timerControl;
    private LoadingDialog mLoadingDialog;
    /**
     * folder_list is both the title shown for the folder overview and the songMap key holding the
     * folder entries. md5 is the last list checksum taken from a total reply. currentDir is the
     * songMap key of the group on screen.
     */
    private String folder_list, md5, currentDir;
    private ObjectAnimator rotation;
    private CustomFileInfo currentSong;
    /**
     * ifControl is set by an item click and cleared 8 s later or by the back button; while it is
     * set, add leaves the visible rows alone. currentHidden and parentHidden hold this fragment's
     * and its parent's visibility, and the query paths check both. isResumeFirst limits onResume
     * to one query per shown period.
     */
    private boolean mShouldScroll, isResumeFirst, ifControl, currentHidden, parentHidden;
    /**
     * Rows given to the adapter, built from one songMap group; the code refills it in place and
     * then calls notifyDataSetChanged.
     */
    private List<CustomFileInfo> list;

    /**
     * Receives the parent's visibility; when the parent becomes shown while this fragment is shown
     * and the device is connected, the play state is read again.
     */
    public void setHidden(boolean hidden) {
        parentHidden = hidden;
        LLog.e("USBPlayerFragment setHidden", "");
        if (!parentHidden && !currentHidden && ifBleConnected())
            getPlayState();
    }

    /**
     * Folder names that already have an entry under folder_list, so each folder is added to the
     * overview once.
     */
    private List<String> list_Dir;
    /**
     * Song entries per folder name, plus the folder entries under the folder_list key.
     */
    private Map<String, List<CustomFileInfo>> songMap;
    /**
     * Folder of each song ID, used by startTimer to find the group of the playing song.
     */
    private Map<Integer, String> songId2DirMap;
    private List<Integer> songIds;
    /**
     * Main-looper Handler for the 1 s query delays and the loading dialog timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for the MsgEvent replies handled in refreshData.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_usb_play};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        // Set so the first getListMd5 after start asks for the count and md5.
        ifMd5Need = true;
        animation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
        ifFirstLoad = true;
        folder_list = getString(R.string.folder_list);

        songMap = new HashMap<>();
        songId2DirMap = new HashMap<>();
        songIds = new ArrayList<>();
        // Starts on an empty group named "root" so songMap has a list for currentDir before any
        // song arrives.
        currentDir = "root";
        songMap.put(currentDir, new ArrayList<>());
        initAdapter();
    }

    /**
     * Sets up the RecyclerView and its clicks: a folder row opens that folder's songs, and a song
     * row asks the device to play it.
     */
    private void initAdapter() {
        list = new ArrayList<>();
        list_Dir = new ArrayList<>();
        mRecyclerviewUsbPlay.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mRecyclerviewUsbPlay.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        adapter = new PlayItemAdapter(R.layout.item_playlist_usb, list);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (ifBleConnected()) {
                // User control lasts 8 s, so song replies arriving in that time don't replace the
                // rows the user is looking at.
                ifControl = true;
                stopControl(8000);
                CustomFileInfo customFileInfo = list.get(position);
                if (customFileInfo.isIfDir()) {
                    // Folder entries carry their folder name in parent, which is also their
                    // songMap key.
                    currentDir = customFileInfo.getParent();
                    List<CustomFileInfo> customFileInfoList = songMap.get(currentDir);
                    list.clear();
                    List<Integer> ids = new ArrayList<>();
                    // Copies the group into the rows and skips repeated IDs; for example, a group
                    // with IDs 4, 7, 4 shows two rows, 4 and 7.
                    for (CustomFileInfo customFileInfo1 : customFileInfoList) {
                        int id = customFileInfo1.getId();
                        if (!ids.contains(id)) {
                            list.add(customFileInfo1);
                            ids.add(id);
                        }
                    }
                    setFolderName();
                    adapter.notifyDataSetChanged();
                    // After 8 s the rows return to the playing song's folder, unless the timer is
                    // restarted first.
                    startTimer(8000);
                } else {
                    int id = customFileInfo.getId();
                    playSongById(id);
                    // Marks the row at once instead of waiting for the next currentSong reply.
                    setCurrentChecked(customFileInfo);
                }
            }
        });
        mRecyclerviewUsbPlay.setAdapter(adapter);
    }

    /**
     * Sets the check flag on every song in every group, so that only entries with the given ID are
     * marked. It then rebuilds the rows from currentDir's group with repeated IDs dropped.
     */
    private void setCurrentChecked(CustomFileInfo currentSong) {
        int id = currentSong.getId();
        Collection<List<CustomFileInfo>> values = songMap.values();
        for (List<CustomFileInfo> value : values) {
            for (CustomFileInfo customFileInfo : value) {
                if (customFileInfo.isIfDir())
                    continue;
                if (customFileInfo.getId() == id) {
                    customFileInfo.setIfCheck(true);
                } else {
                    customFileInfo.setIfCheck(false);
                }
            }
        }
        List<CustomFileInfo> customFileInfoList = songMap.get(currentDir);
        list.clear();
        List<Integer> ids = new ArrayList<>();
        for (CustomFileInfo customFileInfo : customFileInfoList) {
            int id2 = customFileInfo.getId();
            if (!ids.contains(id2)) {
                list.add(customFileInfo);
                ids.add(id2);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the play command and passes the returned status to StringUtil.handlerJNA.
     */
    private void playSongById(int id) {
        LLog.e("播放歌曲  id = " + id);
        int state = JNAEffectRespCurv.INSTANCE.nmedia_play_song(id);
        StringUtil.handlerJNA("nmedia_play_song", state);
    }

    /**
     * Brings row to to the top of the list; -1, which startTimer passes when the playing ID isn't
     * in the group, becomes row 0.
     */
    private void moveLocation(int to) {
        LLog.e("smoothScrollToPosition", "" + adapter.getCurrentIndex());
        LLog.e("smoothScrollToPosition", "" + to);
        if (to == -1) to = 0;
        mRecyclerviewUsbPlay.scrollToPosition(to);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerviewUsbPlay.getLayoutManager();
        // An offset of 0 lines the row's top up with the list's top, where scrollToPosition alone
        // only brings it into view.
        mLayoutManager.scrollToPositionWithOffset(to, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        LLog.e("USBPlayerFragment onResume", "");
        currentHidden = false;
        // Queries only on the first resume after a pause that happened while the fragment was
        // shown; isResumeFirst stays set until such a pause.
        if (!isResumeFirst && ifBleConnected()) {
            isResumeFirst = true;
            getPlayState();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LLog.e("USBPlayerFragment onPause", "");
        // A pause while already hidden leaves isResumeFirst set, so the following resume sends no
        // query.
        if (!currentHidden)
            isResumeFirst = false;
        currentHidden = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown reads the play state again only if the parent is also shown.
        currentHidden = hidden;
        LLog.e("USBPlayerFragment onHiddenChanged", hidden + " /hidden");
        if (!currentHidden && !parentHidden && ifBleConnected())
            getPlayState();
    }

    /**
     * Handles device replies on the main thread. A type 1017 event carries one of three payloads,
     * checked in this order: total with md5, currentSong, or song. Type 1013 schedules a
     * play-state read after 1 s, and type 1037 makes the next getListMd5 ask for count and md5
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent event) {
        int type = event.getType();
        JSONObject data = event.getData();
        switch (type) {
            case 1017:
                // A currentSong reply ends getPlayState's request even when it is ignored below.
                if (data.containsKey("currentSong")) ifGettingSongInfo = false;
                // All other 1017 data is dropped while the activity reports a USB state of 0,
                // while the ifLoadSuccess flag is false, or while either fragment is hidden.
                if (((MainActivity) activity).getUsbState() != 0) {
                    if (mDataManager.readBooleanData("ifLoadSuccess") && !currentHidden && !parentHidden) {
                        LLog.e("MUSIC_STATE_NOTIFY", data.toJSONString());
                        if (data.containsKey("total")) {
                            int t = data.getIntValue("total");
                            String md5_ = data.getString("md5");
                            // A blank md5 counts as unchanged, so fetching continues from
                            // currentId and keeps what was already collected.
                            if (StringUtil.isBlank(md5_) || md5_.equals(md5)) {
                                // A total of 12288 is ignored and leaves both total and the
                                // fetching untouched.
                                if (t != 12288) {
                                    this.total = t;
                                    // Continues only while IDs remain; for example, total 10 with
                                    // currentId 4 requests ID 4 again, while currentId 10 stops
                                    // here.
                                    if (total >= 1 && currentId < total) {
                                        if (currentId <= 0)
                                            currentId = 1;
                                        getPlayList();
                                    }
                                }
                            } else {
                                // A new checksum rebuilds the list from the start: currentId goes
                                // to 0 and then to 1 below, so getPlayList also clears songMap and
                                // the other maps.
                                md5 = md5_;
                                LLog.e("MUSIC_STATE_NOTIFY", "md5 change  update  player list");
                                if (t != 12288) {
                                    this.total = t;
                                    list_Dir.clear();
                                    currentId = 0;
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                    if (total >= 1 && currentId < total) {
                                        if (currentId <= 0)
                                            currentId = 1;
                                        getPlayList();
                                    }
                                }
                            }
                        } else if (data.containsKey("currentSong")) {
                            // The currentSong value is itself a JSON string and is parsed a second
                            // time.
                            JSONObject object = JSONObject.parseObject(data.getString("currentSong"));
                            int id = object.getIntValue("ID");
                            // A changed ID runs startTimer, which brings the new song's folder
                            // into view after 1 s.
                            if (id != playId) {
                                playId = id;
                                startTimer(1000);
                            }
                            String song = object.getString("Song");
                            // When no song name is given, the ID is used as the display name.
                            if (StringUtil.isBlank(song)) {
                                song = id + "";
                            }
                            CustomFileInfo customFileInfo = new CustomFileInfo();
                            customFileInfo.setFileName(song);
                            customFileInfo.setId(id);
                            customFileInfo.setIfCheck(id == playId);
                            customFileInfo.setIfDir(false);
                            currentSong = customFileInfo;
                            ifGettingSongInfo = false;
                            // getListMd5 next either asks for count and md5 or resumes fetching
                            // after 5 s.
                            getListMd5();
                        } else if (data.containsKey("song")) {
                            String song = data.getString("song");
                            JSONObject object = JSONObject.parseObject(song);
                            int id = currentId;
                            // An "Err" key marks a failed lookup; the song is not filed, but
                            // fetching still moves on.
                            if (!object.containsKey("Err")) {
                                id = object.getIntValue("ID");
                                if (id == 1)
                                    currentId = 1;

                                add(song);
                            }
                            // getNext asks for the next ID or finishes; after an error, id stays
                            // at currentId.
                            getNext(id);
                        }
                    }
                }
                break;
            case 1013:
                // The read runs 1 s later, and only while both fragments are shown.
                if (!currentHidden && !parentHidden)
                    handler.postDelayed(() -> getPlayState(), 1000);
                break;
            case 1037:
                ifMd5Need = true;
                break;
        }
    }

    private void getSongByID(int id) {
        ifLoadingSingleSong = true;
        LLog.e("获取歌曲信息  id = " + id);
        JNAEffectRespCurv.INSTANCE.nmedia_query_songList(id, 1);
    }

    /**
     * Returns if a read is already pending and stops any pending folder jump. After 1 s it sends
     * the query only when the activity's type is 6; otherwise it clears the pending flag so a
     * later call can try again.
     */
    private void getPlayState() {
        if (ifGettingSongInfo)
            return;
        ifGettingSongInfo = true;
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        handler.postDelayed(() -> {
            // Setting ifMd5Need makes the reply's path through getListMd5 also refresh the count
            // and md5.
            if (((MainActivity) activity).getIntType() == 6) {
                ifMd5Need = true;
                getCurrentSong();
            } else {
                ifGettingSongInfo = false;
            }
        }, 1000);
    }

    /**
     * Asks for the playback status. If both fragments are shown and ifMd5Need is set, it clears
     * the flag and requests count and md5 after 1 s; otherwise it schedules getNext in 5 s to keep
     * fetching.
     */
    private void getListMd5() {
        JNAEffectRespCurv.INSTANCE.nmedia_query_playbackStatus();
        if (!currentHidden && !parentHidden && ifMd5Need) {
            ifMd5Need = false;
            handler.postDelayed(() -> {
                LLog.e("获取歌曲总数 md5 ...");
                JNAEffectRespCurv.INSTANCE.nmedia_query_songListInfo();
            }, 1000);
        } else {
            startPlayListTimer(5000);
        }
    }

    /**
     * Files one song reply into songMap and the folder overview and, when the user is not in
     * control, updates the rows. For example, {"Dir":"A:x","Song":"s","ID":5} is filed under
     * folder A with ID 5.
     */
    private synchronized void add(String song) {
        JSONObject object = JSONObject.parseObject(song);
        String dir = object.getString("Dir");
        String fileName = object.getString("Song");
        int id = object.getIntValue("ID");
        // Only the part of Dir before the first ':' is kept as the folder name.
        if (dir != null && dir.contains(":")) {
            dir = dir.substring(0, dir.indexOf(":"));
        }
        // A reply without a song name is dropped completely, folder included.
        if (StringUtil.isBlank(fileName)) {
            return;
        }
        // A song without a folder goes under "ROOT".
        if (StringUtil.isBlank(dir))
            dir = "ROOT";
        if (StringUtil.isBlank(currentDir)) {
            currentDir = dir;
        } else if (!currentDir.equals(folder_list) && !currentDir.equals(dir) && !ifControl) {
            currentDir = folder_list;
            List<CustomFileInfo> customFileInfoList = songMap.get(currentDir);
            if (customFileInfoList != null)
                adapter.replaceData(customFileInfoList);
        }
        CustomFileInfo customFileInfo = new CustomFileInfo();
        customFileInfo.setFileName(fileName);
        customFileInfo.setId(id);
        customFileInfo.setParent(dir);
        customFileInfo.setIfCheck(id == playId);
        customFileInfo.setIfDir(false);

        // Each reply writes the ID's folder, so for a repeated ID the last reply decides.
        songId2DirMap.put(id, dir);
        // currentSong is pointed at the new entry for the playing ID.
        if (id == playId) {
            currentSong = customFileInfo;
        }
        if (!songMap.containsKey(dir)) {
            List<CustomFileInfo> customFileInfoList = new ArrayList<>();
            customFileInfoList.add(customFileInfo);
            songMap.put(dir, customFileInfoList);
        } else {
            List<CustomFileInfo> customFileInfoList = songMap.get(dir);
            boolean ifExist = false;
            // A repeated ID in the same folder updates the existing entry in place instead of
            // adding a second one; that entry keeps its check flag.
            for (CustomFileInfo customFileInfo1 : customFileInfoList) {

                int id_ = customFileInfo1.getId();
                if (customFileInfo.getId() == id_) {
                    customFileInfo1.setParent(customFileInfo.getParent());
                    customFileInfo1.setIfDir(customFileInfo.isIfDir());
                    customFileInfo1.setFileName(customFileInfo.getFileName());
                    ifExist = true;
                }
            }
            if (!ifExist) {
                customFileInfoList.add(customFileInfo);
                songMap.put(dir, customFileInfoList);
            }
        }

        // Each new folder gets one folder entry under folder_list, holding the folder's name in
        // parent.
        CustomFileInfo customFileInfo_Dir = new CustomFileInfo();
        customFileInfo_Dir.setParent(dir);
        customFileInfo_Dir.setIfDir(true);
        if (!list_Dir.contains(dir)) {
            list_Dir.add(customFileInfo_Dir.getParent());

            List<CustomFileInfo> customFileInfo_Dir_List = songMap.get(folder_list);
            if (customFileInfo_Dir_List == null)
                customFileInfo_Dir_List = new ArrayList<>();
            customFileInfo_Dir_List.add(customFileInfo_Dir);
            songMap.put(folder_list, customFileInfo_Dir_List);
            // The folder entry is shown at once only when the overview is on screen.
            if (currentDir.equals(folder_list) && !ifControl)
                adapter.addData(customFileInfo_Dir);
        }
        // When a folder is on screen, the song row is appended unless list already contains it.
        if (!currentDir.equals(folder_list) && !ifControl && !list.contains(customFileInfo))
            adapter.addData(customFileInfo);
        if (!ifControl)
            setFolderName();
    }

    /**
     * Moves fetching forward after a song reply or the playlist timer. With total 3, getPlayList
     * asks for ID 1; each reply raises currentId, to 2 and then to 3, and the reply for ID 3 finds
     * currentId >= total and ends fetching.
     */
    private void getNext(int id) {
        stopPlayListTimer();
        // With no count known yet, it asks for one first.
        if (total == 0) {
            getPlayCount();
        } else if (currentId >= total) {
            llTotalInfo.setVisibility(View.GONE);
            mBtnRefresh.clearAnimation();
            hideProgress();
            startTimer(2000);
        } else if (!currentHidden && !parentHidden) {
            currentId = currentId + 1;
            mTvCurrent.setText(currentId + "");
            LLog.e("获取歌曲信息  id = " + currentId);
            JNAEffectRespCurv.INSTANCE.nmedia_query_songList(currentId, 1);
        }
    }

    /**
     * The overview shows its name as is, and a folder gets a trailing slash.
     */
    private void setFolderName() {
        String folder = currentDir;
        if (folder.equals(folder_list)) {
            mTvPlaylistTitle.setText(folder_list);
        } else {
            mTvPlaylistTitle.setText(folder + "/");
        }
    }

    private void getCurrentSong() {
        LLog.e("获取当前歌曲播放信息");
        JNAEffectRespCurv.INSTANCE.nmedai_query_songInfo(0);
    }

    /**
     * Requests count and md5 with the loading dialog and the refresh button spinning. It runs only
     * while both fragments are shown and ifFirstLoad is set; the total reply then starts
     * getPlayList.
     */
    private void getPlayCount() {
        if (!currentHidden && !parentHidden && ifFirstLoad) {
            showProgress();
            mBtnRefresh.startAnimation(animation);
            LLog.e("获取歌曲总数 md5");
            JNAEffectRespCurv.INSTANCE.nmedia_query_songListInfo();
        }
    }

    @BindView(R.id.recyclerview_usb_play)
    public RecyclerView mRecyclerviewUsbPlay;
    @BindView(R.id.tv_current)
    public TextView mTvCurrent;
    @BindView(R.id.tv_total)
    public TextView mTvTotal;
    @BindView(R.id.ll_total_info)
    public LinearLayout llTotalInfo;
    @BindView(R.id.btn_refresh)
    public Button mBtnRefresh;
    @BindView(R.id.btn_playlist_back)
    public Button mBtnPlaylistBack;
    @BindView(R.id.tv_playlist_title)
    public TextView mTvPlaylistTitle;

    /**
     * Requests song currentId and shows the progress counter. ID 1 means fetching starts over, so
     * all collected songs, folders and rows are cleared.
     */
    private void getPlayList() {
        LLog.e("获取歌曲信息  id = " + currentId);
        JNAEffectRespCurv.INSTANCE.nmedia_query_songList(currentId, 1);
        llTotalInfo.setVisibility(View.VISIBLE);
        mTvTotal.setText(total + "");
        mTvCurrent.setText(currentId + "");
        if (currentId == 1) {
            showProgress();
            list.clear();
            list_Dir.clear();
            songMap.clear();
            songId2DirMap.clear();
            songIds.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void stopPlayListTimer() {
        if (playListTimer != null) {
            playListTimer.purge();
            playListTimer.cancel();
        }
    }

    /**
     * Restarts the one-shot timer that calls getNext(currentId) on the UI thread after delay,
     * which keeps fetching going when no reply drives it.
     */
    private void startPlayListTimer(long delay) {
        if (playListTimer != null) {
            playListTimer.purge();
            playListTimer.cancel();
        }
        playListTimer = new Timer();
        playListTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getNext(currentId);
                    }
                });

            }
        }, delay);
    }

    /**
     * After delay, on the UI thread, shows the playing song's folder: it rebuilds the rows from
     * that group with repeated IDs dropped, scrolls to the playing row and makes that folder
     * currentDir. Nothing changes while currentSong is null or playId has no known folder.
     */
    private void startTimer(long delay) {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentSong != null) {
                            adapter.setCurrentPlayId(playId);
                            String folderName = songId2DirMap.get(playId);
                            if (StringUtil.isBlank(folderName))
                                return;
                            List<CustomFileInfo> customFileInfoList = songMap.get(folderName);
                            if (customFileInfoList != null) {
                                list.clear();
                                // index stays -1 when playId is not in the group. offset counts
                                // only the rows kept, so IDs 3, 3, 8 with playId 8 give index 1.
                                int index = -1;
                                int offset = -1;
                                List<Integer> ids = new ArrayList<>();
                                for (CustomFileInfo customFileInfo : customFileInfoList) {
                                    int id = customFileInfo.getId();
                                    if (!ids.contains(id)) {
                                        list.add(customFileInfo);
                                        offset++;
                                        if (id == playId)
                                            index = offset;
                                        ids.add(id);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                moveLocation(index);
                                currentDir = folderName;
                                setFolderName();
                            }
                        }
                    }
                });
                // Cancels timer after this run, so the 10 s period does not bring further runs.
                if (timer != null) {
                    timer.cancel();
                }
            }
        }, delay, 10000);
    }

    /**
     * Restarts the one-shot timer that clears ifControl on the UI thread after delay; each new
     * click pushes the end of user control back.
     */
    private void stopControl(long delay) {
        if (timerControl != null) {
            timerControl.cancel();
        }
        timerControl = new Timer();
        timerControl.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ifControl = false;
                    }
                });
                if (timerControl != null) {
                    timerControl.cancel();
                }
            }
        }, delay);
    }

    /**
     * Shows the loading dialog if it isn't already open and closes it after 10 s, even if fetching
     * has not finished.
     */
    private void showProgress() {
        if (null == mLoadingDialog)
            mLoadingDialog = new LoadingDialog(context, R.style.progressDialog, false);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            mLoadingDialog.setTip(getString(R.string.folder_info_updating));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 10000);
        }
    }

    private void hideProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Refresh asks for confirmation, and back returns from a folder to the folder overview; both
     * need a device connection.
     */
    @OnClick({R.id.btn_playlist_back, R.id.btn_refresh})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                if (ifBleConnected()) {
                    // Stops a pending folder jump so it doesn't move the rows while the dialog is
                    // open.
                    if (timer != null)
                        timer.cancel();
                    showAlertRefresh();
                } else
                    showToast(getString(R.string.device_disconnected));
                break;
            case R.id.btn_playlist_back:
                if (ifBleConnected()) {
                    // The rows return to the playing song's folder 8 s later.
                    startTimer(8000);
                    if (!currentDir.equals(folder_list)) {
                        ifControl = false;
                        currentDir = folder_list;
                        List<CustomFileInfo> customFileInfoList = songMap.get(currentDir);
                        // An empty or missing overview leaves the rows and title as they are,
                        // though currentDir already names the overview.
                        if (customFileInfoList != null && customFileInfoList.size() != 0) {
                            list.clear();
                            list.addAll(customFileInfoList);
                            adapter.notifyDataSetChanged();

                            setFolderName();
                        }
                    } else
                        ifControl = false;
                } else
                    showToast(getString(R.string.device_disconnected));
                break;
        }
    }

    /**
     * Confirming resets fetching: currentId becomes 0, no folders are known, and the rows are
     * emptied. getPlayCount then asks for count and md5; the total reply moves currentId to 1, and
     * getPlayList clears the maps.
     */
    private void showAlertRefresh() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_message, null);
        TextView tv = view.findViewById(R.id.tv_message_title);
        Button btn_yes = view.findViewById(R.id.btn_msg_yes);
        Button btn_no = view.findViewById(R.id.btn_msg_no);
        tv.setText(activity.getString(R.string.msg_refresh));
        builder.setView(view);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                list_Dir.clear();
                currentId = 0;
                list.clear();
                adapter.notifyDataSetChanged();
                getPlayCount();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width of 320 dp is converted to pixels and applied after show.
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
