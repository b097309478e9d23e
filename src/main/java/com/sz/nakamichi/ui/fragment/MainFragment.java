/*
 * Drives the main page for an audio processing device: six preset tiles, a main and a subwoofer
 * volume knob, three tone knobs with +/- buttons, and dialogs for choosing the input source and
 * the mix source. Device reads and writes go through the JNA interface JNAEffectRespCurv and the
 * NdspUtils helper, mostly on a thread pool, and results reach the views through runOnUiThread.
 * EventBus messages from the connection layer trigger refreshes, and getPresetList is the central
 * reload that reads volumes, tones, encryption and source state before repainting the knobs. The
 * ifActiveSet* flags and volFloats are shared by device reads, knob listeners and the +/- buttons,
 * so any code that moves a knob from device data must set the matching flag first.
 */
package com.sz.nakamichi.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.adapter.ItemAdapter;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.MyApplication;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.InputSource;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.BlueToothClientManager;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;
import com.sz.ndspadf.widget.KonbChangeListener;
import com.sz.ndspadf.widget.LoadingDialog;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.ll_register)
    LinearLayout mLlRegister;
    @BindView(R.id.btn_input_1)
    public Button mBtnInput1;

    @BindView(R.id.btn_input)
    public Button mInputBtn;

    @BindView(R.id.tv_vol_1)
    public TextView mVol1Tv;

    @BindView(R.id.tv_vol_eq_1)
    public TextView mVolEq1Tv;
    @BindView(R.id.tv_vol_eq_2)
    public TextView mVolEq2Tv;
    @BindView(R.id.tv_vol_eq_3)
    public TextView mVolEq3Tv;
    @BindView(R.id.tv_vol_2)
    public TextView mVol2Tv;
    @BindView(R.id.tv_vol_1_title)
    public TextView mVol1TitleTv;
    private KnobFragment mKnobFragment_main;
    private KnobFragment mKnobFragment_low;


    private Knob1Fragment knob1Fragment1;
    private Knob1Fragment knob1Fragment2;
    private Knob1Fragment knob1Fragment3;
    /**
     * Container ids of the six preset tiles, in slot order. Slot index i here corresponds to
     * select index i + 1 in MainActivity and to entry i of its preset name and pointer arrays.
     */
    private int[] layoutIds = {
            R.id.layout_dsp_mode_1,
            R.id.layout_dsp_mode_2,
            R.id.layout_dsp_mode_3,
            R.id.layout_dsp_mode_4,
            R.id.layout_dsp_mode_5,
            R.id.layout_dsp_mode_6
    };
    /**
     * These three arrays run in parallel with layoutIds, index 0..5: the tile view, its icon and
     * its label. They are filled once in initializeAdvance and read by onClick and changeBg.
     */
    private View[] mViews;
    private ImageView[] mImageViews;
    private TextView[] mTextViews;
    /**
     * When one of these flags is true, the next change callback from the matching knob updates
     * only the label and volFloats. It skips the device write and then clears the flag, so a value
     * read from the device is not sent straight back.
     */
    private boolean ifActiveSet2;
    private boolean ifActiveSet1;
    private boolean ifActiveSet3;
    /**
     * Used only by setMainVolume to time the end of the isMainSetting window.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True for 2 seconds after the last main-volume write. While it is true, refreshData ignores
     * the main-volume event so the knob does not jump back to a stale device value.
     */
    private boolean isMainSetting;
    private boolean ifFirstLoad;
    /**
     * The +/- button ids pair up by index: entries 0 and 1 step the main and subwoofer volume by
     * 1, and entries 2..4 step the three tone knobs by 0.1.
     */
    private int[] btnSubIds = {R.id.btn_sub_1, R.id.btn_sub_2, R.id.btn_sub_3, R.id.btn_sub_4, R.id.btn_sub_5};
    private int[] btnAddIds = {R.id.btn_add_1, R.id.btn_add_2, R.id.btn_add_3, R.id.btn_add_4, R.id.btn_add_5};
    private ThreadPoolUtils mThreadPoolUtils;
    private LoadingDialog mLoadingDialog;
    private Timer mTimer;
    /**
     * String resource ids indexed by source number, taken from MainActivity. The 11-entry loops in
     * selectInput and the values of inputSource and mixSource are used directly as indexes into
     * this array.
     */
    private int[] sourceIdStr;
    private boolean ifActiveSet_low;
    private boolean ifActiveSet;
    @BindView(R.id.ll_bass_vol)
    LinearLayout mLlBassVol;
    /**
     * The last value known for each knob: 0 main, 1 subwoofer, 2 knob1Fragment1 (tone 3), 3
     * knob1Fragment2 (tone 2), 4 knob1Fragment3 (tone 1). The +/- buttons step from these values
     * rather than reading the knobs.
     */
    private final Float[] volFloats = {0f, 0f, 0f, 0f, 0f};
    /**
     * Set at the start of getPresetList's background work and cleared by the next changeBg call.
     * While it is true, changeBg only repaints the tiles and does not load a preset.
     */
    private boolean ifFirst;
    private int encryptionState;
    private boolean ifDeviceConnected;
    private boolean ifRegisterCheck;
    private Thread thread;
    /**
     * Filled only when Constant.isQiYin is set. In getPresetList, a value above 0 other than 0xff
     * greys out both source buttons and the main volume controls.
     */
    private int cascade;
    private boolean hidden = false;
    /**
     * Keeps getPresetList from starting a second reload while one is queued or running. It is
     * cleared only at the end of the UI-thread part of the reload.
     */
    private boolean isGetPresetList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here lets refreshData receive connection and device events on the main
        // thread for as long as the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_main};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        // A cached pool, so each device call posted through execute may run on its own worker
        // thread.
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);
        mImageViews = new ImageView[6];
        mTextViews = new TextView[6];
        mViews = new View[6];
        sourceIdStr = ((MainActivity) activity).getSourceIdStr();
        // The ten +/- buttons always get this fragment as their click listener, but they are
        // visible only when one of the four Constant flags is set.
        for (int i = 0; i < btnSubIds.length; i++) {
            View btn = rootView.findViewById(btnSubIds[i]);
            btn.setOnClickListener(this);
            if (Constant.isFDSD || Constant.isND || Constant.isFHB || Constant.isQiYin) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < btnAddIds.length; i++) {
            View btn = rootView.findViewById(btnAddIds[i]);
            btn.setOnClickListener(this);
            if (Constant.isFDSD || Constant.isND || Constant.isFHB || Constant.isQiYin) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
        }
        // Each tile starts out labelled "dsp_mode_name + n" with n running from 1 to 6. changeBg
        // later replaces the label with the preset name when that name is not blank.
        for (int i = 0; i < 6; i++) {
            View view = rootView.findViewById(layoutIds[i]);
            mViews[i] = view;
            view.setOnClickListener(this);
            mImageViews[i] = view.findViewById(R.id.iv_dsp_mode);
            mTextViews[i] = view.findViewById(R.id.tv_dsp_mode);
            mTextViews[i].setText(activity.getString(R.string.dsp_mode_name) + (i + 1));
        }
        // The five knobs are child fragments. Each is handed its value label and two numbers
        // through initView before being added to its container. The first numbers, 66 and 60,
        // match the upper clamps used by the +/- buttons in onClick.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mKnobFragment_main = new KnobFragment();
        mKnobFragment_main.initView(mVol1Tv, 66, 20);

        mKnobFragment_low = new KnobFragment();
        mKnobFragment_low.initView(mVol2Tv, 60, 30);
        knob1Fragment1 = new Knob1Fragment();
        knob1Fragment1.initView(mVolEq1Tv, 24, 12);
        knob1Fragment2 = new Knob1Fragment();
        knob1Fragment2.initView(mVolEq2Tv, 24, 12);
        knob1Fragment3 = new Knob1Fragment();
        knob1Fragment3.initView(mVolEq3Tv, 24, 12);
        transaction.add(R.id.layout_vol_1, mKnobFragment_main);
        transaction.add(R.id.layout_vol_2, mKnobFragment_low);
        transaction.add(R.id.layout_vol_eq_1, knob1Fragment1);
        transaction.add(R.id.layout_vol_eq_2, knob1Fragment2);
        transaction.add(R.id.layout_vol_eq_3, knob1Fragment3);
        transaction.commit();
        // The input button opens the dialog in type 1. The value 10 passed as source is not read
        // in that mode, because only type 2 indexes the mixer table.
        mInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectInput(1, 10);
            }
        });
        // The mix button opens type 2 for the current inputSource, so the dialog offers the mix
        // sources allowed for that input.
        mBtnInput1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectInput(2, inputSource);
            }
        });

        // Knob values are truncated to int for the main volume. The second callback argument is
        // passed through as the position parameter of setMainVolume.
        mKnobFragment_main.setListener(new KonbChangeListener() {
            @Override
            public void change(float value, int num) {
                mVol1Tv.setText("" + (int) value);
                volFloats[0] = (float) (int) value;
                if (!ifActiveSet) {
                    setMainVolume((int) value, num);
                } else {
                    ifActiveSet = false;
                }
            }
        });
        // The tone knobs map in reverse to the device tone setters: knob 1 writes tone 3, knob 2
        // writes tone 2 and knob 3 writes tone 1. getPresetList fills them in the same crossed
        // order.
        knob1Fragment2.setListener(new KonbChangeListener() {
            @Override
            public void change(float value, int num) {
                mVolEq2Tv.setText(String.format(Locale.ENGLISH, "%.1f", value));
                volFloats[3] = value;
                if (!ifActiveSet2) {
                    NdspUtils.getInstance().ndsp_dev_set_tone2_volume(value);
                } else {
                    ifActiveSet2 = false;
                }
            }
        });
        knob1Fragment3.setListener(new KonbChangeListener() {
            @Override
            public void change(float value, int num) {
                mVolEq3Tv.setText(String.format(Locale.ENGLISH, "%.1f", value));
                volFloats[4] = (value);
                if (!ifActiveSet3) {
                    NdspUtils.getInstance().ndsp_dev_set_tone1_volume(value);
                } else {
                    ifActiveSet3 = false;
                }
            }
        });
        knob1Fragment1.setListener(new KonbChangeListener() {
            @Override
            public void change(float value, int num) {
                mVolEq1Tv.setText(String.format(Locale.ENGLISH, "%.1f", value));
                volFloats[2] = (value);
                if (!ifActiveSet1) {
                    NdspUtils.getInstance().ndsp_dev_set_tone3_volume(value);
                } else {
                    ifActiveSet1 = false;
                }
            }
        });

        mKnobFragment_low.setListener(new KonbChangeListener() {
            @Override
            public void change(float value, int position) {
                mVol2Tv.setText("" + (int) value);
                volFloats[1] = (float) (int) value;
                if (!ifActiveSet_low) {
                    NdspUtils.getInstance().ndsp_dev_sys_set_low_volume((int) value, position);
                } else {
                    ifActiveSet_low = false;
                }
            }
        });
        // Only the Constant.isQiYin build hides the subwoofer row. getPresetList also skips
        // reading tones for that build.
        if (Constant.isQiYin) {
            mLlBassVol.setVisibility(View.GONE);
        } else {
            mLlBassVol.setVisibility(View.VISIBLE);
        }
        // From now on, showing the fragment again through onHiddenChanged triggers a reload.
        ifFirstLoad = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible after initialisation, it reloads device state, because
        // values may have changed while it was hidden.
        if (!hidden) {
            if (ifFirstLoad) {
                getPresetList();
            }
        }
    }

    /**
     * Runs on the main thread, so the device reads in the cases below, such as getMainVolume,
     * block the UI thread while they run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent msgEvent) {
        switch (msgEvent.getType()) {
            // The two connection events also record the state in temp data, which lets other
            // screens read it. The disconnect event also clears ifLoadSuccess, so a later
            // successful link event must set it again.
            case 21:
                ifDeviceConnected = true;
                mDataManager.saveBooleanTempData("ifDeviceConnected", true);
                break;
            case 22://设备断开
                ifDeviceConnected = false;
                mDataManager.saveBooleanTempData("ifDeviceConnected", false);
                mDataManager.saveBooleanTempData("ifLoadSuccess", false);
                break;
            case 1019:
                showToast(activity.getString(R.string.auth_fail));
                //断开当前设备
                BlueToothClientManager.getInstance(MyApplication.getContext()).disconnect().enqueue();
                break;
            // This event arms ifRegisterCheck, so the reload it starts also runs the one-off
            // registration check (when ifBleConnected allows).
            case 1013:
                ifRegisterCheck = true;
                mDataManager.saveBooleanTempData("ifLoadSuccess", true);
                LLog.e("NDSP_DEV_LINK_SUCCESS");
                getPresetList();
                break;
            case 1042:
                showToast(getString(com.sz.ndspadf.R.string.dev_resource_limit));
                break;
            // Skipped while a local main-volume write is within its 2-second window. Otherwise
            // both knobs are re-read.
            case 1036:
                if (isMainSetting) {
                    return;
                }
                getMainVolume();
                break;
            case 1024:
                getInputSource();
                break;
            // Stores the new storage state in MainActivity before re-reading the source, so the
            // USB check in the source dialog sees the updated value.
            case 1037:
                int usbState = JNAEffectRespCurv.INSTANCE.ndsp_get_udisk();
                ((MainActivity)activity).setUsbState(usbState);
                LLog.e("ndsp_get_udisk", "" + usbState);
                getInputSource();
                break;
        }
    }

    private void getCurrentPreset() {
        int presetNum = JNAEffectRespCurv.INSTANCE.ndsp_dev_get_current_preset();
        StringUtil.handlerJNA("ndsp_dev_get_current_preset", presetNum);

    }


    /**
     * 查询预设列表
     */
    public synchronized void getPresetList() {
        // Silently does nothing until MainActivity reports the device interface as opened, or
        // while a reload is already pending.
        if (!(((MainActivity) activity).isIfNdspOpened())) {
            return;
        }
        if (isGetPresetList) {
            return;
        }
        isGetPresetList = true;
        LLog.e("getPresetList", "ndsp_dev_get_preset_list");
        // The work runs on the pool under a class-wide lock, so reloads from any MainFragment
        // instance run one after another. Each native getter writes into small Memory buffers: the
        // first pointer of each pair receives the volume and the second the mute flag.
        mThreadPoolUtils.execute(()-> {
                synchronized (MainFragment.class) {
                    {
                        ifFirst = true;
                        ((MainActivity) activity).getPresets();
                        int size = Native.getNativeSize(Integer.class);
                        int floatSize = Native.getNativeSize(Float.class);
                        Pointer pointer = new Memory(size);
                        Pointer pointer1 = new Memory(size);
                        int mainVolumeDeviceNum = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_main_volume_linear(pointer, pointer1);
                        StringUtil.handlerJNA("ndsp_dev_sys_get_main_volume_linear", mainVolumeDeviceNum);
                        int mainVolume = pointer.getInt(0);
                        Pointer pointer2 = new Memory(size);
                        Pointer pointer3 = new Memory(size);
                        int lowDeviceNum = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_subwoofer_volume_linear(pointer2, pointer3);
                        StringUtil.handlerJNA("ndsp_dev_sys_get_subwoofer_volume_linear", lowDeviceNum);
                        int subVolume = pointer2.getInt(0);
                        LLog.e("ndsp_dev_sys_get_subwoofer_volume_linear", subVolume + "");
                        float tone1 = 0, tone2 = 0, tone3 = 0;
                        if (!Constant.isQiYin) {
                            Pointer value1 = new Memory(floatSize);
                            Pointer value2 = new Memory(floatSize);
                            Pointer value3 = new Memory(floatSize);
                            // Tone indexes 0, 1 and 2 are read into tone1, tone2 and tone3. They
                            // are applied crossed, tone3 to knob1Fragment1 and tone1 to
                            // knob1Fragment3, to match the setters those knobs call.
                            int i3 = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_get(0, value1);
                            StringUtil.handlerJNA("ndsp_audio_tone_get", i3);
                            int i4 = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_get(1, value2);
                            StringUtil.handlerJNA("ndsp_audio_tone_get", i4);
                            int i5 = JNAEffectRespCurv.INSTANCE.ndsp_audio_tone_get(2, value3);
                            StringUtil.handlerJNA("ndsp_audio_tone_get", i5);
                            tone1 = value1.getFloat(0);
                            tone2 = value2.getFloat(0);
                            tone3 = value3.getFloat(0);
                            LLog.e("tone_get", tone1 + " " + tone2 + " " + tone3);
                        }
                        Pointer pointer4 = new Memory(size);
                        // The encryption state is saved to persistent data as well as kept in the
                        // field, so other code can read it without calling the device.
                        int code = JNAEffectRespCurv.INSTANCE.ndsp_encryption_get(pointer4);
                        StringUtil.handlerJNA("ndsp_encryption_get", code);
                        encryptionState = pointer4.getInt(0);
                        mDataManager.saveIntData("encryptionState", encryptionState);
                        ((MainActivity) activity).getSourceList();
                        // The registration check and the time sync run only when ifBleConnected
                        // reports a connection. The registration check itself also requires
                        // ifRegisterCheck.
                        if (ifBleConnected()) {
                            getRegisterStatus();
                            syncTime();
                        }
                        if (Constant.isQiYin) {
                            cascade = getCascade();
                        }
                        // Copies of the tones for lambda capture.
                        float finalTone1 = tone1;
                        float finalTone2 = tone2;
                        float finalTone3 = tone3;
                        // Every ifActiveSet flag is raised before its setProgress call. This way
                        // any change callback the knob raises here is treated as a device echo and
                        // nothing is written back. A mute value of 0 enables a knob, and any other
                        // value disables it.
                        activity.runOnUiThread(()-> {
                                ifActiveSet_low = true;
                                mKnobFragment_low.setProgress(subVolume);
                                subMute = pointer3.getInt(0);
                                mKnobFragment_low.setEnable(subMute == 0);

                                volFloats[0] = ((float) mainVolume);
                                volFloats[1] = ((float) subVolume);
                                ifActiveSet = true;
                                mKnobFragment_main.setProgress(mainVolume);
                                mainMute = pointer1.getInt(0);
                                mKnobFragment_main.setEnable(mainMute == 0);
                                LLog.e("ndsp_dev_sys_get_main_volume_linear", mainVolume + "");
                                if (!Constant.isQiYin) {
                                    ifActiveSet1 = true;
                                    ifActiveSet2 = true;
                                    ifActiveSet3 = true;
                                    knob1Fragment1.setProgress(finalTone3);
                                    knob1Fragment2.setProgress(finalTone2);
                                    knob1Fragment3.setProgress(finalTone1);
                                    volFloats[2] = finalTone3;
                                    volFloats[3] = finalTone2;
                                    volFloats[4] = finalTone1;
                                }
                                // Refreshes the input and mix source buttons, and then releases
                                // the isGetPresetList guard so a later reload can start.
                                getInputSource();
                                isGetPresetList = false;
                                if (Constant.isQiYin) {
                                    // Example: a cascade value of 1 greys out the input buttons
                                    // and the main volume controls. A value of 0 or 0xff
                                    // re-enables them with the normal text colour.
                                    if (cascade > 0 && cascade != 0xff) {
                                        mInputBtn.setEnabled(false);
                                        mBtnInput1.setEnabled(false);
                                        mInputBtn.setTextColor(getResources().getColor(R.color.color_text_grey_1));
                                        mBtnInput1.setTextColor(getResources().getColor(R.color.color_text_grey_1));
                                        mKnobFragment_main.setEnable(false);
                                        mVol1Tv.setEnabled(false);
                                        mVol1TitleTv.setEnabled(false);
                                        mVol1Tv.setTextColor(getResources().getColor(R.color.color_text_grey_1));
                                        mVol1TitleTv.setTextColor(getResources().getColor(R.color.color_text_grey_1));
                                    } else {
                                        mInputBtn.setEnabled(true);
                                        mInputBtn.setTextColor(getResources().getColor(R.color.color_text));
                                        mBtnInput1.setEnabled(true);
                                        mBtnInput1.setTextColor(getResources().getColor(R.color.color_text));
                                        mKnobFragment_main.setEnable(true);
                                        mVol1Tv.setEnabled(true);
                                        mVol1TitleTv.setEnabled(true);
                                        mVol1Tv.setTextColor(getResources().getColor(R.color.color_text));
                                        mVol1TitleTv.setTextColor(getResources().getColor(R.color.color_text));
                                    }
                                }
                            });
                    }
                }
            });
    }

    /**
     * 获取级联状态
     */
    private int getCascade() {
        // Allocates one native int, asks the device to fill it, logs the code together with the
        // value, and returns the value. The status code itself is not returned.
        int intSize = Native.getNativeSize(Integer.class);
        Pointer pointer = new Memory(intSize);
        int i2 = JNAEffectRespCurv.INSTANCE.ndsp_dev_Cascade_get(pointer);
        StringUtil.handlerJNA2("ndsp_dev_Cascade_get", i2, pointer.getInt(0));
        return pointer.getInt(0);
    }

    /**
     * 同步时间
     */
    private void syncTime() {
        ((MainActivity) activity).getModel();
        // Only the Constant.isND build pushes the phone's local time to the device. The month gets
        // + 1 because Calendar.MONTH counts from 0, so March is 2 and is sent as 3.
        if (Constant.isND) {
            mThreadPoolUtils.execute(()-> {
                    Date date = new Date(System.currentTimeMillis());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    int i = JNAEffectRespCurv.INSTANCE.ndsp_set_time(year, month, day, hour, minute, second);
                    StringUtil.handlerJNA("ndsp_set_time", i);
                });
        }
    }

    /***
     * 查询UAC、USB选项
     */
    private void getSourceOption() {
        mThreadPoolUtils.execute(()-> {
                int usbOption = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(6);
                int uacOption = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(10);
                ((MainActivity) activity).setUacOption(uacOption);
                ((MainActivity) activity).setUsbOption(usbOption);
            });
    }

    /**
     * 注册码查询
     */
    private void getRegisterStatus() {
        // Runs at most once per link event: the flag is cleared after the check. The UI update is
        // posted before logging, so the banner is set from the status whatever handlerJNA does.
        if (ifRegisterCheck) {
            mThreadPoolUtils.execute(()-> {
                    int registStatus = JNAEffectRespCurv.INSTANCE.ndsp_check_regist();
                    activity.runOnUiThread(()-> showDeviceNotRegister(registStatus));
                    StringUtil.handlerJNA("ndsp_check_regist", registStatus);
                    ifRegisterCheck = false;
                });
        }
    }

    private void showDeviceNotRegister(int num) {
        // A status of -14 shows the register layout. Any other status hides it.
        if (num == -14) {
            mLlRegister.setVisibility(View.VISIBLE);
        } else {
            mLlRegister.setVisibility(View.GONE);
        }
    }

    private int subMute;
    private int mainMute;

    /**
     * Each call restarts the 2-second window. removeCallbacksAndMessages(null) drops the previous
     * reset, so a fast run of changes keeps isMainSetting true until 2 seconds after the last one.
     */
    private void setMainVolume(int value, int position) {
        isMainSetting = true;
        NdspUtils.getInstance().ndsp_dev_sys_set_main_volume(value, position);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isMainSetting = false;
            }
        }, 2000);
    }

    /**
     * 获取主音量
     */
    private void getMainVolume() {
        // Called on the main thread from refreshData. Fresh buffers are allocated for the
        // subwoofer read rather than reusing the main-volume ones. The flags are set before each
        // setProgress so that the knob update is not sent back to the device.
        int size = Native.getNativeSize(Integer.class);
        Pointer pointer = new Memory(size);
        Pointer pointer1 = new Memory(size);
        int mainVolumeDeviceNum = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_main_volume_linear(pointer, pointer1);
        StringUtil.handlerJNA("ndsp_dev_sys_get_main_volume_linear", mainVolumeDeviceNum);
        int mainVolume = pointer.getInt(0);
        ifActiveSet = true;
        mKnobFragment_main.setProgress(mainVolume);
        mKnobFragment_main.setEnable(pointer1.getInt(0) == 0);
        LLog.e("ndsp_dev_sys_get_main_volume_linear", mainVolume + "");
        pointer = new Memory(size);
        pointer1 = new Memory(size);
        int lowDeviceNum = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_subwoofer_volume_linear(pointer, pointer1);
        StringUtil.handlerJNA("ndsp_dev_sys_get_subwoofer_volume_linear", lowDeviceNum);
        int subVolume = pointer.getInt(0);
        ifActiveSet_low = true;
        mKnobFragment_low.setProgress(subVolume);
        mKnobFragment_low.setEnable(pointer1.getInt(0) == 0);
        LLog.e("ndsp_dev_sys_get_subwoofer_volume_linear", subVolume + "");
    }

    /**
     * Current input source and mix source numbers. They are used as indexes into sourceIdStr and
     * into the 11-column mixer table from MainActivity.
     */
    private int inputSource;
    private int mixSource;

    /**
     * @param type 1 为选择输入信号源 2 为混音选择的信号源
     */
    private void selectInput(int type, int source) {
        // sourceTable holds one entry per source (11 sources). mSourceEnArray is a flattened table
        // with 11 entries per input source. Example: in type 2 with source 2, entries 22 to 32
        // give which mix sources are allowed for input 2.
        int[] sourceTable = ((MainActivity) activity).getInSourceEn();
        int[] mSourceEnArray = ((MainActivity) activity).getMixerSourceEn();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null);
        TextView title = view.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        List<InputSource> inputSources = new ArrayList<>();
        builder.setView(view);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        LLog.e("ndsp_get_sourceTable", JSONObject.toJSONString(sourceTable));
        int[] sourceTableItem = new int[11];
        if (type == 2) {
            for (int i = 0; i < 11; i++) {
                sourceTableItem[i] = mSourceEnArray[source * 11 + i];
            }
        }
        int inSourceOption = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(7);

        // Entries whose sourceTable value is 0 are left out of the list. Non-zero entries are
        // listed, and they are marked enabled only when the value is 1 (type 1) or the mixer row
        // entry is 1 (type 2).
        for (int i = 0; i < 11; i++) {
            //设备连接时，根据选项隐藏蓝牙或Aptx输入；未连接时全部输出
            if (((MainActivity) activity).isIfDeviceConnected()) {
                // While connected, option 7 decides which of index 2 and index 7 is offered. With
                // option 1, index 7 stays and index 2 is dropped, unless the build is
                // Constant.isZP_3548. With any other option, index 7 is dropped.
                if (!Constant.isZP_3548 && i == 2 && inSourceOption == 1) {
                    continue;
                }
                if (i == 7 && inSourceOption != 1) {
                    continue;
                }
            }
            if (sourceTable[i] != 0) {
                boolean ifEn = false;
                if (type == 2) {//当获取到的数据不为0的时候，判断当前信号源下的可以选择的混音信号
                    ifEn = (sourceTableItem[i] == 1);
                } else {
                    ifEn = sourceTable[i] == 1;
                }
                inputSources.add(new InputSource(activity.getString((sourceIdStr[i])),
                        i, ifEn));
            }
        }
        // The mix dialog always ends with an extra, enabled entry for source 0, whatever the table
        // says about it.
        if (type == 2) {
            inputSources.add(new InputSource(activity.getString(sourceIdStr[0]),
                    0, true));
        }
        LLog.e("ndsp_get_sourceTable", JSONObject.toJSONString(inputSources));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter adapter = new ItemAdapter(R.layout.item_listview, inputSources);
        adapter.addChildClickViewIds(R.id.btn_item);
        // On a tap, the device is asked for the option state of the chosen source. Due to operator
        // precedence, the availability checks run when that state is 2, or when the
        // Constant.isQiYin build has no BLE connection.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, position) -> {
                InputSource inputSource = inputSources.get(position);
                int sourceState = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(inputSource.getInputType());
                LLog.e("ndsp_get_inSource_option", "" + sourceState);
                if (sourceState == 2 || !((MainActivity) activity).ifBleConnected() && Constant.isQiYin) {
                    // Sources 6, 7 and 10 are each checked for media before switching. When no
                    // media is found, a toast is shown and the dialog closes without changing
                    // anything.
                    if (inputSource.getInputType() == 6) {//当选择USB输入的时候，判断有没有USB
                        int usbState = ((MainActivity) activity).getUsbState();
                        if (usbState == 0) {
                            //没有USB,不让选中
                            showToast(activity.getString(R.string.no_media_usb));
                            dialog.dismiss();
                            return;
                        }
                    } else if (inputSource.getInputType() == 7) {
                        int aptxState = JNAEffectRespCurv.INSTANCE.ndsp_get_AptxStatus();
                        if (aptxState == 0) {
                            showToast(activity.getString(R.string.no_media_aptx));
                            dialog.dismiss();
                            return;
                        }
                    } else if (inputSource.getInputType() == 10) {
                        int uacState = JNAEffectRespCurv.INSTANCE.ndsp_get_UacStatus();
                        if (uacState == 0) {
                            showToast(activity.getString(R.string.no_media_uac));
                            dialog.dismiss();
                            return;
                        }
                    }
                }
                if (Constant.isQiYin) {
                    if (inputSource.getInputType() == 2) {
                        int btStatus = JNAEffectRespCurv.INSTANCE.ndsp_get_btStatus();
                        if (btStatus == 0) {
                            showToast(activity.getString(R.string.no_media_bt));
                            dialog.dismiss();
                            return;
                        }
                    }
                }
                // The button label changes immediately, before the background write confirms it.
                // Event 1011 is posted after the write is queued, not after it finishes.
                if (type == 1) {//当选择输入信号源
                    mInputBtn.setText(inputSource.getName());
                    setInputSource(inputSource.getInputType());
                } else {//当选择混音的信号源
                    mBtnInput1.setText(inputSource.getName());
                    setMixSource(inputSource.getInputType());
                }
                MsgEvent msg = new MsgEvent();
                msg.setType(1011);
                EventBus.getDefault().post(msg);
                dialog.dismiss();
            });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        if (type == 1) {
            title.setText(activity.getString(R.string.input_title));
        } else {
            title.setText(activity.getString(R.string.input_title_1));
        }
        dialog.show();
        // The width must be set after show(), because the dialog window gets its layout when it is
        // shown. The dialog is fixed at 200dp wide and its height wraps the list.
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置输入信号
     */
    private void setInputSource(int inputType) {
        // inputSource changes only when the device returns 0. The new type is saved to persistent
        // data and the channel counts are refreshed even when the write fails.
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_input_source(inputType);
                StringUtil.handlerJNA("ndsp_dev_sys_set_input_source", i);
                if (i == 0) {
                    inputSource = inputType;
                }
                LLog.e("ndsp_dev_sys_set_input_source", "" + inputType);
                mDataManager.saveIntData("input_source", inputType);
                getMainChannels();
                // This runs after getMainChannels has stored the device count, so for every input
                // type except 3 the stored inChs is overwritten with 2.
                if (inputType != 3) {
                    mDataManager.saveIntData("inChs", 2);
                }
                activity.runOnUiThread(()-> {
                        changeMixSourceColor();
                    });
            }
        });

    }

    /**
     * 查询输入、输出通道数
     */

    private void getMainChannels() {
        // Blocking device read; callers run it on a pool thread. The first buffer receives the
        // input channel count and the second the output count, and both are saved to persistent
        // data.
        int size = Native.getNativeSize(Integer.class);
        Pointer pointer = new Memory(size);
        Pointer pointer1 = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_get_product_mainChannels(pointer, pointer1);
        StringUtil.handlerJNA("ndsp_get_product_mainChannels", i);
        int inCh = pointer.getInt(0);
        int outCh = pointer1.getInt(0);
        LLog.e("ndsp_get_product_mainChannels", inCh + "  " + outCh);
        mDataManager.saveIntData("inChs", inCh);
        mDataManager.saveIntData("outChs", outCh);
    }

    private void setMixSource(int inputType) {
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // mixSource changes only on a return of 0. The label is then refreshed on the UI
                // thread in either case, so a failed write shows the previous source again.
                int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_mix_source(inputType);
                if (i == 0) {
                    mixSource = inputType;
                }
                StringUtil.handlerJNA("ndsp_dev_sys_set_mix_source", i);
                LLog.e("ndsp_dev_sys_set_mix_source", "" + inputType);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeMixSourceColor();
                    }
                });
            }
        });

    }

    /**
     * Reads the device synchronously on the caller's thread and uses the result directly as an
     * index into sourceIdStr before refreshing the label.
     */
    private void getMixSource() {
        int size = Native.getNativeSize(Integer.class);
        Pointer pointer = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_mix_source(pointer);
        StringUtil.handlerJNA("ndsp_dev_sys_get_mix_source", i);
        mixSource = pointer.getInt(0);
        String s = activity.getString(sourceIdStr[mixSource]);
        mBtnInput1.setText(s);
        changeMixSourceColor();
    }

    /**
     * Shows the mix source name, unless the mixer table forbids that mix source for the current
     * input. Example: inputSource 1 and mixSource 3 read entry 1 * 11 + 3 = 14, and a 0 there
     * shows the "off" text instead.
     */
    private void changeMixSourceColor() {
        String s = activity.getString(sourceIdStr[mixSource]);
        mBtnInput1.setText(s);
        int[] mixerSourceEn = ((MainActivity) activity).getMixerSourceEn();
        if (mixerSourceEn[inputSource * 11 + mixSource] == 0) {
            mBtnInput1.setText(activity.getString(R.string.filter_rate_off));
        }
    }

    private void getInputSource() {
        // The callback parses the first result string as the input source number, updates the
        // input button, and then reads the mix source. The mix label therefore always follows the
        // input just read.
        NdspUtils.getInstance().ndsp_dev_sys_get_input_source(new NdspUtils.CallBack<String>() {
            @Override
            public void callBack(String... result) {
                inputSource = Integer.parseInt(result[0]);
                String s = activity.getString(sourceIdStr[inputSource]);
                mInputBtn.setText(s);
                getMixSource();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int selectIndex = ((MainActivity) activity).getSelectIndex();
        // Tapping a preset tile stores its 1-based index in MainActivity. changeBg runs only when
        // that index differs from the current one, so tapping the selected tile again does
        // nothing.
        for (int i = 0; i < 6; i++) {
            if (v == mViews[i]) {
                if (selectIndex != i + 1) {
                    ((MainActivity) activity).setSelectIndex(i + 1);
                    changeBg();
                }
            }

        }
        // Each button steps its volFloats entry within its range: 0..66 and 0..60 by 1 for the
        // volumes, and -12..12 by 0.1 for the tones. It writes the new value to the device and
        // moves the knob to match. Example: 65 on add_1 becomes 66 and then stays at 66.
        switch (v.getId()) {
            case R.id.btn_sub_1:
                volFloats[0] = valueMinus(volFloats[0], 0, 1);
                // The main-volume buttons pass the last read mute value as the position argument.
                // The subwoofer buttons pass 0.
                setMainVolume((volFloats[0].intValue()), mainMute);
                mKnobFragment_main.setProgress((volFloats[0].intValue()));
                break;
            case R.id.btn_sub_2:
                volFloats[1] = valueMinus(volFloats[1], 0, 1);
                NdspUtils.getInstance().ndsp_dev_sys_set_low_volume((volFloats[1].intValue()), 0);
                mKnobFragment_low.setProgress((volFloats[1].intValue()));
                break;
            case R.id.btn_sub_3:
                volFloats[2] = valueMinus(volFloats[2], -12, 0.1f);
                NdspUtils.getInstance().ndsp_dev_set_tone3_volume((volFloats[2]));
                knob1Fragment1.setProgress((volFloats[2]));
                break;
            case R.id.btn_sub_4:
                volFloats[3] = valueMinus(volFloats[3], -12, 0.1f);
                NdspUtils.getInstance().ndsp_dev_set_tone2_volume((volFloats[3]));
                knob1Fragment2.setProgress((volFloats[3]));
                break;
            case R.id.btn_sub_5:
                volFloats[4] = valueMinus(volFloats[4], -12, 0.1f);
                NdspUtils.getInstance().ndsp_dev_set_tone1_volume((volFloats[4]));
                knob1Fragment3.setProgress((volFloats[4]));
                break;
            case R.id.btn_add_1:
                volFloats[0] = valueAdd(volFloats[0], 66, 1);
                mKnobFragment_main.setProgress((volFloats[0].intValue()));
                setMainVolume((volFloats[0].intValue()), mainMute);
                break;
            case R.id.btn_add_2:
                volFloats[1] = valueAdd(volFloats[1], 60, 1);
                NdspUtils.getInstance().ndsp_dev_sys_set_low_volume((volFloats[1].intValue()), 0);
                mKnobFragment_low.setProgress((volFloats[1].intValue()));
                break;
            case R.id.btn_add_3:
                volFloats[2] = valueAdd(volFloats[2], 12, 0.1f);
                NdspUtils.getInstance().ndsp_dev_set_tone3_volume((volFloats[2]));
                knob1Fragment1.setProgress((volFloats[2]));
                break;
            case R.id.btn_add_4:
                volFloats[3] = valueAdd(volFloats[3], 12, 0.1f);
                NdspUtils.getInstance().ndsp_dev_set_tone2_volume((volFloats[3]));
                knob1Fragment2.setProgress((volFloats[3]));
                break;
            case R.id.btn_add_5:
                volFloats[4] = valueAdd(volFloats[4], 12, 0.1f);
                NdspUtils.getInstance().ndsp_dev_set_tone1_volume((volFloats[4]));
                knob1Fragment3.setProgress((volFloats[4]));
                break;
        }
    }

    /**
     * Repaints all six tiles: each is cleared, given its preset name or a default label, and then
     * the 1-based selectIndex is highlighted when it lies in 1..6. Unless ifFirst is set, the
     * selected slot is then loaded on the device.
     */
    public void changeBg() {
        String[] mPresets = ((MainActivity) activity).getPresetList();
        Pointer[] mPointers = ((MainActivity) activity).getPointers();
        int selectIndex = ((MainActivity) activity).getSelectIndex();
        for (int i = 0; i < 6; i++) {
            mViews[i].setSelected(false);
            mImageViews[i].setSelected(false);
            mTextViews[i].setSelected(false);
            String string = mPresets[i];
            if (!StringUtil.isBlank(string)) {
                mTextViews[i].setText(string);
            } else {
                mTextViews[i].setText(activity.getString(R.string.dsp_mode_name) + (i + 1));
            }
        }
        if (selectIndex > 0 && selectIndex <= 6) {
            mViews[selectIndex - 1].setSelected(true);
            mImageViews[selectIndex - 1].setSelected(true);
            mTextViews[selectIndex - 1].setSelected(true);
        }
        if (!ifFirst) {
            //切换预设
            if (ifDeviceConnected) {
                // A slot is loaded only while connected, when MainActivity has a pointer for it
                // and the string at that pointer is not blank. An empty slot is just highlighted.
                int deviceNum = selectIndex - 1;
                if (deviceNum < mPointers.length) {
                    if (mPointers[deviceNum] != null) {
                        if (!StringUtil.isBlank(mPointers[deviceNum].getString(0))) {
                            loadPreset(selectIndex);
                        }
                    }

                }
            } else {
                showToast(activity.getString(R.string.device_disconnected));
            }
        }
        // The saved index is 0-based, one less than selectIndex.
        mDataManager.saveIntData("currentPerset", selectIndex - 1);
        ifFirst = false;
    }

    /**
     * The timer is started before the load, so progress polling is already running. A non-zero
     * load result shows the error text that handlerJNA maps it to and stops polling. On success,
     * the dialog stays up until the timer sees 100 percent, while getPresetList re-reads the
     * device state.
     */
    private void loadPreset(int num) {
        //开启计时器
        startTimer();
        showProgress();
        new Thread(() -> {
                // Preset slots are 0-based on the device, so select index 1 loads slot 0.
                int currentNum = JNAEffectRespCurv.INSTANCE.ndsp_dev_preset_load(num - 1);

                int currentStringId = StringUtil.handlerJNA("ndsp_dev_preset_load", currentNum);
                if (currentNum != 0) {
                    activity.runOnUiThread(()-> {
                            showToast(activity.getString(currentStringId));
                        });
                    hideProgress();
                    stopTimer();
                } else {
                    activity.runOnUiThread(()-> {
                            getPresetList();
                        });
                }
            }).start();
    }

    /**
     * A new Timer is made on every call. It first polls one second after start and then every 500
     * ms. The second buffer holds the load percent, and a negative percent leaves the dialog
     * unchanged.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int size = Native.getNativeSize(Integer.class);
                Pointer pointer = new Memory(size);
                Pointer pointer1 = new Memory(size);
                JNAEffectRespCurv.INSTANCE.ndsp_dev_get_process(pointer, pointer1);
                int percent = pointer1.getInt(0);
                if (percent >= 0) {
                    if (mLoadingDialog != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.setProgress(percent);
                            }
                        });
                    }
                }
                // At 100 percent, polling stops, the dialog closes, a completion toast is shown
                // and the task cancels itself.
                if (percent == 100) {
                    stopTimer();
                    hideProgress();
                    showToast(getString(R.string.reloading_ok));
                    cancel();
                }
                LLog.e("ndsp_dev_get_process", pointer.getInt(0) + "  " + percent);
            }
        }, 1000, 500);
    }

    /**
     * Cancels the current Timer but keeps the reference. A later startTimer replaces it with a new
     * instance.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void showProgress() {
        {
            // The dialog is created once and reused. It is shown and its tip set only when it is
            // not already visible, so repeated loads do not stack dialogs.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(context, R.style.progressDialog, false);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
                mLoadingDialog.setTip(getString(R.string.reloading));
            }
        }
    }

    private void hideProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The six page tiles only forward to MainActivity, which switches to the matching page.
     */
    @OnClick({R.id.layout_page_mixer, R.id.layout_page_output, R.id.layout_page_eq, R.id.layout_page_general, R.id.layout_page_musicplayer, R.id.layout_page_setting})
    public void onBindClick(View v) {
        switch (v.getId()) {
            case R.id.layout_page_mixer:
                ((MainActivity) getActivity()).showMixer();
                break;
            case R.id.layout_page_output:
                ((MainActivity) getActivity()).showOutput();
                break;
            case R.id.layout_page_eq:
                ((MainActivity) getActivity()).showEq();
                break;
            case R.id.layout_page_general:
                ((MainActivity) getActivity()).showGeneral();
                break;
            case R.id.layout_page_musicplayer:
                ((MainActivity) getActivity()).showMusicPlayer();
                break;
            case R.id.layout_page_setting:
                ((MainActivity) getActivity()).showSetting();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * A value already at or above max is returned unchanged. For example, 65.5 with step 1 and
     * max 66 gives 66.
     */
    private float valueAdd(float value, float max, float step) {
        if (value >= max) {
            return value;
        } else {
            value += step;
            return value >= max ? max : value;
        }

    }

    /**
     * For example, -11.95 with step 0.1 and min -12 gives -12, and 0 with step 1 and min 0 stays 0.
     */
    private float valueMinus(float value, float min, float step) {
        if (value <= min) {
            return value;
        } else {
            value -= step;
            return value <= min ? min : value;
        }
    }
}
