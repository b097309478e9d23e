/*
 * Shows the device's current input source and mixer source as two rows of eleven selectable
 * labels, and a track panel for two of those inputs. Sources are read and written through native
 * JNAEffectRespCurv calls: setters run on a thread pool and then re-read on the UI thread, so the
 * labels follow what the device reports. Index 6 shows the USB child fragment, drives native
 * playback calls and uses a one-second Timer to advance elapsed time between device updates. Index
 * 2 shows the audio child fragment and instead posts MsgEvent 1022 through btPlayControl. Incoming
 * EventBus events in refreshData update track text, times and states, and a MediaSession routes
 * media keys into the same btPlayControl path.
 */
package com.sz.nakamichi.ui.fragment;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.InputVolume;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.bean.Song;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.service.MediaButtonReceiver;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the 22 source labels; the playback and volume buttons are routed
 * separately through the ButterKnife handler onBindClick.
 */
public class MusicPlayerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initializeAdvance and used only by setInputSource and setMixSource to keep the
     * native set calls off the UI thread.
     */
    private ThreadPoolUtils mThreadPoolUtils;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here lets refreshData receive events only once the view exists, so the
        // handlers can touch the bound views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_music_player};
    }

    /**
     * Both arrays are indexed by source number, matching layoutIds and layoutIds_mix, so
     * inputTvs[6] is the label for source 6.
     */
    private TextView inputTvs[];
    private TextView mixerTvs[];
    private String model;

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {

        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);
        // One string resource per source index; both rows reuse the same labels, so this array
        // needs at least as many entries as layoutIds.
        int[] srcStr = ((MainActivity) activity).getSourceIdStr();
        inputTvs = new TextView[layoutIds.length];
        mixerTvs = new TextView[layoutIds_mix.length];
        for (int i = 0; i < layoutIds.length; i++) {
            TextView textView = rootView.findViewById(layoutIds[i]);
            textView.setText(activity.getString(srcStr[i]));
            inputTvs[i] = textView;
            textView.setOnClickListener(this);
        }

        for (int i = 0; i < layoutIds_mix.length; i++) {
            TextView textView = rootView.findViewById(layoutIds_mix[i]);
            textView.setText(activity.getString(srcStr[i]));
            mixerTvs[i] = textView;
            textView.setOnClickListener(this);
        }
        // Both child fragments are added hidden; changeBgInput later shows only the one that
        // matches the selected input.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        usbPlayerFragment = new USBPlayerFragment();
        fragmentTransaction.add(R.id.layout_usb_play, usbPlayerFragment);
        fragmentTransaction.hide(usbPlayerFragment);
        model = ((MainActivity) activity).getModel();
        // When Constant.isND is set, audioPlayerFragment stays null, which is why the later
        // show/hide calls on it are guarded by the same flags.
        if (!Constant.isND) {
            audioPlayerFragment = new AudioPlayerFragment();
            fragmentTransaction.add(R.id.layout_audio_play, audioPlayerFragment);
            fragmentTransaction.hide(audioPlayerFragment);
        }

        // The commit comes before getInputSource, because that call reaches changeBgInput, which
        // opens its own transaction to show or hide these fragments.
        fragmentTransaction.commit();
        getInputSource();
        getMixSource();
        // isCreated gates the refreshes in onHiddenChanged and for event 1013, which would
        // otherwise run before the label arrays exist.
        isCreated = true;
        mTvId3.requestFocus();

        ComponentName componentName = new ComponentName(activity.getPackageName(), MediaButtonReceiver.class.getName());
        mMediaSession = new MediaSession(activity, activity.getPackageName());
        // With these flags the session receives hardware media buttons and transport controls,
        // which arrive in the callback below.
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                LLog.e(JSONObject.toJSONString(mediaButtonEvent));
                int keyCode = keyEvent.getKeyCode();
                int keyAction = keyEvent.getAction();
                StringBuilder sb = new StringBuilder();
                // Only key-up is acted on, so one press yields one command rather than one for
                // down and one for up. The event is consumed (true) whatever the key.
                if (keyAction==KeyEvent.ACTION_UP) {
                    // Media keys are forwarded only while selectIndex_input is 1. Next sends 1 and
                    // previous sends 2, the same codes that btn_next and btn_prev send for input
                    // 2.
                    if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
                        sb.append("KEYCODE_MEDIA_NEXT");
                        if(selectIndex_input==1){
                            btPlayControl(1);
                        }
                    }
                    // Play/pause and headset-hook keys are only recorded in the log string and
                    // send nothing.
                    if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
                        sb.append("KEYCODE_MEDIA_PLAY_PAUSE");
                    }
                    if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode) {
                        if(selectIndex_input==1){
                            sb.append("KEYCODE_MEDIA_PLAY");
                            // Sends 3 (play) and sets the local state to match; the pause key
                            // below sends 4.
                            btPlayControl(3);
                            playState_bt = 1;
                            mBtnPlayPause.setChecked(playState_bt == 1);
                        }
                    }
                    if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode) {
                        if(selectIndex_input==1){
                            btPlayControl(4);
                            playState_bt = 0;
                            mBtnPlayPause.setChecked(playState_bt == 1);
                            sb.append("KEYCODE_MEDIA_PAUSE");
                        }
                    }
                    if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
                        sb.append("KEYCODE_HEADSETHOOK");
                    }
                    if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
                        sb.append("KEYCODE_MEDIA_PREVIOUS");
                        if(selectIndex_input==1){
                            btPlayControl(2);
                        }
                    }
                }
                Log.i("mMediaSession", sb.toString());
                return true;
            }
        });

        // The session activity is a broadcast PendingIntent aimed at MediaButtonReceiver. Both
        // branches mark it immutable; only the second adds FLAG_ONE_SHOT in place of
        // FLAG_UPDATE_CURRENT.
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        mMediaSession.setSessionActivity(pendingIntent);
        // Activation is what lets the session start receiving the media button events handled
        // above.
        if (!mMediaSession.isActive()) {
            mMediaSession.setActive(true);
        }
    }

    /**
     * These hold the local playback state for input 2. loopState_bt and randomState_bt change only
     * in onBindClick and are sent along with every 1022 event.
     */
    private int playState_bt = 1; // 0=暂停 1播放
    private int loopState_bt;//loopState
    private int randomState_bt;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Cached because refreshData and onResume read it instead of querying isHidden each time.
        this.hidden = hidden;
        LLog.e("MusicPlayerFragment onHiddenChanged", hidden + "");
        // Re-reads both sources every time the fragment becomes visible, since they may have
        // changed while it was hidden.
        if (!this.hidden && isCreated) {
            getInputSource();
            getMixSource();
        }
        // Passes the hidden state on to the USB child, which was created in initializeAdvance.
        if (usbPlayerFragment != null) {
            usbPlayerFragment.setHidden(hidden);
        }
    }

    private boolean hidden;
    private boolean isCreated;

    @Override
    public void onResume() {
        super.onResume();
        LLog.e("MusicPlayerFragment onResume", hidden + "");
        // Resyncs the flag on resume, because onHiddenChanged is not called for a plain resume.
        hidden = isHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session created in initializeAdvance, and stops the track timer.
        mMediaSession.release();
        // Cancelling stops the background thread that startTimer created; timer may still be null
        // if no track update ever arrived.
        if (timer != null) timer.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent bean) {
        switch (bean.getType()) {
            case 1017:
                // Event 1017 is ignored while getUsbState is 0, while hidden, or before the
                // ifLoadSuccess flag is stored as true.
                if (((MainActivity) activity).getUsbState() == 0) return;
                if (hidden || !mDataManager.readBooleanData("ifLoadSuccess")) return;
                JSONObject data = bean.getData();
                if (data.containsKey("total")) {
                    total = data.getIntValue("total");
                    // The total field is assigned first, then this return drops the rest of the
                    // event, so later keys in the same payload are not applied.
                    if (total == 0x3000) return;

                    mTvTrackAll.setText("" + total);
                    // A total of 0 clears the whole panel and zeroes playState, playedTime and
                    // totalTime, so the timer stops advancing.
                    if (total == 0) {
                        mTvTimeMin.setText(StringUtil.getTime(0));
                        mTvTimeTotalMin.setText(StringUtil.getTime(0));
                        mMusicProgressbar.setProgress(0);
                        mTvTrackAll.setText("" + 0);
                        mTvTrackNow.setText("" + 0);
                        mTvId3.setText("");
                        mTvFolder.setText("");
                        mTvSinger.setText("");
                        playState = 0;
                        playedTime = 0;
                        totalTime = 0;
                    }
                }

                if (data.containsKey("totalTime")) {
                    int id = data.getIntValue("ID");
                    // This ID value returns before playID or any time is applied.
                    if (id == 0xc7ae) return;
                    playID = id;
                    playedTime = data.getIntValue("playTime");
                    totalTime = data.getIntValue("totalTime");
                    mTvTrackNow.setText("" + playID);
                    // Restarting the timer makes the next tick count from the values just
                    // received; refreshUI shows them at once instead of after the first tick.
                    startTimer();
                    refreshUI();
                }
                // Updates the three USB-side states together, then setLoopState re-syncs the
                // toggles for the current input.
                if (data.containsKey("playState")) {
                    playState = data.getIntValue("playState");
                    loopState = data.getIntValue("loopState");
                    randomState = data.getIntValue("randomState");
                    setLoopState();
                }
                if (data.containsKey("currentSong")) {
                    // currentSong arrives as a JSON string, parsed separately; its keys are
                    // capitalised differently (PlayedTime, TotalTime) from the totalTime branch
                    // above.
                    JSONObject currentSong = JSONObject.parseObject(data.getString("currentSong"));
                    int id = currentSong.getIntValue("ID");
                    playID = id;
                    playedTime = currentSong.getIntValue("PlayedTime");
                    totalTime = currentSong.getIntValue("TotalTime");
                    mTvTrackNow.setText("" + playID);
                    // Re-shows the count from the last total received, because this branch carries
                    // no total of its own.
                    mTvTrackAll.setText("" + total);
                    startTimer();
                    refreshUI();
                    setLoopState();
                    if (id == playID) {
                        String format = currentSong.getString("format");
                        String singer = currentSong.getString("singer");
                        String song = currentSong.getString("Song");
                        String folder = currentSong.getString("album");
                        mTvTrackForm.setVisibility(View.VISIBLE);
                        mTvId3.setText(song);
                        mTvTrackForm.setText(TextUtils.isEmpty(format) ? "" : format);
                        mTvSinger.setText(TextUtils.isEmpty(singer) ? "" : singer);
                        mTvFolder.setText(TextUtils.isEmpty(folder) ? "" : folder);
                    }
                }
                break;
            case 1030:
                // Event 1030 is turned straight into a 1022 event with state 10.
                btPlayControl(10);
                break;
            case 1024:
                // Unlike event 1013, this re-read is not gated on hidden or isCreated.
                getInputSource();
                getMixSource();
                break;
            case 1020:
                // Event 1020 applies only while input 2 is selected. song and size are kept so
                // changeBgInput can refill the panel when input 2 is selected again.
                if (selectIndex_input != 2) return;
                JSONObject songData = bean.getData();
                song = songData.getObject("song", Song.class);
                size = songData.getIntValue("size");
                mTvTrackAll.setText("" + size);
                // The shown track number is the song id plus one; for example id 0 displays as 1.
                mTvTrackNow.setText((song.getId() + 1) + "");
                mTvId3.setText(song.getName());
                mTvFolder.setText(song.getSinger());
                mTvTrackForm.setVisibility(View.GONE);
                playState_bt = 1;
                mBtnPlayPause.setChecked(true);
                break;
            case 1021:
                // For input 2 the timer never ticks, so these 1021 events are the only source of
                // elapsed time, total time and the play toggle.
                if (selectIndex_input != 2) return;
                JSONObject btData = bean.getData();
                totalTime = btData.getIntValue("duration");
                playedTime = btData.getIntValue("currentPosition");
                int state = btData.getIntValue("state");
                playState_bt = state;
                mBtnPlayPause.setChecked(state == 1);
                refreshUI();
                break;
            case 1013:
                if (!hidden && isCreated) {
                    getInputSource();
                    getMixSource();
                }
                break;
        }

    }

    /**
     * volume is the input volume read for channel 6 and stepped by the volume buttons. The two
     * indexes pick entries in the label arrays and must stay within 0 to 10.
     */
    private int volume, selectIndex_input, selectIndex_mix;

    /**
     * Reads the mixer source into a native int-sized buffer, retrying once on a nonzero result. If
     * both calls fail, selectIndex_mix and the labels stay as they were.
     */
    private void getMixSource() {
        int size = Native.getNativeSize(Integer.class);
        Pointer result = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_mix_source(result);
        StringUtil.handlerJNA("ndsp_dev_sys_get_mix_source", i);
        if (i == 0) {
            selectIndex_mix = result.getInt(0);
            changeBgMixer();
        } else {
            int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_mix_source(result);
            StringUtil.handlerJNA("ndsp_dev_sys_get_mix_source retry", i1);
            if (i1 == 0) {
                selectIndex_mix = result.getInt(0);
                changeBgMixer();
            }
        }
    }

    /**
     * Reads the input source with the same single retry. On success it also reads the input volume
     * for channel 6, updates the volume label, tells MainActivity the source, then redraws through
     * changeBgInput, which also redraws the mixer row.
     */
    private void getInputSource() {
        int size = Native.getNativeSize(Integer.class);
        Pointer result = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_input_source(result);
        StringUtil.handlerJNA("ndsp_dev_sys_get_input_source", i);
        if (i == 0) {
            Pointer volumeRef = new Memory(size);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(6, volumeRef);
            int source = result.getInt(0);
            volume = volumeRef.getInt(0);
            // Label text is the music_vol string followed by the number, for example the string
            // plus "12".
            mTvMusicVol.setText(activity.getString(R.string.music_vol) + volume);
            selectIndex_input = source;
            ((MainActivity) activity).setIntType(source);
            changeBgInput();
        } else {
            int i1 = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_input_source(result);
            StringUtil.handlerJNA("ndsp_dev_sys_get_input_source retry", i1);
            if (i1 == 0) {
                Pointer volumeRef = new Memory(size);
                JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(6, volumeRef);
                int source = result.getInt(0);
                volume = volumeRef.getInt(0);
                mTvMusicVol.setText(activity.getString(R.string.music_vol) + volume);
                selectIndex_input = source;
                ((MainActivity) activity).setIntType(source);
                changeBgInput();
            }
        }
    }

    /**
     * Sets the mixer source on a pool thread, then re-reads it on the UI thread, because
     * getMixSource updates views. The re-read runs whatever the set call returned.
     */
    private void setMixSource(int index) {
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_mix_source(index);
                StringUtil.handlerJNA("ndsp_dev_sys_set_mix_source", i);
                LLog.e("ndsp_dev_sys_set_mix_source", index + "");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMixSource();
                    }
                });
            }
        });

    }

    private void setInputSource(int index) {
        // Refuses source 6 with a toast while getUsbState is 0, before any native call is made.
        if (index == 6 && ((MainActivity) activity).getUsbState() == 0) {
            showToast(activity.getString(R.string.no_media));
            return;
        }

        // Same pattern as setMixSource: a native set on the pool, then getInputSource on the UI
        // thread to show the device's actual value.
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_input_source(index);
                StringUtil.handlerJNA("ndsp_dev_sys_set_input_source", i);
                LLog.e("ndsp_dev_sys_set_input_source", index + "");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInputSource();
                    }
                });
            }
        });
    }

    /**
     * These are volatile because the Timer thread reads playState and totalTime and increments
     * playedTime, while the UI thread writes all three from events.
     */
    private volatile int playedTime;
    private volatile int totalTime;
    private int playID;
    private Timer timer;
    private Song song;
    private int size;
    private volatile int playState;
    private int loopState;
    private int randomState;

    /**
     * Repeat and shuffle are visible only for input 6; INVISIBLE keeps their layout space. For
     * input 2, repeat is checked when loopState_bt is 0, while for input 6 it is checked when
     * loopState is 1. Other inputs leave the checked states untouched.
     */
    private void setLoopState() {
        mBtnRepeat.setVisibility(selectIndex_input == 6 ? View.VISIBLE : View.INVISIBLE);
        mBtnShuffle.setVisibility(selectIndex_input == 6 ? View.VISIBLE : View.INVISIBLE);
        if (selectIndex_input == 2) {
            mBtnPlayPause.setChecked(playState_bt == 1);
            mBtnRepeat.setChecked(loopState_bt == 0);
            mBtnShuffle.setChecked(randomState_bt == 1);
        } else if (selectIndex_input == 6) {
            mBtnPlayPause.setChecked(playState == 1);
            mBtnRepeat.setChecked(loopState == 1);
            mBtnShuffle.setChecked(randomState == 1);
        }
    }

    /**
     * Posts to the UI thread so the Timer thread can call it. The bar's maximum is totalTime, so
     * 30 of 240 fills one eighth.
     */
    private void refreshUI() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTimeMin.setText(StringUtil.getTime(playedTime));
                mTvTimeTotalMin.setText(StringUtil.getTime(totalTime));
                mMusicProgressbar.setMax(totalTime);
                mMusicProgressbar.setProgress(playedTime);
            }
        });
    }

    /**
     * Cancelling first keeps at most one running timer. The first tick comes after 1000 ms and
     * then every 1000 ms, adding one only for input 6 while playState is 1 and playedTime is below
     * totalTime; for example 238 of 240 reaches 240 in two ticks and then holds.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (selectIndex_input == 6) {//播放
                    if (playState == 1) {
                        if (playedTime < totalTime) {
                            playedTime++;
                            refreshUI();
                        }
                    }
                }
            }
        }, 1000, 1000);
    }

    private MediaSession mMediaSession;

    @Override
    public void onClick(View v) {
        // The input row is checked first; the return after a match keeps the mixer loop from
        // running. Clicking the already selected source does nothing.
        for (int i = 0; i < layoutIds.length; i++) {
            if (v == inputTvs[i]) {
                if (selectIndex_input != i) {

                    int value = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(i);


                    // The availability checks for sources 6, 7 and 10 run only when the option
                    // value is 2 or ifBleConnected is false. Source 2's own check just below
                    // always runs.
                    if (value == 2 || !((MainActivity) activity).ifBleConnected()) {
                        if ((i == 6)) {
                            if (((MainActivity) activity).getUsbState() == 0) {
                                showToast(activity.getString(R.string.no_media_usb));
                                return;
                            }
                        }
                        if ((i == 7)) {
                            if (JNAEffectRespCurv.INSTANCE.ndsp_get_AptxStatus() == 0) {
                                showToast(activity.getString(R.string.no_media_aptx));
                                return;
                            }
                        }
                        if ((i == 10)) {
                            if (JNAEffectRespCurv.INSTANCE.ndsp_get_UacStatus() == 0) {
                                showToast(activity.getString(R.string.no_media_uac));
                                return;
                            }
                        }
                    }
                    if ((i == 2)) {
                        if (JNAEffectRespCurv.INSTANCE.ndsp_get_btStatus() == 0) {
                            showToast(activity.getString(R.string.no_media_bt));
                            return;
                        }
                    }

                    // The index is set before the async write so changeBgInput highlights the
                    // choice at once; getInputSource later overwrites it with what the device
                    // reports.
                    selectIndex_input = i;
                    setInputSource(i);
                    changeBgInput();
                }
                return;
            }
        }
        // The mixer row follows the same checks, except that the not-connected case and the source
        // 2 check also require Constant.isQiYin.
        for (int i = 0; i < layoutIds_mix.length; i++) {
            if (v == mixerTvs[i]) {
                if (selectIndex_mix != i) {
                    int value = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(i);
                    if (value == 2 || (!((MainActivity) activity).ifBleConnected() && Constant.isQiYin)) {
                        if ((i == 6)) {
                            if (((MainActivity) activity).getUsbState() == 0) {
                                showToast(activity.getString(R.string.no_media_usb));
                                return;
                            }
                        }
                        if ((i == 7)) {
                            if (JNAEffectRespCurv.INSTANCE.ndsp_get_AptxStatus() == 0) {
                                showToast(activity.getString(R.string.no_media_aptx));
                                return;
                            }
                        }
                        if ((i == 10)) {
                            if (JNAEffectRespCurv.INSTANCE.ndsp_get_UacStatus() == 0) {
                                showToast(activity.getString(R.string.no_media_uac));
                                return;
                            }
                        }
                    }
                    if (Constant.isQiYin && (i == 2)) {
                        if (JNAEffectRespCurv.INSTANCE.ndsp_get_btStatus() == 0) {
                            showToast(activity.getString(R.string.no_media_bt));
                            return;
                        }
                    }
                    selectIndex_mix = i;

                    setMixSource(i);
                    changeBgMixer();
                }
                return;
            }
        }
    }

    private int vol_usbInt;

    /**
     * Input labels are enabled and shown from inSourceEn. mixerSourceEn is a flat table of 11
     * entries per input, so input 6 with mixer 3 reads entry 6*11+3 = 69.
     */
    private void changeBgMixer() {
        int[] inSourceEn = ((MainActivity) activity).getInSourceEn();
        int[] mixerSourceEn = ((MainActivity) activity).getMixerSourceEn();
        for (int i = 0; i < layoutIds.length; i++) {
            inputTvs[i].setSelected(false);
            inputTvs[i].setEnabled(inSourceEn[i] == 1);
            inputTvs[i].setVisibility(inSourceEn[i] == 1 ? View.VISIBLE : View.GONE);
        }
        // This and the mixer selection below index the arrays directly, so both indexes must
        // already be valid.
        inputTvs[selectIndex_input].setSelected(true);


        for (int i = 0; i < layoutIds_mix.length; i++) {
            mixerTvs[i].setSelected(false);
            mixerTvs[i].setEnabled(mixerSourceEn[selectIndex_input * 11 + i] == 1);
            mixerTvs[i].setVisibility(inSourceEn[i] == 1 ? View.VISIBLE : View.GONE);
        }
        // Mixer label 0 is always shown and enabled because it is the fallback highlight when the
        // chosen mixer is disabled or equals the input.
        mixerTvs[0].setVisibility(View.VISIBLE);
        mixerTvs[0].setEnabled(true);
        mixerTvs[selectIndex_mix].setSelected(true);
        if (!mixerTvs[selectIndex_mix].isEnabled()) {
            mixerTvs[selectIndex_mix].setSelected(false);
            mixerTvs[0].setSelected(true);
        }
        // For example, input 2 with mixer 2 highlights label 0, while selectIndex_mix itself stays
        // 2; only the display changes.
        if ((selectIndex_input == selectIndex_mix)) {
            mixerTvs[selectIndex_mix].setSelected(false);
            mixerTvs[0].setSelected(true);
        }

        // Constant.isZP_3548 skips the swap below, leaving labels 2 and 7 as set from the enable
        // tables.
        if (Constant.isZP_3548) return;
        // While a device is connected, option 7 set to 1 shows labels 7 and hides 2 in both rows,
        // and any other value does the reverse.
        boolean supportBle1To2 = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(7) == 1;
        if (((MainActivity) activity).isIfDeviceConnected()) {
            if (supportBle1To2) {
                inputTvs[2].setVisibility(View.GONE);
                mixerTvs[2].setVisibility(View.GONE);
                inputTvs[7].setVisibility(View.VISIBLE);
                mixerTvs[7].setVisibility(View.VISIBLE);
            } else {
                inputTvs[2].setVisibility(View.VISIBLE);
                mixerTvs[2].setVisibility(View.VISIBLE);
                inputTvs[7].setVisibility(View.GONE);
                mixerTvs[7].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one of three layouts: the USB panel for 6, the audio panel for 2 (unless isND or
     * isZP_3548), or a cover label naming the source for any other index.
     */
    private void changeBgInput() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            if (selectIndex_input == 6) {
                transaction.show(usbPlayerFragment);
                if (!Constant.isND) {
                    transaction.hide(audioPlayerFragment);
                }

                mTvInputCover.setVisibility(View.GONE);
                mLlMusicControl.setVisibility(View.VISIBLE);
                mLayoutVol.setVisibility(View.VISIBLE);
            } else if (selectIndex_input == 2 && !Constant.isND && !Constant.isZP_3548) {
                // playState_bt is reset here, so the toggle below ends unchecked when a song is
                // known and checked when none is.
                playState_bt = 0;
                transaction.show(audioPlayerFragment);
                transaction.hide(usbPlayerFragment);
                mTvInputCover.setVisibility(View.GONE);
                mLayoutVol.setVisibility(View.GONE);
                mLlMusicControl.setVisibility(View.VISIBLE);
                if (song != null) {
                    mTvTrackAll.setText("" + size);
                    mTvTrackNow.setText((song.getId() + 1) + "");
                    mTvId3.setText(song.getName());
                    mTvFolder.setText(song.getSinger());
                    mTvTrackForm.setVisibility(View.GONE);
                    mBtnPlayPause.setChecked(playState_bt == 1);
                } else {
                    mTvTimeMin.setText(StringUtil.getTime(0));
                    mTvTimeTotalMin.setText(StringUtil.getTime(0));
                    mMusicProgressbar.setProgress(0);
                    mTvTrackAll.setText("" + 0);
                    mTvTrackNow.setText("" + 0);
                    mTvId3.setText("");
                    mTvFolder.setText("");
                    mTvSinger.setText("");
                    mTvTrackForm.setVisibility(View.GONE);
                    mBtnPlayPause.setChecked(playState_bt == 0);
                }
            } else {
                transaction.hide(usbPlayerFragment);
                if (!Constant.isND && !Constant.isZP_3548) {
                    transaction.hide(audioPlayerFragment);
                }
                mTvInputCover.setVisibility(View.VISIBLE);
                mLlMusicControl.setVisibility(View.GONE);
                mLayoutVol.setVisibility(View.GONE);
                int srcStr[] = ((MainActivity) activity).getSourceIdStr();
                // The cover shows the same source name as the selected label.
                mTvInputCover.setText(activity.getString(srcStr[selectIndex_input]));
            }
            // Any input other than 2 sends a pause (4) to the 1022 listener. The toggle is set
            // from the old playState_bt before it is zeroed.
            if (selectIndex_input != 2) {
                mBtnPlayPause.setChecked(playState_bt == 1);
                btPlayControl(4);
                playState_bt = 0;
            }
            // The order matters: toggles are synced after the states above settle, the fragment
            // change is committed, then the mixer row is redrawn because its enabled entries
            // depend on the input.
            setLoopState();
            transaction.commit();
            changeBgMixer();
        }
    }

    @BindView(R.id.layout_vol)
    public LinearLayout mLayoutVol;
    @BindView(R.id.ll_music_control)
    public LinearLayout mLlMusicControl;
    @BindView(R.id.tv_input_cover)
    public TextView mTvInputCover;

    private USBPlayerFragment usbPlayerFragment;
    private AudioPlayerFragment audioPlayerFragment;
    private Fragment currentFragment;

    /**
     * Eleven label ids, where position equals source number; layoutIds_mix uses the same order,
     * and both must match the length of srcStr and inSourceEn.
     */
    private final int[] layoutIds = new int[]{
            R.id.tv_input_1,
            R.id.tv_input_2,
            R.id.tv_input_3,
            R.id.tv_input_4,
            R.id.tv_input_5,
            R.id.tv_input_6,
            R.id.tv_input_7,
            R.id.tv_input_8,
            R.id.tv_input_9,
            R.id.tv_input_10,
            R.id.tv_input_11
    };

    private final int[] layoutIds_mix = new int[]{
            R.id.tv_input_1_1,
            R.id.tv_input_1_2,
            R.id.tv_input_1_3,
            R.id.tv_input_1_4,
            R.id.tv_input_1_5,
            R.id.tv_input_1_6,
            R.id.tv_input_1_7,
            R.id.tv_input_1_8,
            R.id.tv_input_1_9,
            R.id.tv_input_1_10,
            R.id.tv_input_1_11
    };
    @BindView(R.id.tv_music_vol)
    public TextView mTvMusicVol;
    @BindView(R.id.tv_id3)
    public TextView mTvId3;
    @BindView(R.id.tv_singer)
    public TextView mTvSinger;
    @BindView(R.id.tv_folder)
    public TextView mTvFolder;
    @BindView(R.id.tv_track_form)
    public TextView mTvTrackForm;
    @BindView(R.id.tv_track_all)
    public TextView mTvTrackAll;
    @BindView(R.id.tv_track_now)
    public TextView mTvTrackNow;
    @BindView(R.id.tv_time_min)
    public TextView mTvTimeMin;
    @BindView(R.id.tv_time_sec)
    public TextView mTvTimeSec;
    @BindView(R.id.tv_time_total_min)
    public TextView mTvTimeTotalMin;
    @BindView(R.id.tv_time_total_sec)
    public TextView mTvTimeTotalSec;
    @BindView(R.id.music_progressbar)
    public ProgressBar mMusicProgressbar;
    @BindView(R.id.btn_prev)
    public Button mBtnPrev;
    @BindView(R.id.btn_play_pause)
    public ToggleButton mBtnPlayPause;
    @BindView(R.id.btn_next)
    public Button mBtnNext;
    @BindView(R.id.btn_repeat)
    public ToggleButton mBtnRepeat;
    @BindView(R.id.btn_vol_sub)
    public Button mBtnVolSub;
    @BindView(R.id.btn_vol_add)
    public Button mBtnVolAdd;
    @BindView(R.id.btn_shuffle)
    public ToggleButton mBtnShuffle;

    /**
     * Each button has three paths: input 6 with ifBleConnected uses native playback calls, input 2
     * uses btPlayControl or local flags, and anything else shows a toast.
     */
    @OnClick({R.id.btn_prev, R.id.btn_play_pause, R.id.btn_next, R.id.btn_repeat, R.id.btn_shuffle, R.id.btn_vol_add, R.id.btn_vol_sub})
    public void onBindClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev:
                if (ifBleConnected() && (selectIndex_input == 6)) {
                    LLog.e("播放上一首");
                    JNAEffectRespCurv.INSTANCE.ndsp_playback_prev();
                } else if (selectIndex_input == 2) {
                    btPlayControl(2);
                } else {
                    showToast(getString(R.string.device_disconnected));
                }
                break;
            case R.id.btn_play_pause:
                if (ifBleConnected() && (selectIndex_input == 6)) {
                    LLog.e("暂停/播放 ");
                    // After the native play/pause call, the state is queried; playState itself
                    // changes only when refreshData receives a playState field.
                    JNAEffectRespCurv.INSTANCE.ndsp_playback_playSet(2);
                    JNAEffectRespCurv.INSTANCE.nmedia_query_playbackStatus();
                } else if (selectIndex_input == 2) {
                    // Sends 4 while playing and 3 while paused, then flips the local state and the
                    // toggle.
                    btPlayControl(playState_bt == 1 ? 4 : 3);
                    playState_bt = playState_bt == 1 ? 0 : 1;
                    mBtnPlayPause.setChecked(playState_bt == 1);
                } else {
                    showToast(getString(R.string.device_disconnected));
                }
                break;
            case R.id.btn_next:
                if (ifBleConnected() && (selectIndex_input == 6)) {
                    LLog.e("播放下一首");
                    JNAEffectRespCurv.INSTANCE.ndsp_playback_next();
                } else if (selectIndex_input == 2) {
                    btPlayControl(1);
                } else {
                    showToast(getString(R.string.device_disconnected));
                }
                break;
            case R.id.btn_repeat:
                if (ifBleConnected() && (selectIndex_input == 6)) {
                    // Sends the opposite of the current loopState (0 becomes 1) and queries again
                    // so the device-reported state can update the toggle.
                    JNAEffectRespCurv.INSTANCE.ndsp_playback_loopSet(loopState == 0 ? 1 : 0);
                    JNAEffectRespCurv.INSTANCE.nmedia_query_playbackStatus();
                } else if (selectIndex_input == 2) {
                    // For input 2, loop and shuffle only flip local flags. They reach the listener
                    // with the next btPlayControl call.
                    loopState_bt = loopState_bt == 0 ? 1 : 0;
                    setLoopState();
                } else {
                    showToast(getString(R.string.device_disconnected));
                }
                break;
            case R.id.btn_shuffle:
                if (ifBleConnected() && (selectIndex_input == 6)) {
                    JNAEffectRespCurv.INSTANCE.ndsp_playback_modeSet(randomState == 1 ? 0 : 1);
                    JNAEffectRespCurv.INSTANCE.nmedia_query_playbackStatus();
                } else if (selectIndex_input == 2) {
                    randomState_bt = randomState_bt == 0 ? 1 : 0;
                    setLoopState();
                } else {
                    showToast(getString(R.string.device_disconnected));
                }
                break;
            case R.id.btn_vol_add:
                if (ifBleConnected() && (selectIndex_input == 6)) {
                    // Volume up stops at 50: at 50 it returns without sending anything, and 49
                    // becomes 50, which is displayed and sent as InputVolume(50, 6).
                    if (volume >= 50) {
                        volume = 50;
                        return;
                    } else {
                        volume += 1;
                        if (volume <= 0) {
                            volume = 0;
                        }
                    }
                    mTvMusicVol.setText(activity.getString(R.string.music_vol) + volume);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_usb(new InputVolume(volume, 6));
                } else if (selectIndex_input == 2) {

                } else {
                    showToast(getString(R.string.device_disconnected));
                }
                break;
            case R.id.btn_vol_sub:
                if (ifBleConnected() && (selectIndex_input == 6)) {
                    // Volume down stops at 0: at 0 it returns without sending anything, and 1
                    // becomes 0, which is displayed and sent.
                    if (volume <= 0) {
                        volume = 0;
                        return;
                    } else {
                        volume -= 1;
                        if (volume >= 50) {
                            volume = 50;
                        }
                    }
                    mTvMusicVol.setText(activity.getString(R.string.music_vol) + volume);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_usb(new InputVolume(volume, 6));
                } else if (selectIndex_input == 2) {

                } else {
                    showToast(getString(R.string.device_disconnected));
                }
                break;
        }
    }

    /**
     * Holds the last total from event 1017; it is reused when a currentSong update arrives.
     */
    private int total;

    private void getCurrentInputSource() {
    }


    /**
     * Wraps a command code with the current loopState_bt and randomState_bt in MsgEvent 1022 and
     * posts it on EventBus. Callers here use 1 for next, 2 for previous, 3 for play, 4 for pause
     * and 10 for event 1030.
     */
    private void btPlayControl(int state) {
        MsgEvent event = new MsgEvent(1022);
        JSONObject json = new JSONObject();
        json.put("state", state);
        json.put("loopState", loopState_bt);
        json.put("randomState", randomState_bt);
        event.setData(json);
        EventBus.getDefault().post(event);

    }
}
