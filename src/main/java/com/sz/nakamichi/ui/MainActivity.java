/*
 * Hosts the app's screen: it swaps a title bar and a set of page fragments in and out of fixed
 * layout containers, and keeps device state that the pages read back through getters. initBaseView
 * configures the model, allocates the native preset buffers and source tables, binds MyService and
 * MusicService, registers the language and phone-state receivers, and prepares audio focus.
 * MyService's connection opens the ndsp engine through initNDSP. MusicService's binder drives
 * playback, which EventBus messages start, pause or resume on the main thread, gated by audio
 * focus on API 26 and later. onDestroy unbinds both services, closes the native ports and ends the
 * process.
 */
package com.sz.nakamichi.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.fragment.EQFragment;
import com.sz.nakamichi.ui.fragment.GeneralFragment;
import com.sz.nakamichi.ui.fragment.MainFragment;
import com.sz.nakamichi.ui.fragment.MixerFragment;
import com.sz.nakamichi.ui.fragment.MusicPlayerFragment;
import com.sz.nakamichi.ui.fragment.OutputFragment;
import com.sz.nakamichi.ui.fragment.SettingFragment;
import com.sz.nakamichi.ui.fragment.TitleBarFragment;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.MyApplication;
import com.sz.ndspadf.base.BaseActivity;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.bean.Song;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.effect.tSourceTable;
import com.sz.ndspadf.service.MusicService;
import com.sz.ndspadf.service.MyService;
import com.sz.ndspadf.uitls.BlueToothClientManager;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own audio focus listener, both for the legacy request and for the
 * AudioFocusRequest built in audioListener.
 */
public class MainActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Model string read once at startup and used for Constant.initConfig, the title bar and
     * initNDSP.
     */
    private String mModel;
    private MyService mService;
    /**
     * Assigned from MyService.initNDSP when the effect service connects; it stays false until
     * then.
     */
    private boolean ifNdspOpened;//是否初始化成功了

    private FragmentManager mFragmentManager;
    private Fragment currentFragment;
    private TitleBarFragment mTitleBarFragment;
    private MainFragment mMainFragment;
    private EQFragment mEqFragment;
    private OutputFragment mOutputFragment;
    private SettingFragment mSettingFragment;
    private GeneralFragment mGeneralFragment;
    private MixerFragment mMixerFragment;
    private MusicPlayerFragment mMusicPlayerFragment;
    /**
     * Raw result of ndsp_get_udisk in getPresets, also overwritten by events 22 and 1017 and by
     * setUsbState.
     */
    private int usbState;
    private int btState;
    /**
     * Changed in this class only through setIfDeviceConnected; getSourceList queries per-source
     * options from the device only while it is true.
     */
    private boolean ifDeviceConnected;//是否已连接设备

    /**
     * Guards the MusicService unbind so that whichever of the exit dialog or onDestroy runs first
     * does it and the other skips, since unbinding a connection that is no longer registered
     * throws.
     */
    private boolean isUnbind = false;
    //语言切换设置广播
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only LOCALE_CHANGED is registered for this receiver in initBaseView; the restart
            // rebuilds the activity so its strings load in the new language.
            if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
                changeLanguage();
            }
        }
    };
    /**
     * Restarts the task on a fresh MainActivity: CLEAR_TASK, which needs NEW_TASK, drops every
     * activity in the task including this one, and the zero animations hide the switch.
     */
    private void changeLanguage() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    /**
     * Supplies the single content layout whose containers (layout_titlebar, layout_main, layout_eq
     * and the rest) receive the page fragments.
     */
    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.activity_main};
    }

    /**
     * Order matters here: EventBus registers first so early messages reach refreshData, and
     * Constant.initConfig runs on the model before Constant.MaxFreq seeds lFreq.
     */
    @Override
    protected void initBaseView(Bundle bundle) {
        EventBus.getDefault().register(this);

        NdspUtils.init(this);
        mModel=getModel();
        Constant.initConfig(mModel);
        lFreq = Constant.MaxFreq();
        // Sized for 11 input sources; the mixer table is an 11 by 11 grid stored row by row and
        // indexed i*11+j, as in getSourceList.
        inSourceEn = new int[10+1];//11
        mixerSourceEn = new int[11 * 11];
        // Six preset slots, each paired with a 20-byte native buffer that ndsp_dev_get_preset_list
        // fills; each name starts as the localized mode name plus 1 to 6 until the device reports
        // its own.
        presetList = new String[6];
        pointers = new Pointer[6];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new Memory(20);
            presetList[i] = activity.getString(R.string.dsp_mode_name) + (i + 1);
        }
        registerReceiver(languageReceiver,new IntentFilter("android.intent.action.LOCALE_CHANGED"));
        // Binds MyService; its onServiceConnected is delivered on the main thread after this
        // method returns, so mMainFragment, created below, is already set when the callback asks
        // it for presets.
        bindService();
        Intent intentService = new Intent(this,MusicService.class);
        // The MusicService binder arrives in MyServiceConn and is cast to MusicControl; until then
        // musicControl stays null.
        conn = new MyServiceConn();
        bindService(intentService,conn,BIND_AUTO_CREATE);

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        mTitleBarFragment = new TitleBarFragment();
        mMainFragment = new MainFragment();
        ft.add(R.id.layout_titlebar, mTitleBarFragment);
        ft.add(R.id.layout_main, mMainFragment);
        ft.commit();
        // Queued after the add transaction, so the two fragments are added before this one hides
        // and shows them.
        initFragment(mMainFragment, true);

        //去初始化一些要用的
        mDataManager.saveBooleanTempData("ifDeviceConnected", false);
        // Resets the shared temporary flags so the pages start disconnected, not loaded and
        // unlinked; getPresets later rewrites ifLink.
        mDataManager.saveBooleanTempData("ifLoadSuccess", false);
        mDataManager.saveBooleanTempData("ifLink", false);

        // The commit above is asynchronous, so the title bar's views may not exist yet; the 300 ms
        // delay gives it time to attach before setModel runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleBarFragment.setModel(mModel);
            }
        }, 300);

        // On API 26 and later a focus request is only built here and is submitted at play time
        // through request(); older versions ask for focus at once through the legacy stream call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            audioListener();
        }else {
            audioListenerD26();
        }
        // Registers the phone-state receiver that pauses playback on ringing or during a call.
        telephony();

    }





    //去解绑
    private void unbind(boolean isUnbind){
        // The parameter shadows the field; callers pass the field and set it true right after, so
        // playback is paused and MusicService unbound at most once.
        if (!isUnbind){
            if (musicControl != null) musicControl.pausePlay();
            activity.unbindService(conn);
        }
    }

    /**
     * Shared with the fragments through getters: presetList holds the display names, pointers the
     * native string buffers, and selectIndex the current preset as 1 to 6.
     */
    private String[] presetList;
    private int selectIndex;
    private Pointer[] pointers;
    public String[] getPresetList() {
        return presetList;
    }

    /**
     * Returns the live array rather than a copy, so callers see later refreshes.
     */
    public Pointer[] getPointers() {
        return pointers;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }


    /**
     * Refreshes only the six names and leaves selectIndex, the link flags and the USB state
     * untouched; a name falls back to the localized default when either native call returns a
     * negative code, its buffer is null, or the decoded text is blank.
     */
    public void getPresetNames() {
        int result1=JNAEffectRespCurv.INSTANCE.ndsp_dev_get_preset_list(pointers);
        StringUtil.handlerJNA("ndsp_dev_get_preset_list",result1);
        int result2=JNAEffectRespCurv.INSTANCE.ndsp_dev_get_current_preset();
        LLog.e("ndsp_dev_get_current_preset",result2+"");


        // Both codes must be non-negative: a valid list with a failed current-preset query still
        // resets every name to its default.
        if (result1 >= 0 && result2 >= 0) {
            for (int i = 0; i < 6; i++) {
                if (pointers[i]==null){
                    presetList[i] = activity.getString(R.string.dsp_mode_name) + (i + 1);
                    continue;
                }
                LLog.e("ndsp_dev_get_preset_list",pointers[i].getString(0));
                // JNA reads a NUL-terminated C string from offset 0 of the 20-byte buffer, and
                // StringUtil.unicodeToUtf8 converts it for display.
                String s=StringUtil.unicodeToUtf8(pointers[i].getString(0));
                if (!StringUtil.isBlank(s)){
                    presetList[i] =s;
                }else {
                    presetList[i] = activity.getString(R.string.dsp_mode_name) + (i + 1);
                }
            }
        }else {
            for (int i = 0; i < 6; i++) {
                presetList[i] = activity.getString(R.string.dsp_mode_name) + (i + 1);
            }
        }
    }

    /**
     * A fuller refresh than getPresetNames: it also reads the USB-disk state and the output joint
     * value, publishes ifLink and ifL2R, sets selectIndex and repaints MainFragment. The repaint
     * is posted with runOnUiThread, so this can be called from a worker thread.
     */
    public void getPresets() {
        usbState=JNAEffectRespCurv.INSTANCE.ndsp_get_udisk();
        LLog.e("ndsp_get_udisk",usbState+"");



        int result1=JNAEffectRespCurv.INSTANCE.ndsp_dev_get_preset_list(pointers);
        StringUtil.handlerJNA("ndsp_dev_get_preset_list",result1);
        int result2=JNAEffectRespCurv.INSTANCE.ndsp_dev_get_current_preset();
        LLog.e("ndsp_dev_get_current_preset",result2+"");

        // Room for one native int, which ndsp_output_joint_get writes into.
        Pointer pRef= new Memory(Native.getNativeSize(Integer.class));
        JNAEffectRespCurv.INSTANCE.ndsp_output_joint_get(pRef);
        // A joint value of 0 or below means unlinked; any positive value means linked, and exactly
        // 1 also sets ifL2R, so 2 gives ifLink true and ifL2R false.
        boolean ifLink=pRef.getInt(0)>0?true:false;
        boolean ifL2R=pRef.getInt(0)==1?true:false;
        mDataManager.saveBooleanTempData("ifLink",ifLink);
        mDataManager.saveBooleanTempData("ifL2R",ifL2R);

        if (result1 >= 0 && result2 >= 0) {
            for (int i = 0; i < 6; i++) {
                if (pointers[i]==null){
                    presetList[i] = activity.getString(R.string.dsp_mode_name) + (i + 1);
                    continue;
                }
                LLog.e("ndsp_dev_get_preset_list",pointers[i].getString(0));
                String s=StringUtil.unicodeToUtf8(pointers[i].getString(0));
                if (!StringUtil.isBlank(s)){
                    presetList[i] =s;
                }else {
                    presetList[i] = activity.getString(R.string.dsp_mode_name) + (i + 1);
                }
            }
        }else {
            for (int i = 0; i < 6; i++) {
                presetList[i] = activity.getString(R.string.dsp_mode_name) + (i + 1);
            }
        }
        // Maps the 0-based native preset 0 to 5 onto selectIndex 1 to 6: a result of 2 gives 3,
        // while a negative or out-of-range code falls back to 1.
        if (result2 >= 0 && result2 < 6) {
            selectIndex = result2+1;
        }else {
            selectIndex=1;
        }
        //主线程去改变颜色
        activity.runOnUiThread(()->{
            if (mMainFragment!=null){
                mMainFragment.changeBg();
            }
        });

    }

    /**
     * Static main-looper handler shared by the audio-focus callbacks and the keyboard delay in
     * encryptAlert.
     */
    public static Handler handler=new Handler(Looper.getMainLooper());



    @Override
    protected void onResume() {
        super.onResume();
    }

    private static final String TAG = "MainActivity";

    /**
     * audio focus managerment, guarantee the correct voice
     */

    AudioManager audioManager;
    AudioAttributes playbackAttributes;

    /**
     * Path before API 26: asks for permanent music-stream focus right away and ignores the result,
     * so refreshData plays without checking any focus flag there.
     */
    private void audioListenerD26(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }
    /**
     * Built only in audioListener; only request() reads it, and refreshData calls request() only
     * on API 26 and later.
     */
    AudioFocusRequest focusRequest;
    /**
     * Asks for focus each time playback starts or resumes and records the outcome under focusLock;
     * refreshData reads playbackNowAuthorized right after, so a delayed grant blocks playback now
     * and only sets playbackDelayed.
     */
    private void request(){
        // request permanent focus
        final int res = audioManager.requestAudioFocus(focusRequest);
        synchronized(focusLock) {
            if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                // don't start playback
                playbackNowAuthorized = false;
            }
            else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // actually start playback
                playbackNowAuthorized = true;
            }
            else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                // don't start playback now but when AUDIOFOCUS_GAIN is received
                // in onAudioFocusChangeListener()
                playbackDelayed=true;
                playbackNowAuthorized = false;
            }
        }
    }
    /**
     * Guards playbackDelayed, playbackNowAuthorized and resumeOnFocusGain, which both request()
     * and onAudioFocusChange write.
     */
    final Object focusLock = new Object();

    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;

    /**
     * Set true on a transient loss and cleared on a gain or a permanent loss.
     */
    boolean resumeOnFocusGain = false;
    /**
     * Receives changes for both the legacy request and the API 26 request, whose callbacks come
     * through handler. Permanent and transient losses pause MusicService playback when it is
     * bound; a loss that allows ducking changes nothing here.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        LLog.e("onAudioFocusChange:"+focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (playbackDelayed || resumeOnFocusGain) {
                    synchronized(focusLock) {
                        playbackDelayed=false;
                        resumeOnFocusGain = false;
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                synchronized (focusLock) {
                    resumeOnFocusGain = false;
                    playbackDelayed = false;
                }
                if (musicControl!=null){
                    musicControl.pausePlay();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                synchronized(focusLock) {
                    resumeOnFocusGain = true;
                    playbackDelayed = false;
                }
                if (musicControl!=null){
                    musicControl.pausePlay();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                break;
        }
    }
    /**
     * Builds, but does not submit, the permanent-gain request; because delayed grants are
     * accepted, request() may return DELAYED, and the later gain arrives through handler.
     */
    private void audioListener() {

        //获取 AudioManager 音频资源管理器
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //设置音频属性
        playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)//游戏
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)//音乐
                .build();
        //创建焦点请求
        focusRequest = AudioFocusBuilderFactory.create(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(playbackAttributes)
                //如果该焦点获取被拒绝，就去等待，会回调onAudioFocusChange()
                .setAcceptsDelayedFocusGain(true)
                //准备好焦点之后的回调函数
                .setOnAudioFocusChangeListener(this, handler)
                .build();
    }
    /**
     * Connection to MusicService; unbind() releases it.
     */
    private MyServiceConn conn;
    /**
     * Binder from MusicService, set in MyServiceConn and null until that connects.
     */
    private MusicService.MusicControl musicControl;
    /**
     * 系統通話檢測
     */
    private TelephonyManager mTelephonyManager;
    private BroadcastReceiver mPhoneStateReceiver;

    /**
     * Creates the TelephonyManager once, then registers a receiver that reads the call state on
     * each phone-state broadcast; ringing and an active call pause playback, while idle only logs
     * and does not resume.
     */
    private void telephony() {
        if(mTelephonyManager == null){
            mTelephonyManager= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        }
        mPhoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = 0;//空闲
                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    try {
                        // The state comes from TelephonyManager itself, not from the broadcast
                        // extras.
                        state = mTelephonyManager.getCallState();
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE: {
                                LLog.e("电话挂断...");
                            }
                            break;
                            case TelephonyManager.CALL_STATE_RINGING: {
                                LLog.e("电话响铃...");
                                if (musicControl!=null){
                                    musicControl.pausePlay();
                                }
                            }
                            break;
                            case TelephonyManager.CALL_STATE_OFFHOOK: {
                                LLog.e("正在通话...");
                                if (musicControl!=null){
                                    musicControl.pausePlay();
                                }
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The highest priority puts this receiver first when the broadcast is delivered in order.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mPhoneStateReceiver, intentFilter, null, null);
    }

    /**
     * Runs on the main thread. 22 clears the USB state; 1017 takes usbState only when the key is
     * present; 1020 plays the song at its path; 1022 pauses on state 4 and resumes on 3. On API 26
     * and later, play and resume request focus first and go ahead only when it is granted. 1020
     * and 1022 need musicControl connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent msgEvent) {
        int type = msgEvent.getType();
        // jo is read for 1017, 1020 and 1022, so those events must carry data; 22 and unknown
        // types never touch it.
        JSONObject jo = msgEvent.getData();
        switch (type) {
            case 22:
                usbState=0;
                break;
            case 1017:
                if (jo.containsKey("usbState")) {
                    usbState = jo.getIntValue("usbState");
                }
                break;
            case 1020: {
                Song  song = jo.getObject("song",Song.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    request();
                }
                // On older APIs the version check short-circuits, so the flag, which is never set
                // there, is not consulted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || playbackNowAuthorized) musicControl.play(song.getPath());
            }
            break;
            case 1022: {
                int state = jo.getIntValue("state");
                // States other than 3 and 4 are ignored.
                if (state == 4) {
                    musicControl.pausePlay();
                }else if (state==3){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        request();
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || playbackNowAuthorized) musicControl.continuePlay();
                }
            }
            break;
            default:
                break;

        }
    }
    /**
     * 获取音乐信息的回调内容
     */
    class MyServiceConn implements ServiceConnection {
        /**
         * The cast assumes MusicService hands back its MusicControl binder from the same process;
         * any other binder type throws ClassCastException here.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // 如果执行完onBind()，返回一个Binder对象，在onServiceConnected()中，可以得到这个Binder的子类对象。
            // 同样，我们在服务类中定义了Binder类的自定义子类，里面可以得到音乐播放的状态，控制音乐播放的进度，控制播放的状态
            musicControl = (MusicService.MusicControl) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    public int getUsbState() {
        return usbState;
    }

    public void setUsbState(int usbState) {
        this.usbState = usbState;
    }

    public int getBtState() {
        return btState;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Reads the model string stored under the key "model"; initBaseView caches it in mModel before
     * configuring Constant.
     */
    public String getModel() {
      return mDataManager.readStringData("model");
    }
    //服务连接
    private ServiceConnection mConnection = new ServiceConnection() {
        // Runs on the main thread after bindService: it opens the engine with the cached model and
        // 2, then, only after initNDSP returns and whatever its result, has MainFragment load the
        // presets.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((MyService.LocalBinder)service).getService();
            LLog.v(TAG,"onServiceConnected");
            //服务进来之后，就去初始化音效
            ifNdspOpened = mService.initNDSP(mModel,2);
            // Null only if the connection arrives before initBaseView creates the fragment.
            if (mMainFragment != null) {
                mMainFragment.getPresetList();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Same name as Context.bindService but takes no arguments: it binds only MyService through
     * mConnection, while the two- and three-argument calls elsewhere are the framework method.
     */
    private void bindService() {
        Intent bindIntent = new Intent(activity, MyService.class);
        activity.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        LLog.v(TAG,"bindService");
    }

    /**
     * Pairs with bindService; onDestroy calls it unconditionally.
     */
    private void unBindService() {
        activity.unbindService(mConnection);
        LLog.v(TAG,"unBindService");
    }

    public boolean isIfNdspOpened() {
        return ifNdspOpened;
    }

    /**
     * Teardown order: unbind MyService, pause and unbind MusicService unless the exit dialog
     * already did, drop the language receiver, close the two native ports, queue a Bluetooth
     * disconnect, then end the process with System.exit(0).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
         unBindService();
         unbind(isUnbind);
        isUnbind=true;
        unregisterReceiver(languageReceiver);
        StringUtil.handlerJNA("ndsp_close_port2",JNAEffectRespCurv.INSTANCE.ndsp_close_port2());
        StringUtil.handlerJNA("ndsp_close",JNAEffectRespCurv.INSTANCE.ndsp_close());
         BlueToothClientManager.getInstance(MyApplication.getContext()).disconnect().enqueue();
         System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Creates the EQ page on first use and reuses it afterwards; unlike the other pages it hides
     * the title and forces landscape when the screen is in portrait, which showMain reverses.
     */
    public void showEq() {
        if (mEqFragment == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            mEqFragment = new EQFragment();
            ft.add(R.id.layout_eq, mEqFragment);
            ft.commit();
        }
        // initFragment uses a second transaction queued after the add, so the new page is in place
        // by the time it is shown.
        initFragment(mEqFragment, false);
        //修改方向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Same create-once-then-show pattern as the other pages, with the title and the back button
     * visible.
     */
    public void showMixer() {
        if (mMixerFragment == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            mMixerFragment = new MixerFragment();
            ft.add(R.id.layout_mixer, mMixerFragment);
            ft.commit();
        }
        initFragment(mMixerFragment, true);
        mTitleBarFragment.showBackBtn(true);
    }

    /**
     * Settings page, created once in layout_setting; back from it returns to MainFragment through
     * onBackPressed.
     */
    public void showSetting() {
        if (mSettingFragment == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            mSettingFragment = new SettingFragment();
            ft.add(R.id.layout_setting, mSettingFragment);
            ft.commit();
        }
        initFragment(mSettingFragment, true);
        mTitleBarFragment.showBackBtn(true);
    }

    /**
     * General page, created once in layout_general and shown with its title and back button.
     */
    public void showGeneral() {
        if (mGeneralFragment == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            mGeneralFragment = new GeneralFragment();
            ft.add(R.id.layout_general, mGeneralFragment);
            ft.commit();
        }
        initFragment(mGeneralFragment, true);
        mTitleBarFragment.showBackBtn(true);
    }

    /**
     * Output page, created once in layout_output and shown with its title and back button.
     */
    public void showOutput() {
        if (mOutputFragment == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            mOutputFragment = new OutputFragment();
            ft.add(R.id.layout_output, mOutputFragment);
            ft.commit();
        }
        initFragment(mOutputFragment, true);
        mTitleBarFragment.showBackBtn(true);
    }



    /**
     * Music player page, created once in layout_musicplayer and shown with its title and back
     * button.
     */
    public void showMusicPlayer() {
        if (mMusicPlayerFragment == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            mMusicPlayerFragment = new MusicPlayerFragment();
            ft.add(R.id.layout_musicplayer, mMusicPlayerFragment);
            ft.commit();
        }
        initFragment(mMusicPlayerFragment, true);
        mTitleBarFragment.showBackBtn(true);
    }

    /**
     * Returns to the start page without the back button and restores portrait whenever the screen
     * is in landscape, as it is after showEq.
     */
    public void showMain() {
        initFragment(mMainFragment, true);
        mTitleBarFragment.showBackBtn(false);
       if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
    }

    /**
     * Hides every page created so far and shows the requested one in one transaction, so exactly
     * one of the seven pages is visible. The title bar fragment itself is never hidden here;
     * ifTitlebar only toggles its title. The fragment passed in must already be added.
     */
    private void initFragment(Fragment fragment, boolean ifTitlebar) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mMainFragment != null) {
            transaction.hide(mMainFragment);
        }
        if (mEqFragment != null) {
            transaction.hide(mEqFragment);
        }
        if (mOutputFragment != null) {
            transaction.hide(mOutputFragment);
        }
        if (mMixerFragment != null) {
            transaction.hide(mMixerFragment);
        }
        if (mSettingFragment != null) {
            transaction.hide(mSettingFragment);
        }
        if (mGeneralFragment != null) {
            transaction.hide(mGeneralFragment);
        }
        if (mMusicPlayerFragment != null) {
            transaction.hide(mMusicPlayerFragment);
        }

        // currentFragment drives onBackPressed.
        currentFragment = fragment;
        transaction.show(fragment);
        transaction.commit();

        if (mTitleBarFragment != null) {
            mTitleBarFragment.showTitle(ifTitlebar);
        }
    }

    /**
     * On the start page Back asks to exit; on any other page it returns to the start page; with no
     * current page it does nothing. super is never called, so the system's default back handling
     * never runs.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            if (currentFragment instanceof MainFragment) {
                showAlert();
            } else {
                showMain();
            }
        }
    }

    /**
     * Custom exit dialog: confirming pauses and unbinds MusicService once, through the isUnbind
     * guard, and then finishes, leaving MyService and the native close to onDestroy.
     */
    private void showAlert() {
        AlertDialog.Builder dialogBuilderFre = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.dialog_message, null);
        TextView txt_title = layout.findViewById(R.id.tv_message_title);
        Button btn_yes = layout.findViewById(R.id.btn_msg_yes);
        Button btn_no = layout.findViewById(R.id.btn_msg_no);

        txt_title.setText(activity.getString(R.string.exit_warn));
        dialogBuilderFre.setView(layout);
        dialogBuilderFre.setTitle("");
        AlertDialog dialog = dialogBuilderFre.create();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbind(isUnbind);
                isUnbind=true;
                dialog.dismiss();
                finish();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The width is set after show(), once the dialog window exists; 320 dp is converted to
        // pixels, and the height wraps the content.
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Runs the native password call on a new thread and then reads back the encryption state.
     * Success needs both a set result of 0 and a read-back equal to value; only then is the state
     * stored and MsgEvent 1027 posted, and every UI step returns through runOnUiThread.
     */
    private void  encrypt(String key,int value) {
        new Thread(()->{
            int result= JNAEffectRespCurv.INSTANCE.ndsp_encryption_set(key,value);
            StringUtil.handlerJNA("ndsp_encryption_set ",result);
            if (result==0){
                // Room for one native int, which receives the current encryption state.
                Pointer pRef= new Memory(Native.getNativeSize(Integer.class));
                int result2= JNAEffectRespCurv.INSTANCE.ndsp_encryption_get(pRef);
                StringUtil.handlerJNA("ndsp_encryption_get",result2);
                int encryption=pRef.getInt(0);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // encryptAlert always passes 0, so this succeeds only when the device
                        // reports state 0 after the key is applied.
                        if (value!=encryption){
                            showToast(getString(R.string.password_incorrect));
                            return;
                        }
                        mDataManager.saveIntData("encryptionState",encryption);
                        //发消息 告诉密码已经更改了
                        EventBus.getDefault().post(new MsgEvent(1027));
                    }
                });
            }else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.password_incorrect));
                    }
                });
            }

        }).start();
    }

    /**
     * Password prompt: the trimmed text is sent as the key with value 0, and the outcome arrives
     * later as a toast or a stored state.
     */
    public void encryptAlert() {
        AlertDialog.Builder dialogBuilderFre = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.dialog_password, null);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        EditText ed_password = layout.findViewById(R.id.ed_password);
        Button btn_yes = layout.findViewById(R.id.btn_msg_yes);
        Button btn_no = layout.findViewById(R.id.btn_msg_no);

        tv_title.setText(activity.getString(R.string.decode));
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            //API 35 起可用，关闭按语言设置的最小行高
            ed_password.setLocalePreferredLineHeightForMinimumUsed(false);
        }
        dialogBuilderFre.setView(layout);
        dialogBuilderFre.setTitle("");
        AlertDialog dialog = dialogBuilderFre.create();
        btn_yes.setOnClickListener(view -> {
            dialog.dismiss();
            encrypt(ed_password.getText().toString().trim(),0);
        });
        btn_no.setOnClickListener(view-> dialog.dismiss());
        ed_password.setFocusable(true);
        ed_password.setFocusableInTouchMode(true);
        ed_password.requestFocus();
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
        //保证输入密码的时候，能够立刻拉起键盘
        handler.postDelayed(()->{
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ed_password, InputMethodManager.SHOW_IMPLICIT);
        },300);

    }

    public boolean isIfDeviceConnected() {
        return ifDeviceConnected;
    }

    public void setIfDeviceConnected(boolean ifDeviceConnected) {
        this.ifDeviceConnected = ifDeviceConnected;
    }
    /**
     * Plain holders that other pages set and read; nothing in this class uses them.
     */
    private int usbOption;
    private int uacOption;
    public int getUsbOption() {
        return usbOption;
    }

    public void setUsbOption(int usbOption) {
        this.usbOption = usbOption;
    }


    public int getUacOption() {
        return uacOption;
    }

    public void setUacOption(int uacOption) {
        this.uacOption = uacOption;
    }

    /**
     * Current channel's low-pass (lFreq) and high-pass (hFreq) crossover frequencies, which the EQ
     * pages keep apart. lFreq starts at Constant.MaxFreq() once the model is configured, hFreq at
     * 20.
     */
    private float lFreq;
    private float hFreq = 20;
    public float getlFreq() {
        return lFreq;
    }

    public void setlFreq(float lFreq) {
        this.lFreq = lFreq;
    }

    public float gethFreq() {
        return hFreq;
    }

    public void sethFreq(float hFreq) {
        this.hFreq = hFreq;
    }

    private int intType;//音乐页选中的输入源，6为USB
    public int getIntType() {
        return intType;
    }

    public void setIntType(int intType) {
        this.intType = intType;
    }


    /**
     * Replaced whole by getSourceList, so a caller still holding an array from an earlier getter
     * call keeps the old values.
     */
    private int[] inSourceEn;//11个源 是否打开 1代表打开
    /**
     * getSourceList zeroes entry i*11+j whenever input j is disabled; for example, input 3 off
     * clears indices 3, 14, 25 and so on up to 113.
     */
    private int[] mixerSourceEn;

    public int[] getInSourceEn() {
        return inSourceEn;
    }

    public int[] getMixerSourceEn() {
        return mixerSourceEn;
    }

    /**
     * Patches the label table in place for each build flag before returning it. With both
     * isZP_3548 and isQiYin set, the later isQiYin assignment wins for index 1, and because the
     * same array is returned every time, the changes persist.
     */
    public int[] getSourceIdStr(){
        //ZP
        if (Constant.isZP_3548){
            sourceIdStr[1] = R.string.input_aux_1;
        }
        //青音
        if (Constant.isQiYin){
            sourceIdStr[1] = R.string.input_aux;
        }
        if (Constant.isQiYin){
            sourceIdStr[2] = R.string.input_bt;
        }

        return sourceIdStr;
    }
    /**
     * Eleven labels, one for each input index 0 to 10, the same length as inSourceEn.
     */
    private int[] sourceIdStr = {
            R.string.input_off,
            R.string.input_aux_2,
            R.string.input_bt_1,
            R.string.input_level_h,
            R.string.input_opt,
            R.string.input_cx,
            R.string.input_usb,
            R.string.input_aptx,
            R.string.input_bt_phone,
            R.string.input_radio,
            R.string.input_uac
    };




    /**
     * 服务设置中没有的选项  就默认为失能
     */
    public void getSourceList() {
        // The native table is copied byte for byte into a new JNA struct: the arrays are sized
        // first so size() matches the layout, write() syncs them to native memory, the raw bytes
        // overwrite that memory, and read() loads them back into the Java fields.
        Pointer pRef =  JNAEffectRespCurv.INSTANCE.ndsp_get_sourceTable();
        tSourceTable.ByReference tSourceTable= Structure.newInstance(tSourceTable.ByReference.class);
        tSourceTable.inSourceEn = new int[10+1];//11
        tSourceTable.mixSourceEn = new int[11 * 11];//11  11
        tSourceTable.write();
        tSourceTable.getPointer().write(0, pRef.getByteArray(0,tSourceTable.size()), 0, tSourceTable.size());
        tSourceTable.read();
        // Both fields now point at the struct's arrays and replace the ones created in
        // initBaseView.
        this.inSourceEn = tSourceTable.inSourceEn;


        this.mixerSourceEn = tSourceTable.mixSourceEn;
        LLog.e("ndsp_get_sourceTable",JSONObject.toJSONString(tSourceTable));
        // Only with a connected device are the table's input flags replaced by per-source queries,
        // where any positive option counts as enabled; the mixer pass then clears every column of
        // a disabled input.
        if (ifDeviceConnected){
            for (int i = 0; i < inSourceEn.length; i++) {
            int result =  JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(i);
            LLog.e("ndsp_get_inSource_option","["+i+" : "+result+"]");
            inSourceEn[i]= result>0?1:0;

            }
            //两层for循环设置混音通道
            for (int i = 0; i < inSourceEn.length; i++) {
                for (int j = 0; j < inSourceEn.length; j++) {
                   // For example, inSourceEn[6] == 0 clears indices 6, 17, and so on up to 116,
                   // one in each row, while enabled inputs keep the table's value.
                   mixerSourceEn[i*11+j]= inSourceEn[j]==0?0:mixerSourceEn[i*11+j];
                }
            }

        }

        // Logs the final input flags, after any device override.
        LLog.e("ndsp_get_sourceTable",JSONObject.toJSONString(inSourceEn));
    }









}
