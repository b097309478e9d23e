/*
 * Shows and edits the connected device's system settings. It covers per-source input volumes,
 * main-source attenuation, noise gate, voice enhancement, power-save time, startup and shutdown
 * delays, carback level, default input, presets, encryption and Wi-Fi, plus extra switches when
 * Constant.isQiYin is set. initializeAdvance wires the widgets and, 300 ms later, runs
 * getSettings, which reads every value through JNAEffectRespCurv on the mThreadPoolUtils pool and
 * fills the widgets in one runOnUiThread block. Edits go back through NdspUtils or direct native
 * calls, and touch flags keep programmatic progress updates from being echoed to the device. Long
 * device jobs show a LoadingDialog and poll progress in startTimer, which reloads the page at 100
 * percent. A cascade value above 0 and not 255 locks most controls, both in handlerMode and in
 * onBindClick.
 */
package com.sz.nakamichi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.HandlerUtil;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.HighSensitivityActivity;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.adapter.ItemAdapter;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.SWCActivity;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.InputSource;
import com.sz.ndspadf.bean.InputVolume;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.NetworkUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;
import com.sz.ndspadf.widget.LimitInputTextWatcher;
import com.sz.ndspadf.widget.LoadingDialog;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment {
    /**
     * Title views for the ten input-volume rows. initializeAdvance labels entry i with
     * sourceIdStr[i + 1], so this order must stay one step behind sourceIdStr: tv_vol_1_title gets
     * sourceIdStr[1], and tv_vol_10_title gets sourceIdStr[10].
     */
    private final int[] sourceId = {
            R.id.tv_vol_1_title, R.id.tv_vol_2_title, R.id.tv_vol_3_title, R.id.tv_opt_title,
            R.id.tv_cx_title, R.id.tv_vol_6_title, R.id.tv_vol_7_title, R.id.tv_vol_8_title,
            R.id.tv_vol_9_title, R.id.tv_vol_10_title,
    };
    /**
     * Main-thread handler. It posts the soft-keyboard request 300 ms after a dialog is shown, so
     * the request runs on the UI thread whichever thread built the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Preset name field. getPresetList and selectPreList fill it from mPresetList,
     * LimitInputTextWatcher restricts what is typed, and the save button reads it trimmed; an
     * empty trimmed name saves nothing.
     */
    @BindView(R.id.ed_mode_name)
    @SuppressLint("NonConstantResourceId")
    public EditText mEdModeName;
    /**
     * Attenuation slider. Its range comes from the layout, because initializeAdvance sets no max
     * for it, and each touched step is shown as a percentage and sent through setAttenuation.
     */
    @BindView(R.id.seekbar_vol_decay_rate)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolDecayRate;
    /**
     * The ten input-volume sliders share one pattern: initializeAdvance caps them at 50, and only
     * touch-driven changes are sent, each with the source number that getSettings uses to read the
     * same volume back.
     */
    @BindView(R.id.seekbar_vol_bt)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolBt;
    @BindView(R.id.seekbar_vol_usb)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolUsb;
    @BindView(R.id.seekbar_vol_opt)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolOpt;
    @BindView(R.id.seekbar_vol_cx)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolCx;
    @BindView(R.id.seekbar_vol_aptx)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolAptx;
    @BindView(R.id.seekbar_vol_radio)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolRadio;
    @BindView(R.id.seekbar_vol_bt_phone)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolBtPhone;
    @BindView(R.id.seekbar_tv_aux)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolAux;
    @BindView(R.id.seekbar_vol_high)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolHigh;
    @BindView(R.id.seekbar_vol_uac)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVolUac;
    @BindView(R.id.btn_save_mode)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnSaveMode;
    @BindView(R.id.btn_setup_mode)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnSetupMode;
    @BindView(R.id.btn_local_efx)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnLocalEfx;
    /**
     * Noise-gate slider, capped at 20 in initializeAdvance; each touched step is sent with
     * ndsp_dev_sys_set_noisegate.
     */
    @BindView(R.id.seekbar_gate_noise)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarGateNoise;
    @BindView(R.id.btn_noise_gate_sub)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnNoiseGateSub;
    @BindView(R.id.btn_noise_gate_add)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnNoiseGateAdd;
    @BindView(R.id.seekbar_voice_enhance)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarVoiceEnhance;
    @BindView(R.id.btn_reset_factory)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnResetFactory;
    @BindView(R.id.btn_delete_mode)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnDeleteMode;
    @BindView(R.id.tv_vol_decay_rate)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolDecayRate;
    @BindView(R.id.tv_vol_bt)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolBt;
    @BindView(R.id.tv_vol_usb)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolUsb;
    @BindView(R.id.tv_vol_opt)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolOpt;
    @BindView(R.id.tv_vol_cx)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolCx;
    @BindView(R.id.tv_vol_aptx)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolAptx;
    @BindView(R.id.tv_vol_radio)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolRadio;
    @BindView(R.id.tv_vol_bt_phone)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolBtPhone;
    @BindView(R.id.tv_vol_aux)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolAux;
    @BindView(R.id.tv_vol_high)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolHigh;
    @BindView(R.id.tv_vol_uac)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVolUac;
    @BindView(R.id.tv_gate_noise)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvGateNoise;
    @BindView(R.id.tv_voice_enhance)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvVoiceEnhance;
    @BindView(R.id.tv_startup)
    @SuppressLint("NonConstantResourceId")
    public EditText mTvStartup;
    @BindView(R.id.tv_shutdown)
    @SuppressLint("NonConstantResourceId")
    public EditText mTvShutdown;
    /**
     * Startup delay label. It shows the device value divided by 10, so a stored 25 reads as 2.5,
     * matching the times multiplied by 10 in selectDelay.
     */
    @BindView(R.id.tv_startup_1)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvStartup1;
    /**
     * Shutdown delay label, scaled by 10 in the same way as the startup one.
     */
    @BindView(R.id.tv_shutdown_1)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvShutdown1;
    @BindView(R.id.seekbar_startup)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarStartup;
    @BindView(R.id.seekbar_shutdown)
    @SuppressLint("NonConstantResourceId")
    public SeekBar mSeekbarShutdown;
    @BindView(R.id.tv_power_saving)
    @SuppressLint("NonConstantResourceId")
    public TextView tvPowerSaving;
    @BindView(R.id.tv_noise_gate)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvNoiseGate;
    /**
     * Power-save time slider. initializeAdvance caps it at 600, and its listener raises any value
     * below 10 to 10 while power save is on.
     */
    @BindView(R.id.seekbar_power_saving)
    @SuppressLint("NonConstantResourceId")
    public SeekBar seekbarPowerSaving;
    @BindView(R.id.iv_power_save)
    @SuppressLint("NonConstantResourceId")
    public ImageView mIvPowerSaving;
    @BindView(R.id.iv_group_link)
    @SuppressLint("NonConstantResourceId")
    public ImageView mIvGroupLink;
    @BindView(R.id.btn_link_all)
    @SuppressLint("NonConstantResourceId")
    public ToggleButton mBtnLinkAll;
    @BindView(R.id.btn_link_sw)
    @SuppressLint("NonConstantResourceId")
    public ToggleButton mBtnLinkSw;
    @BindView(R.id.btn_link_front)
    @SuppressLint("NonConstantResourceId")
    public ToggleButton mBtnLinkFront;
    @BindView(R.id.btn_link_rear)
    @SuppressLint("NonConstantResourceId")
    public ToggleButton mBtnLinkRear;
    @BindView(R.id.btn_config_wifi)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnConfigWifi;
    @BindView(R.id.btn_call_mode)
    @SuppressLint("NonConstantResourceId")
    public Button mBtnCallMode;
    @BindView(R.id.tv_group_1)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvGroup1;
    @BindView(R.id.tv_group_2)
    @SuppressLint("NonConstantResourceId")
    public TextView mTvGroup2;
    /**
     * Index of the selected preset into mPresetList. It starts from the stored "currentPerset"
     * value, selectPreList changes it to 0..5, and it is the slot used by save and delete.
     */
    private int mCurrentPreset;
    /**
     * Power-save switch as the device reports it: 1 means on, and any other value is treated as
     * off by the widgets.
     */
    private int enablePowerSaving;
    /**
     * Set by getSettings just before it moves the power-save slider programmatically. The first
     * progress callback or stop-tracking call that sees it clears it and skips its device write,
     * so the device's own value is not sent back to it.
     */
    private boolean ifPowersave;
    private boolean ifStartup;
    private boolean ifShutdown;
    @BindView(R.id.btn_swc)
    Button mBtnSwc;
    /**
     * Timer for the progress poll created in startTimer and cancelled through stopTimer or from
     * inside its own task.
     */
    private Timer mTimer;
    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.tv_about_device)
    public TextView mTvAboutDevice;
    /**
     * Preset names from MainActivity. It is indexed by preset slot, and selectPreList reads six
     * entries from it.
     */
    private String[] mPresetList;
    /**
     * String resource ids indexed by device source number. selectDefaultSource walks indices
     * 0..10, getDefaultSource indexes it with the number the device returns, and the title loop
     * uses entries 1..10.
     */
    private int[] sourceIdStr;
    @BindView(R.id.ll_vol_decay_rate)
    LinearLayout mLlVolDecayRate;
    @BindView(R.id.ll_voice_enhancement)
    LinearLayout mLlVoiceEnhancement;
    @BindView(R.id.ll_mode_select)
    LinearLayout mLlModeSelect;
    private Timer mWifiTimer;//用于设置wifi的延时任务
    private int mInChs_int;//输入通道数量
    /**
     * Created lazily by showProgress and reused. The progress poll updates it from the timer
     * thread by posting to the UI thread.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Cached-thread pool that runs the native reads and writes, which keeps them off the UI
     * thread.
     */
    private ThreadPoolUtils mThreadPoolUtils;
    /**
     * Starts from the stored "ifDeviceConnected" flag, and refreshData then sets it from events 21
     * and 22. Wi-Fi setup, preset delete and save, mode select and the SWC screen check it first.
     */
    private boolean ifDeviceConnected;
    /**
     * Voice enhancement level on the 0..10 slider; getSettings reads it from the device and the
     * touched slider updates it.
     */
    private int voiceEnhancementLevel;
    private boolean ifGePresetList;
    /**
     * When true, the next getSettings first asks MainActivity to re-read the preset names and the
     * source list before reading values. Event 1013 and the end of a progress poll set it, and
     * getSettings clears it once it has acted on it.
     */
    private boolean ifConnectedInThisPage;
    @BindView(R.id.iv_dynamic_bass)
    public ImageView mIvDynamicBass;
    @BindView(R.id.tv_input_default)
    public TextView mTvInputDefault;
    /**
     * Switch values 0 or 1. They are read only when Constant.isQiYin is set, and onBindClick flips
     * them locally before sending them.
     */
    private int dynamic;
    private int powerAMP;

    @BindView(R.id.iv_car_reversing)
    ImageView mIvCarReversing;
    /**
     * Device value for the 2D/3D setting. handlerVs shows 1 as "2D", 2 as "3D" and anything else
     * as off.
     */
    private int virt2DSurrEn;
    private int carType;
    /**
     * Carback level. selectCarSource maps its five entries to 0, 25, 33, 50 or 75, and
     * handlerCarset maps those values back to labels.
     */
    private int carValue;
    @BindView(R.id.tv_mode_select)
    TextView mTvModeSelect;
    /**
     * Cascade mode from the device. 0 shows as Default and 1 as cascade. Values above 0 other than
     * 255 lock most controls, while 255 leaves the controls enabled but greys out and disables
     * mode selection.
     */
    private int cascade;
    private int highSensitivity;
    /**
     * Becomes true only after the first delayed getSettings call, so reloads from onHiddenChanged
     * and event 1013 wait for the initial load.
     */
    private boolean ifFirst;
    @BindView(R.id.tv_vs_state)
    TextView mTvVsState;
    @BindView(R.id.tv_car_default)
    public TextView mTvCarDefault;
    @BindView(R.id.tv_about_software_version)
    public TextView mTvAboutSoftWareVersion;
    @BindView(R.id.tv_about_copyright)
    public TextView mTvAboutCopyRight;
    /**
     * Last value passed to onHiddenChanged; event 1013 reloads only while this is false.
     */
    private boolean hidden;
    private WifiManager wifiManager;
    /**
     * Tick counter for the Wi-Fi status poll. startWIfiTimer resets it, and the poll stops when it
     * reaches 60.
     */
    private int wifiTimes;
    /**
     * 1 means the device is encrypted. It is cached under the preference key "encryptionState",
     * which getSettings reads instead of asking the device.
     */
    private int encryptionState;
    @BindView(R.id.btn_encrypt)
    Button mBtnEncrypt;
    @BindView(R.id.ll_power_save)
    LinearLayout mLlPowerSave;
    @BindView(R.id.ll_shutdown_delay)
    LinearLayout mLlShutdownDelay;
    @BindView(R.id.ll_startup_delay)
    LinearLayout mLlStartupDelay;
    @BindView(R.id.ll_input_vol)
    LinearLayout mLlInputVol;
    @BindView(R.id.ll_encrypt)
    LinearLayout mLlEncrypt;
    @BindView(R.id.ll_noise_gate)
    LinearLayout mLlNoiseGate;
    @BindView(R.id.ll_preset)
    LinearLayout mLlPreset;
    @BindView(R.id.ll_input_default)
    LinearLayout mLlInputDefault;
    @BindView(R.id.ll_reset_factory)
    LinearLayout mLlResetFactory;
    @BindView(R.id.ll_reversing_source)
    LinearLayout mLlReversingSource;
    @BindView(R.id.ll_swc)
    LinearLayout mLlSwc;
    @BindView(R.id.ll_power_amp)
    LinearLayout mLlPowerAmp;
    @BindView(R.id.ll_vs)
    LinearLayout mLl2d;
    @BindView(R.id.ll_high_sensitivity)
    LinearLayout mLlHighSensitivity;
    @BindView(R.id.iv_power_amp)
    ImageView mIvPowerAmp;
    @BindView(R.id.ll_dynamic)
    LinearLayout mLlDynamic;
    @BindView(R.id.ll_high_level)
    LinearLayout mLLHighLevel;
    @BindView(R.id.ll_effect)
    public LinearLayout mLlEffect;
    @BindView(R.id.ll_bt_music)
    LinearLayout mLLBtMusic;
    @BindView(R.id.ll_opt)
    LinearLayout mLLOpt;
    @BindView(R.id.ll_cx)
    LinearLayout mLLCx;
    @BindView(R.id.ll_radio)
    LinearLayout mLLRadio;
    @BindView(R.id.ll_bt_phone)
    LinearLayout mLLBtPhone;
    @BindView(R.id.ll_aux)
    LinearLayout mLLAux;
    @BindView(R.id.ll_usb)
    LinearLayout mLLUsb;
    @BindView(R.id.ll_aptx)
    LinearLayout mLLAptx;
    @BindView(R.id.ll_uac)
    LinearLayout mLLUac;

    @BindView(R.id.tv_opt_title)
    TextView mTvOptTitle;

    /**
     * Registers for EventBus only while the view exists; the matching unregister in onDestroyView
     * keeps refreshData from running against views that are gone.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_setting};
    }

    /**
     * Sets up listeners, limits and build-dependent visibility, then schedules the first load. The
     * setLocalePreferredLineHeightForMinimumUsed call exists only from API 35, which is why it is
     * guarded by the SDK check.
     */
    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 35) {
            mEdModeName.setLocalePreferredLineHeightForMinimumUsed(false);
        }
        // Pool shared by every background native call on this page.
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);
        ifDeviceConnected = mDataManager.readBooleanData("ifDeviceConnected", false);
        mLlEffect.setVisibility(View.GONE);
        mTvVersion.setText(" V" + StringUtil.getVerName(activity));
        mCurrentPreset = mDataManager.readIntData("currentPerset");
        // The model string selects the About texts further down, and the activity cast assumes
        // this fragment is hosted by MainActivity.
        String model = ((MainActivity) activity).getModel();
        mTvAboutDevice.setText(activity.getResources().getString(R.string.about_device) + model);
        sourceIdStr = ((MainActivity) activity).getSourceIdStr();
        // Labels each volume row. Entry i takes sourceIdStr[i + 1], so sourceIdStr needs at least
        // eleven entries.
        for (int i = 0; i < sourceId.length; i++) {
            TextView textView = rootView.findViewById(sourceId[i]);
            textView.setText(activity.getString(sourceIdStr[i + 1]));
        }

        // The attenuation and volume listeners send only while isTouched is true, which holds
        // between onStartTrackingTouch and onStopTrackingTouch. The setProgress calls in
        // getSettings therefore update the slider without writing back to the device, while a drag
        // sends one write per progress step.
        mSeekbarVolDecayRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolDecayRate.setText(progress + "%");
                    setAttenuation(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        // Source number 2 is the same one getSettings reads for the Bluetooth volume. The other
        // rows pair up the same way: aux 1, high 3, optical 4, coax 5, USB 6, aptX 7, BT phone 8,
        // radio 9, UAC 10.
        mSeekbarVolBt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolBt.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_bt(new InputVolume(progress, 2));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolOpt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolOpt.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_opt(new InputVolume(progress, 4));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolCx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolCx.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_coax(new InputVolume(progress, 5));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolUsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolUsb.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_usb(new InputVolume(progress, 6));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolAptx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolAptx.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_aptx(new InputVolume(progress, 7));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolRadio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolRadio.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_radio(new InputVolume(progress, 9));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolBtPhone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolBtPhone.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_bt_phone(new InputVolume(progress, 8));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolAux.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolAux.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_aux(new InputVolume(progress, 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolHigh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolHigh.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_high(new InputVolume(progress, 3));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        mSeekbarVolUac.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvVolUac.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_inupt_volume_uac(new InputVolume(progress, 10));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });
        // Noise gate runs 0..20, and the label shows the raw step.
        mSeekbarGateNoise.setMax(20);
        mSeekbarGateNoise.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouched) {
                    mTvGateNoise.setText("" + progress);
                    NdspUtils.getInstance().ndsp_dev_sys_set_noisegate(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouched = false;
            }
        });


        // Both delay sliders are given a 600 maximum here, although the delay values shown on this
        // page come from the selectDelay list.
        mSeekbarShutdown.setMax(600);
        mSeekbarStartup.setMax(600);


        // Caps are set after the listeners are attached. A device volume above 50 passed to
        // setProgress in getSettings is clamped by SeekBar, while its label still prints the raw
        // number.
        mSeekbarVolBt.setMax(50);
        mSeekbarVolUsb.setMax(50);
        mSeekbarVolOpt.setMax(50);
        mSeekbarVolCx.setMax(50);
        mSeekbarVolAptx.setMax(50);
        mSeekbarVolRadio.setMax(50);
        mSeekbarVolBtPhone.setMax(50);
        mSeekbarVolAux.setMax(50);
        mSeekbarVolHigh.setMax(50);
        mSeekbarVolUac.setMax(50);


        // Same touch guard as the volume sliders. The 0..10 range is set in getSettings, just
        // before the first setProgress.
        mSeekbarVoiceEnhance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean ifTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ifTouch) {
                    voiceEnhancementLevel = progress;
                    mTvVoiceEnhance.setText("" + voiceEnhancementLevel);
                    NdspUtils.getInstance().ndsp_dev_set_voice_enhancement(voiceEnhancementLevel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ifTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ifTouch = false;
            }
        });
        seekbarPowerSaving.setMax(600);
        // Unlike the other sliders, this listener has no touch guard, so programmatic changes also
        // reach it. It does nothing while power save is off, so the setProgress(0) calls made when
        // switching off send nothing.
        seekbarPowerSaving.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTouched = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ((enablePowerSaving == 1)) {
                    // Enforces the 10 minimum. Dragging to 4 calls setProgress(10), which
                    // re-enters this method with 10; that second pass updates the label, stores 10
                    // in timePowerSaving and sends it.
                    if (progress < 10) {
                        seekbarPowerSaving.setProgress(10);
                        return;
                    }
                    tvPowerSaving.setText("" + progress);
                    timePowerSaving = progress;
                    // Consumes the flag set by getSettings, so the device's own value is displayed
                    // but not sent back.
                    if (ifPowersave) {
                        ifPowersave = false;
                        return;
                    }
                    NdspUtils.getInstance().ndsp_dev_set_powersave(enablePowerSaving, timePowerSaving);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sends the final position once more on release, unless the getSettings flag is still
            // pending, in which case it only clears the flag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ifPowersave) {
                    ifPowersave = false;
                    return;
                }
                NdspUtils.getInstance().ndsp_dev_set_powersave(enablePowerSaving, seekbarPowerSaving.getProgress());
            }
        });

        // Toggles power save locally and sends the new state with the current time. Turning on
        // restores the last time, or 10 when it was 0. Its setProgress call also runs the slider
        // listener, which sends the same values when the getSettings flag is clear.
        mIvPowerSaving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (enablePowerSaving == 1) {
                    enablePowerSaving = 0;
                    tvPowerSaving.setText(0 + "");
                    tvPowerSaving.setEnabled(false);
                    seekbarPowerSaving.setEnabled(false);

                    // Progress 0 here is only for display, because enablePowerSaving is already 0
                    // and the listener ignores it; the time sent is still the previous
                    // timePowerSaving.
                    seekbarPowerSaving.setProgress(0);
                    NdspUtils.getInstance().ndsp_dev_set_powersave(enablePowerSaving, timePowerSaving);
                } else {
                    enablePowerSaving = 1;
                    tvPowerSaving.setEnabled(true);
                    if (timePowerSaving == 0) {
                        timePowerSaving = 10;
                    }
                    tvPowerSaving.setText("" + timePowerSaving);
                    seekbarPowerSaving.setEnabled(true);
                    seekbarPowerSaving.setProgress(timePowerSaving);

                    NdspUtils.getInstance().ndsp_dev_set_powersave(enablePowerSaving, timePowerSaving);
                }
                mIvPowerSaving.setSelected(enablePowerSaving == 1);
            }
        });
        mTvCarDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCarSource();
            }
        });
        mEdModeName.addTextChangedListener(new LimitInputTextWatcher(mEdModeName));
        // Tapping the time label opens a numeric entry dialog as an alternative to dragging.
        tvPowerSaving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog();
            }
        });
        // The first load is delayed 300 ms and runs on the thread that created this Handler.
        // Setting ifFirst afterwards enables the later reloads from onHiddenChanged and event
        // 1013.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSettings();
                ifFirst = true;
            }
        }, 300);
        // Model "DSP1" hides the device line and uses the plain About strings; other models show
        // the device line and the alternate strings.
        if (model.equals("DSP1")) {
            mTvAboutDevice.setVisibility(View.GONE);
            mTvAboutSoftWareVersion.setText(R.string.about_software_version);
            mTvAboutCopyRight.setText(R.string.about_copyright);
        } else {
            mTvAboutDevice.setVisibility(View.VISIBLE);
            mTvAboutSoftWareVersion.setText(R.string.about_software_version_nakamichi);
            mTvAboutCopyRight.setText(R.string.about_copyright_nakamichi);
        }
        // This build flag overrides the About strings chosen just above, so it must stay after the
        // model check.
        if (Constant.isONKYO) {
            mTvAboutSoftWareVersion.setText(R.string.about_software_version_onkyo);
            mTvAboutCopyRight.setText(R.string.about_copyright_onkyo);
        }
        // Visibility depends on the build flag. The dynamic row is hidden in both branches, and
        // the rows shown in the first branch are the ones whose values getSettings reads only
        // under that flag.
        if (Constant.isQiYin) {
            mLlDynamic.setVisibility(View.GONE);
            mLlVolDecayRate.setVisibility(View.GONE);
            mLlVoiceEnhancement.setVisibility(View.GONE);
            mLlPowerAmp.setVisibility(View.VISIBLE);
            mLl2d.setVisibility(View.VISIBLE);
            mLlHighSensitivity.setVisibility(View.VISIBLE);
            mLlModeSelect.setVisibility(View.VISIBLE);
        } else {
            mLlDynamic.setVisibility(View.GONE);
            mLlPowerAmp.setVisibility(View.GONE);
            mLl2d.setVisibility(View.GONE);
            mLlHighSensitivity.setVisibility(View.GONE);
            mLlModeSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the input rows the device enables. sources is indexed by source number, with 1
     * meaning present, so the array needs at least eleven entries. getPresetList, called after
     * this, can still swap the Bluetooth and aptX rows.
     */
    private void getSourceList() {
        int[] sources = ((MainActivity) activity).getInSourceEn();
        mLLAux.setVisibility(sources[1] == 1 ? View.VISIBLE : View.GONE);
        mLLBtMusic.setVisibility(sources[2] == 1 ? View.VISIBLE : View.GONE);
        mLLHighLevel.setVisibility(sources[3] == 1 ? View.VISIBLE : View.GONE);
        mLLUsb.setVisibility(sources[6] == 1 ? View.VISIBLE : View.GONE);
        mLLAptx.setVisibility(sources[7] == 1 ? View.VISIBLE : View.GONE);
        mLLBtPhone.setVisibility(sources[8] == 1 ? View.VISIBLE : View.GONE);
        mLLRadio.setVisibility(sources[9] == 1 ? View.VISIBLE : View.GONE);
        mLLUac.setVisibility(sources[10] == 1 ? View.VISIBLE : View.GONE);
        mLLOpt.setVisibility(sources[4] == 1 ? View.VISIBLE : View.GONE);
        mLLCx.setVisibility(sources[5] == 1 ? View.VISIBLE : View.GONE);
        // With these flags, optical and coax share the optical row and the coax row stays hidden.
        // Both enabled gives the opt_vol title, only optical gives input_opt, only coax gives
        // input_cx, and neither hides the row.
        if (Constant.isFDSD || Constant.isND) {
            mLLCx.setVisibility(View.GONE);
            if (sources[4] == 1 && sources[5] == 1) {
                mTvOptTitle.setText(R.string.opt_vol);
                mLLOpt.setVisibility(View.VISIBLE);
            } else if (sources[4] == 1) {
                mLLOpt.setVisibility(View.VISIBLE);
                mTvOptTitle.setText(R.string.input_opt);
            } else if (sources[5] == 1) {
                mLLOpt.setVisibility(View.VISIBLE);
                mTvOptTitle.setText(R.string.input_cx);
            } else {
                mLLOpt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Number-entry dialog for the power-save time. Both the confirm button and the keyboard action
     * accept 10..600, move the slider and send the value; anything else shows dev_out_range and
     * leaves the dialog open.
     */
    private void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_password, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_title);
        EditText ed_password = localView.findViewById(R.id.ed_password);
        Button btn_yes = localView.findViewById(R.id.btn_msg_yes);
        Button btn_no = localView.findViewById(R.id.btn_msg_no);
        builder.setView(localView);
        builder.setTitle("");
        if (Build.VERSION.SDK_INT >= 35) {
            ed_password.setLocalePreferredLineHeightForMinimumUsed(false);
        }
        AlertDialog dialog = builder.create();
        ed_password.setInputType(InputType.TYPE_CLASS_NUMBER);
        btn_yes.setOnClickListener((v -> {
            // An empty field makes the button do nothing and keep the dialog open. Parsing as
            // double first lets a value like "12.7" be accepted and truncated to 12.
            String data = ed_password.getText().toString().trim();
            if (!TextUtils.isEmpty(data)) {
                int progress = (int) Double.parseDouble(data); // an over-long entry caps at MAX_VALUE
                if (progress < 10 || progress > 600) {
                    showToast(activity.getString(com.sz.ndspadf.R.string.dev_out_range));
                    return;
                }
                // This also runs the slider listener, which updates the label and timePowerSaving,
                // so the later power-save toggle and reload see the new time.
                seekbarPowerSaving.setProgress(progress);
                NdspUtils.getInstance().ndsp_dev_set_powersave(enablePowerSaving, progress);

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.dismiss();
            }
        }));
        btn_no.setOnClickListener((v) -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dialog.dismiss();
        });
        // Same range check as the button, but the text is parsed with Integer.parseInt. Returning
        // false in every case leaves the key event unconsumed.
        ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                String s = ed_password.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    int progress = Integer.parseInt(s);
                    if (progress < 10 || progress > 600) {
                        showToast(activity.getString(com.sz.ndspadf.R.string.dev_out_range));
                        return false;
                    }
                    seekbarPowerSaving.setProgress(progress);
                    NdspUtils.getInstance().ndsp_dev_set_powersave(enablePowerSaving, progress);

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    dialog.dismiss();
                }
                return false;
            }
        });

        ed_password.setHint(activity.getString(R.string.time_range_600));
        ed_password.setFocusable(true);
        ed_password.setFocusableInTouchMode(true);
        ed_password.requestFocus();
        tv_title.setText(activity.getString(R.string.Set_power_saving_mode_time));
        dialog.show();
        // The width is set after show(); the height wraps.
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The keyboard request is posted 300 ms after show() so it runs once the dialog window has
        // been laid out and ed_password holds focus.
        handler.postDelayed(() -> {
            InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            m.showSoftInput(ed_password, InputMethodManager.SHOW_IMPLICIT);
        }, 300);
    }

    /**
     * Lists five carback levels with input types 0..4. A pick updates the label, resets carType to
     * 0, maps the type to a level and sends both values on the pool.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectCarSource() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = localView.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        datas.add(new InputSource(activity.getString(R.string.mute), 0, true));
        datas.add(new InputSource(activity.getString(R.string.volume_1), 1, true));
        datas.add(new InputSource(activity.getString(R.string.volume_2), 2, true));
        datas.add(new InputSource(activity.getString(R.string.volume_3), 3, true));
        datas.add(new InputSource(activity.getString(R.string.volume_4), 4, true));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter mAdapter = new ItemAdapter(R.layout.item_listview, datas);
        mAdapter.addChildClickViewIds(R.id.btn_item);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            InputSource inputSource = datas.get(position);
            mTvCarDefault.setText(inputSource.getName());
            carType = 0;
            // For example, picking volume_2 (type 2) sets carValue to 33, so ndsp_carback_set
            // receives (0, 33).
            getCarValue(inputSource.getInputType());
            setCarReversing();
            dialog.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_title.setText(activity.getString(R.string.reversing_source));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Maps a dialog position to the level sent to the device: 0→0, 1→25, 2→33, 3→50, 4→75. Any
     * other type leaves carValue unchanged, and handlerCarset expects exactly these five numbers.
     */
    private void getCarValue(int inputType) {
        switch (inputType) {
            case 0:
                carValue = 0;
                break;
            case 1:
                carValue = 25;
                break;
            case 2:
                carValue = 33;
                break;
            case 3:
                carValue = 50;
                break;
            case 4:
                carValue = 75;
                break;
        }
    }

    /**
     * Reads carType and carValue when the task runs, not when it is queued, so a quick second pick
     * can overtake the first.
     */
    private void setCarReversing() {
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_carback_set(carType, carValue);
            StringUtil.handlerJNA("ndsp_carback_set", t);
        });
    }

    /**
     * Loads every setting shown on the page. It returns at once if MainActivity reports that the
     * native side is not open; otherwise it reads on a pool thread and applies the values in one
     * UI-thread block. It also runs from event 1013, onHiddenChanged and the end of every progress
     * poll.
     */
    private void getSettings() {
        if (!((MainActivity) activity).isIfNdspOpened()) {
            return;
        }
        // The 200 ms pauses give MainActivity's preset-name and source-list reads time before this
        // thread starts its own native reads. An interrupt during a pause ends this task with a
        // RuntimeException.
        mThreadPoolUtils.execute(() -> {
            if (ifConnectedInThisPage) {
                ifConnectedInThisPage = false;
                //开启线程前确保已同步设置和预设列表
                ((MainActivity) activity).getPresetNames();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                ((MainActivity) activity).getSourceList();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

            }
            // Each reading uses a fresh native buffer one int wide. The native call fills it and
            // getInt(0) reads the result; the return codes of these direct calls are not checked.
            int size = Native.getNativeSize(Integer.class);
            Pointer pVoice = new Memory(size);
            JNAEffectRespCurv.INSTANCE.ndsp_voiceEnhance_get(pVoice);
            voiceEnhancementLevel = pVoice.getInt(0);
            Pointer pSaveEn = new Memory(size);
            Pointer pSaveTime = new Memory(size);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_powersave(pSaveEn, pSaveTime);
            timePowerSaving = pSaveTime.getInt(0);
            enablePowerSaving = pSaveEn.getInt(0);

            // Only the delay times are used; the flag buffers are filled but not read.
            Memory pShutdownFlag = new Memory(size);
            Memory pStartupFlag = new Memory(size);
            Pointer pShutdownTime = new Memory(size);
            Pointer pStartupTime = new Memory(size);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_shutdown_delay(pShutdownFlag, pShutdownTime);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_startup_delay(pStartupFlag, pStartupTime);
            int shutdownDelayValue_int2 = pShutdownTime.getInt(0);
            int startupDelayValue_int2 = pStartupTime.getInt(0);

            Pointer pUsb = new Memory(size);
            Pointer pBt = new Memory(size);
            Pointer pOpt = new Memory(size);
            Pointer pCx = new Memory(size);
            Pointer pAptx = new Memory(size);
            Pointer pRadio = new Memory(size);
            Pointer pBtPhone = new Memory(size);
            Pointer pUac = new Memory(size);
            Pointer pAux = new Memory(size);
            Pointer pHigh = new Memory(size);
            // Source numbers match the ones the sliders send: USB 6, Bluetooth 2, optical 4, coax
            // 5, aptX 7, radio 9, BT phone 8, aux 1, high 3, UAC 10.
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(6, pUsb);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(2, pBt);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(4, pOpt);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(5, pCx);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(7, pAptx);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(9, pRadio);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(8, pBtPhone);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(1, pAux);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(3, pHigh);
            JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_inupt_volume(10, pUac);
            int usbValue_int = pUsb.getInt(0);
            int btValue_int = pBt.getInt(0);
            int opdValue_int = pOpt.getInt(0);
            int aptxValue_int = pAptx.getInt(0);
            int radioValue_int = pRadio.getInt(0);
            int bluetoothPhoneValue_int = pBtPhone.getInt(0);
            int auxValue_int = pAux.getInt(0);
            int highLevelValue_int = pHigh.getInt(0);
            int uacValue_int = pUac.getInt(0);
            int cxValue_int = pCx.getInt(0);

            Pointer p1 = new Memory(size);
            Pointer p2 = new Memory(size);
            // Overwrites the fields that selectCarSource sends, so the page reflects the device
            // after each reload.
            JNAEffectRespCurv.INSTANCE.ndsp_carback_get(p1, p2);
            carType = p1.getInt(0);
            carValue = p2.getInt(0);

            Pointer pInCH = new Memory(size);
            Memory pOutCH = new Memory(size);
            // Only the first count is kept, in mInChs_int; the second buffer is filled and
            // ignored.
            JNAEffectRespCurv.INSTANCE.ndsp_get_product_mainChannels(pInCH, pOutCH);
            int inChUpgrade = pInCH.getInt(0);
            mInChs_int = inChUpgrade;
            // These helpers make their native calls on this same pool thread. getDefaultSource
            // also uses the returned number as an index into sourceIdStr.
            int attenuationLevel_int = getAttenuation();
            String effect = getEffect();
            String defaultSource = getDefaultSource();
            int noiseGateValue_int = getNoisegate();
            // Read only under this flag, so on other builds these fields keep their previous
            // values.
            if (Constant.isQiYin) {
                dynamic = getDynamic();
                powerAMP = getPowerAMP();
                virt2DSurrEn = getVirt2DSurrEn();
                cascade = getCascade();
            }
            // Everything below touches views, so it is posted to the UI thread in a single block.
            activity.runOnUiThread(() -> {
                // Encryption state comes from the preference cache here. startTimer and encrypt
                // keep that cache up to date.
                encryptionState = mDataManager.readIntData("encryptionState");
                mBtnEncrypt.setText(getString(encryptionState == 1 ? R.string.decode : R.string.encrypt));
                if (Constant.isQiYin) {
                    mTvVsState.setText(handlerVs());
                    mIvDynamicBass.setSelected(dynamic == 1);
                    mIvPowerAmp.setSelected(powerAMP == 1);
                    mTvModeSelect.setText(activity.getString(handlerCascade()));
                    // Mode selection is greyed and disabled when cascade is 255 or the device is
                    // encrypted.
                    mTvModeSelect.setEnabled(cascade != 255 && encryptionState != 1);
                    mTvModeSelect.setTextColor(encryptionState == 1 || cascade == 255 ? getResources().getColor(R.color.color_text_grey_1) : getResources().getColor(R.color.color_text));
                    handlerMode();
                }
                // Delays are stored in tenths; for example, 25 is shown as "2.5".
                mTvShutdown1.setText("" + (shutdownDelayValue_int2 * 1.0f) / 10);
                mTvStartup1.setText("" + (startupDelayValue_int2 * 1.0f) / 10);

                mTvVoiceEnhance.setText("" + voiceEnhancementLevel);
                // The maximum is set before setProgress so that values up to 10 are not clamped by
                // an older maximum.
                mSeekbarVoiceEnhance.setMax(10);
                mSeekbarVoiceEnhance.setProgress(voiceEnhancementLevel);

                // Armed just before the programmatic setProgress below, so the power-save listener
                // skips sending the device's own value back.
                ifPowersave = true;
                tvPowerSaving.setEnabled(enablePowerSaving == 1);
                seekbarPowerSaving.setEnabled(enablePowerSaving == 1);
                mIvPowerSaving.setSelected(enablePowerSaving == 1);
                // When power save is off, the slider and label show 0 regardless of the stored
                // time; the time is kept in timePowerSaving for the next time it is switched on.
                if (enablePowerSaving == 1) {
                    tvPowerSaving.setText("" + timePowerSaving);
                    seekbarPowerSaving.setProgress(timePowerSaving);
                } else {
                    tvPowerSaving.setText("" + 0);
                    seekbarPowerSaving.setProgress(0);
                }
                mSeekbarVolDecayRate.setProgress(attenuationLevel_int);
                mTvVolDecayRate.setText(attenuationLevel_int + "%");
                mBtnLocalEfx.setText(activity.getString(R.string.local_efx) + ":" + effect);
                mTvInputDefault.setText(defaultSource);
                mTvGateNoise.setText("" + noiseGateValue_int);
                mSeekbarGateNoise.setProgress(noiseGateValue_int);
                mSeekbarVolUsb.setProgress(usbValue_int);
                mSeekbarVolBt.setProgress(btValue_int);
                mSeekbarVolOpt.setProgress(opdValue_int);
                mSeekbarVolCx.setProgress(cxValue_int);
                mSeekbarVolAptx.setProgress(aptxValue_int);
                mSeekbarVolRadio.setProgress(radioValue_int);
                mSeekbarVolBtPhone.setProgress(bluetoothPhoneValue_int);
                mSeekbarVolAux.setProgress(auxValue_int);
                mSeekbarVolHigh.setProgress(highLevelValue_int);
                mSeekbarVolUac.setProgress(uacValue_int);

                mTvVolUsb.setText("" + usbValue_int);
                mTvVolBt.setText("" + btValue_int);
                mTvVolOpt.setText("" + opdValue_int);
                mTvVolCx.setText("" + cxValue_int);
                mTvVolAptx.setText("" + aptxValue_int);
                mTvVolRadio.setText("" + radioValue_int);
                mTvVolBtPhone.setText("" + bluetoothPhoneValue_int);
                mTvVolAux.setText("" + auxValue_int);
                mTvVolHigh.setText("" + highLevelValue_int);
                mTvVolUac.setText("" + uacValue_int);

                // handlerCarset falls back to the mute label for any carback level outside the
                // five known values.
                mTvCarDefault.setText(activity.getString(handlerCarset()));
                // Order matters here: getPresetList runs last, and when MainActivity reports a
                // connection it overrides the Bluetooth and aptX row visibility chosen by
                // getSourceList.
                getSourceList();
                getPresetList();
            });
        });
    }

    /**
     * Applies the cascade lock. When cascade is 0 or less, or 255, every listed control is enabled
     * and the overlays are transparent; for any other value they are disabled and covered with the
     * hint colour. Disabling a LinearLayout does not disable its children, which is why
     * onBindClick checks the same condition again.
     */
    private void handlerMode() {
        mLlInputDefault.setEnabled(cascade <= 0 || cascade == 255);
        mLlResetFactory.setEnabled(cascade <= 0 || cascade == 255);
        mLlReversingSource.setEnabled(cascade <= 0 || cascade == 255);
        mLlNoiseGate.setEnabled(cascade <= 0 || cascade == 255);
        mLlShutdownDelay.setEnabled(cascade <= 0 || cascade == 255);
        mLlStartupDelay.setEnabled(cascade <= 0 || cascade == 255);
        mLlPowerSave.setEnabled(cascade <= 0 || cascade == 255);
        mLlInputVol.setEnabled(cascade <= 0 || cascade == 255);
        mLlEncrypt.setEnabled(cascade <= 0 || cascade == 255);
        mLlSwc.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mLlPowerAmp.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mLlPreset.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarGateNoise.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mEdModeName.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        seekbarPowerSaving.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolBtPhone.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolAptx.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolAux.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolBt.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolHigh.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolOpt.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolCx.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolRadio.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolUac.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mSeekbarVolUsb.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mIvPowerSaving.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        tvPowerSaving.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mTvCarDefault.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mBtnEncrypt.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mBtnSaveMode.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mBtnResetFactory.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mBtnSwc.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mBtnSetupMode.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        mBtnDeleteMode.setEnabled(cascade <= 0 || cascade == 255 ? true : false);
        // The 2D/3D row gets only the overlay, since it is not in the enable list above; its tap
        // is blocked in onBindClick instead.
        if (cascade > 0 && cascade != 255) {
            mLlInputDefault.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlResetFactory.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlReversingSource.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlNoiseGate.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlPowerSave.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlShutdownDelay.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlStartupDelay.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlInputVol.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlEncrypt.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlSwc.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlPowerAmp.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLlPreset.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
            mLl2d.setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));

        } else {
            mLlInputDefault.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlResetFactory.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlReversingSource.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlNoiseGate.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlPowerSave.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlShutdownDelay.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlStartupDelay.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlInputVol.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlEncrypt.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlSwc.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlPowerAmp.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLlPreset.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mLl2d.setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
    }

    /**
     * Turns the device value into the label text: 1 → "2D", 2 → "3D", anything else → input_off.
     * selectVsState produces these same three values.
     */
    private String handlerVs() {
        if (virt2DSurrEn == 1) {
            return "2D";
        } else if (virt2DSurrEn == 2) {
            return "3D";
        }
        return getString(R.string.input_off);
    }

    /**
     * Inverse of getCarValue, from level to label; an unknown level such as 40 shows the mute
     * label.
     */
    private int handlerCarset() {
        switch (carValue) {
            case 0:
                return R.string.mute;
            case 25:
                return R.string.volume_1;
            case 33:
                return R.string.volume_2;
            case 50:
                return R.string.volume_3;
            case 75:
                return R.string.volume_4;
        }
        return R.string.mute;
    }

    /**
     * Only 1 maps to the cascade label. 0, 255 and any other value show Default.
     */
    private int handlerCascade() {
        switch (cascade) {
            case 0:
                return R.string.Default;
            case 1:
                return R.string.cascade;
        }
        return R.string.Default;
    }

    /**
     * Maps 0→vol_eq_3, 1→vol_eq_2 and 2→vol_eq_1, in reverse order; any other value gets vol_eq_3.
     */
    private int handlerSensitivity() {
        switch (highSensitivity) {
            case 0:
                return R.string.vol_eq_3;
            case 1:
                return R.string.vol_eq_2;
            case 2:
                return R.string.vol_eq_1;
        }
        return R.string.vol_eq_3;
    }

    /**
     * Reloads each time the fragment becomes visible again, but only after the first delayed load
     * has run.
     */
    @Override
    public void onHiddenChanged(boolean val) {
        super.onHiddenChanged(val);
        hidden = val;
        if (val == false && ifFirst) {
            getSettings();
        }
    }

    /**
     * Deletes preset slot i on the pool. On success it shows save_ok, posts event 1014 and renames
     * the slot to the default name; with i = 2 the name is dsp_mode_name followed by "3". The list
     * entry is written at mCurrentPreset, which the only caller passes as i.
     */
    private void presetDel(int i) {
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_dev_preset_del(i);
            StringUtil.handlerJNA("ndsp_dev_preset_del", t);
            if (t == 0) {
                showToast(activity.getString(R.string.save_ok));
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setType(1014);
                EventBus.getDefault().post(msgEvent);
                mPresetList[mCurrentPreset] = activity.getString(R.string.dsp_mode_name) + (i + 1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnSetupMode.setText(mPresetList[mCurrentPreset]);
                        mEdModeName.setText(mPresetList[mCurrentPreset]);
                    }
                });
            }
        });

    }

    /**
     * Unlike the other preset calls, this one runs on the calling thread.
     */
    private void presetLoad(int i) {
        int p = JNAEffectRespCurv.INSTANCE.ndsp_dev_preset_load(i);
        StringUtil.handlerJNA("ndsp_dev_preset_load", p);
    }

    /**
     * Saves the current settings under slot presetNo on the pool. The name is converted with
     * StringUtil.utf8ToGBK before the native call. On success the local list entry and the button
     * label are updated and event 1014 is posted.
     */
    private void presetSave(int presetNo, String presetName) {
        mThreadPoolUtils.execute(() -> {
            int p = JNAEffectRespCurv.INSTANCE.ndsp_dev_preset_save(presetNo, StringUtil.utf8ToGBK(presetName));
            StringUtil.handlerJNA("ndsp_dev_preset_save", p);
            if (p == 0) {
                showToast(activity.getString(R.string.save_ok));
                mPresetList[mCurrentPreset] = presetName;
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setType(1014);
                EventBus.getDefault().post(msgEvent);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnSetupMode.setText(presetName);
                    }
                });
            }
        });

    }

    /**
     * Takes the preset names from MainActivity and shows the current slot. mCurrentPreset must be
     * a valid index into that array. This runs on the UI thread and makes a native call there.
     */
    private void getPresetList() {
        mPresetList = ((MainActivity) activity).getPresetList();
        ((MainActivity) activity).getPointers();
        mBtnSetupMode.setText(mPresetList[mCurrentPreset]);
        mEdModeName.setText(mPresetList[mCurrentPreset]);
        // Option 7 decides which Bluetooth row is shown while connected: 1 shows the aptX row and
        // hides Bluetooth music, any other value does the reverse.
        int aptxEn_int = JNAEffectRespCurv.INSTANCE.ndsp_get_inSource_option(7);
        boolean aptxEn = aptxEn_int == 1;
        if (((MainActivity) activity).isIfDeviceConnected()) {
            if (aptxEn) {
                mLLAptx.setVisibility(View.VISIBLE);
                mLLBtMusic.setVisibility(View.GONE);
            } else {
                mLLAptx.setVisibility(View.GONE);
                mLLBtMusic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The return code is only passed to StringUtil.handlerJNA. The buffer is read whatever the
     * code, so a failed call returns whatever the fresh buffer holds.
     */
    private int getNoisegate() {
        int t;
        int size = Native.getNativeSize(Integer.class);
        Pointer p = new Memory(size);
        t = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_noisegate(p);
        StringUtil.handlerJNA("ndsp_dev_sys_get_noisegate", t);
        return p.getInt(0);
    }

    /**
     * The device returns a source number that is used directly as an index into sourceIdStr, so it
     * must be 0..10 for that lookup.
     */
    private String getDefaultSource() {
        int t;
        int size = Native.getNativeSize(Integer.class);
        Pointer p = new Memory(size);
        t = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_default_source(p);
        StringUtil.handlerJNA("ndsp_dev_sys_get_default_source", t);
        return activity.getString(sourceIdStr[p.getInt(0)]);
    }

    /**
     * Lists six effects with types 0..5. A pick sends the type on the pool and updates the button
     * label at once, without waiting for the device's result.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectEffect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = localView.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        datas.add(new InputSource(activity.getString(R.string.local_efx_1), 0));
        datas.add(new InputSource(activity.getString(R.string.local_efx_2), 1));
        datas.add(new InputSource(activity.getString(R.string.local_efx_3), 2));
        datas.add(new InputSource(activity.getString(R.string.local_efx_4), 3));
        datas.add(new InputSource(activity.getString(R.string.local_efx_5), 4));
        datas.add(new InputSource(activity.getString(R.string.local_efx_6), 5));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter mAdapter = new ItemAdapter(R.layout.item_listview, datas);
        mAdapter.addChildClickViewIds(R.id.btn_item);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            InputSource inputSource = datas.get(position);
            int effectType = inputSource.getInputType();
            setEffect(effectType);
            String effectName = datas.get(position).getName();
            mBtnLocalEfx.setText(activity.getString(R.string.local_efx) + ":" + effectName);
            dialog.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_title.setText(activity.getString(R.string.local_efx));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setEffect(int effectType) {
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_audio_music_effect_set(effectType);
            StringUtil.handlerJNA("ndsp_audio_music_effect_set", t);
        });
    }

    /**
     * HandlerUtil.handlerEffect turns the device's effect number into a string resource for the
     * button label.
     */
    private String getEffect() {
        int t;
        int size = Native.getNativeSize(Integer.class);
        Pointer r = new Memory(size);
        t = JNAEffectRespCurv.INSTANCE.ndsp_audio_music_effect_get(r);
        StringUtil.handlerJNA("ndsp_audio_music_effect_get", t);

        return activity.getString(HandlerUtil.handlerEffect(r.getInt(0)));
    }

    /**
     * Called for each touched step of the attenuation slider, with the same 0..max percentage that
     * is shown.
     */
    private void setAttenuation(int attenuationLevel) {
        NdspUtils.getInstance().ndsp_dev_sys_set_mainSource_attenuation(attenuationLevel);
    }

    /**
     * As with the other getters, the buffer is read regardless of the return code.
     */
    private int getAttenuation() {
        int attenuationLevel_int = 0;
        int size = Native.getNativeSize(Integer.class);
        Pointer attenuationLevel = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_mainSource_attenuation(attenuationLevel);
        StringUtil.handlerJNA("ndsp_dev_sys_get_mainSource_attenuation", i);
        attenuationLevel_int = attenuationLevel.getInt(0);
        return attenuationLevel_int;
    }

    private void setPowerAMP(int phase) {
        NdspUtils.getInstance().ndsp_dev_sys_set_ampEn(phase);
    }

    /**
     * Returns the value the device wrote; 1 selects the icon in getSettings.
     */
    private int getPowerAMP() {
        int phase_int = 0;
        int size = Native.getNativeSize(Integer.class);
        Pointer pPhase = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_ampEn(pPhase);
        StringUtil.handlerJNA2("ndsp_dev_sys_get_ampEn", i, pPhase.getInt(0));
        phase_int = pPhase.getInt(0);
        return phase_int;
    }

    /**
     * The value goes to the device through NdspUtils and also through a direct native call on the
     * pool. Only the direct call's result decides whether syncConfig runs a resync with its
     * progress dialog.
     */
    private void setVirt2DSurrEn(int virt2DSurrEn) {
        NdspUtils.getInstance().ndsp_dev_sys_set_virt2DSurrEn(virt2DSurrEn);
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_virt2DSurrEn(virt2DSurrEn);
            StringUtil.handlerJNA2("ndsp_dev_sys_set_virt2DSurrEn", t, virt2DSurrEn);
            if (t == 0) activity.runOnUiThread(() -> syncConfig());
        });
    }

    /**
     * Read only when Constant.isQiYin is set. The value feeds handlerVs.
     */
    private int getVirt2DSurrEn() {
        int virt2DSurrEn_int = 0;
        int size = Native.getNativeSize(Integer.class);
        Pointer virt2DSurrEn = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_virt2DSurrEn(virt2DSurrEn);
        StringUtil.handlerJNA2("ndsp_dev_sys_set_virt2DSurrEn", i, virt2DSurrEn.getInt(0));
        virt2DSurrEn_int = virt2DSurrEn.getInt(0);
        return virt2DSurrEn_int;
    }

    /**
     * Sent as soon as the icon is tapped; the icon's selected state is updated by the caller, not
     * by the device result.
     */
    private void setDynamic(int dynamic) {
        NdspUtils.getInstance().ndsp_dev_sys_set_dynamicBass(dynamic);
    }

    private int getDynamic() {
        int dynamic_int = 0;
        int size = Native.getNativeSize(Integer.class);
        Pointer dynamicB = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_dynamicBass(dynamicB);
        StringUtil.handlerJNA2("ndsp_dev_sys_get_dynamicBass", i, dynamicB.getInt(0));
        dynamic_int = dynamicB.getInt(0);
        return dynamic_int;
    }


    /**
     * Sends the new cascade mode on the pool and, on success, triggers syncConfig. The reload when
     * the progress poll finishes then reruns handlerMode with the new value.
     */
    private void setCascade(int cascade) {
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_dev_Cascade_set(cascade);
            StringUtil.handlerJNA2("ndsp_dev_Cascade_set", t, cascade);
            if (t == 0) activity.runOnUiThread(() -> syncConfig());
        });
    }

    /**
     * Starts the progress poll, shows the reloading dialog and asks the device to resync. A
     * non-zero result shows the message that StringUtil.handlerJNA2 maps it to. The dialog and
     * timer are torn down as soon as the call returns, whatever its result.
     */
    private void syncConfig() {
        startTimer(false);
        showProgress(R.string.reloading);
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_syncup_config();
            int handlerJNA2 = StringUtil.handlerJNA2("ndsp_syncup_config", t);
            if (t != 0) {
                activity.runOnUiThread(() -> showToast(activity.getString(handlerJNA2)));
            }

            hideProgress();
            stopTimer();
        });
    }


    /**
     * Returns the device's cascade mode. Values above 0 other than 255 lock the controls through
     * handlerMode and onBindClick.
     */
    private int getCascade() {
        int dynamic_int = 0;
        int size = Native.getNativeSize(Integer.class);
        Pointer dynamicB = new Memory(size);
        int i = JNAEffectRespCurv.INSTANCE.ndsp_dev_Cascade_get(dynamicB);
        StringUtil.handlerJNA2("ndsp_dev_Cascade_get", i, dynamicB.getInt(0));
        dynamic_int = dynamicB.getInt(0);
        return dynamic_int;
    }

    /**
     * Confirmation dialog; only the confirm button starts the reset.
     */
    private void resetFactory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_message_title);
        Button btn_yes = localView.findViewById(R.id.btn_msg_yes);
        Button btn_no = localView.findViewById(R.id.btn_msg_no);
        tv_title.setText(activity.getString(R.string.reset_factory));
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndsp_dev_sys_set_factory();
                dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts the progress poll with reset = true before the native call, so a successful reset
     * ends in the 100 percent branch of startTimer, which shows reset_factory_ok, posts event 1015
     * and reloads. A non-zero result instead shows its mapped message and tears down the dialog
     * and timer here.
     */
    private void ndsp_dev_sys_set_factory() {
        startTimer(true);
        showProgress(R.string.reset_factory_ing);
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_factory();
            int h = StringUtil.handlerJNA("ndsp_dev_sys_set_factory", t);
            if (t != 0) {
                activity.runOnUiThread(() -> showToast(activity.getString(h)));
                hideProgress();
                stopTimer();
            }
        });
    }

    /**
     * Polls the Wi-Fi status once a second, starting one second after the call, and cancels any
     * earlier poll first. The counter is incremented before the check, so ticks 1..59 poll and
     * tick 60 cancels: 59 polls in about a minute.
     */
    private void startWIfiTimer() {
        wifiTimes = 0;
        if (mWifiTimer != null) {
            mWifiTimer.cancel();
        }
        mWifiTimer = new Timer();
        mWifiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                wifiTimes++;
                if (wifiTimes < 60) {
                    getWifiState();
                } else {
                    cancel();
                    wifiTimes = 0;
                }
            }
        }, 1 * 1000, 1 * 1000);
    }

    /**
     * The first poll runs after 1 s, then every 500 ms. Negative percentages are not shown. At 100
     * percent the encryption state is read back and stored, the page reloads with the preset and
     * source resync, a factory reset also shows its toast and posts event 1015, and the task
     * cancels itself.
     */
    private void startTimer(boolean reset) {
        // The poll runs on the Timer thread, so UI updates inside it are posted with
        // runOnUiThread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int size = Native.getNativeSize(Integer.class);
                Pointer index = new Memory(size);
                Pointer percentage = new Memory(size);
                JNAEffectRespCurv.INSTANCE.ndsp_dev_get_process(index, percentage);
                int percentage_int = percentage.getInt(0);
                if (percentage_int >= 0) {
                    if (mLoadingDialog != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.setProgress(percentage_int);
                            }
                        });
                    }
                }
                // The stored encryption state is refreshed because getSettings reads it from
                // preferences rather than from the device.
                if (percentage_int == 100) {
                    Pointer value = new Memory(size);
                    int t = JNAEffectRespCurv.INSTANCE.ndsp_encryption_get(value);
                    StringUtil.handlerJNA("ndsp_encryption_get", t);
                    encryptionState = value.getInt(0);
                    mDataManager.saveIntData("encryptionState", encryptionState);
                    stopTimer();
                    hideProgress();
                    if (reset) {
                        showToast(activity.getString(R.string.reset_factory_ok));
                        EventBus.getDefault().post(new MsgEvent(1015));
                    }
                    // Forces the next getSettings to re-read preset names and sources first.
                    ifConnectedInThisPage = true;
                    getSettings();
                    // Ends this task's schedule; stopTimer above has already cancelled mTimer
                    // itself.
                    cancel();
                }
                // Logs the index and percentage on every tick, including ticks with negative
                // values.
                LLog.e("ndsp_dev_get_process", index.getInt(0) + "  " + percentage_int);
            }
        }, 1 * 1000, 500);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Creates the dialog on first use. The tip is set only when the dialog is newly shown, so a
     * call made while it is already showing keeps the older tip.
     */
    private void showProgress(int resId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context, R.style.progressDialog, false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            mLoadingDialog.setTip(activity.getString(resId));
        }
    }

    private void hideProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Lists the sources whose flag in MainActivity's array is not 0, with only flag 1 enabled.
     * Entry 0's label is appended at the end with type 0, so it appears even when source 0 is
     * flagged off. The flag array needs at least eleven entries.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectDefaultSource() {
        int[] inSourceEnAry = ((MainActivity) activity).getInSourceEn();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = localView.findViewById(R.id.recyclerview);
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        List<InputSource> showList = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Sources flagged 0 are hidden; any other value than 1 is listed as disabled
            if (inSourceEnAry[i] != 0) {
                showList.add(new InputSource(activity.getString(sourceIdStr[i]), i, inSourceEnAry[i] == 1));
            }
        }
        showList.add(new InputSource(activity.getString(sourceIdStr[0]), 0, true));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter mAdapter = new ItemAdapter(R.layout.item_listview, showList);
        mAdapter.addChildClickViewIds(R.id.btn_item);
        // The picked input type is sent on the pool and the label changes at once, without waiting
        // for the device's answer.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int type = showList.get(position).getInputType();
            setDefaultSource(type);//设置默认输入
            String defaultSource = showList.get(position).getName();
            mTvInputDefault.setText(defaultSource);
            dialog.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_title.setText(activity.getString(R.string.input_default));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Power-save time shared by the slider listener, the on/off icon and getSettings. The slider
     * and dialog keep it within 10..600 while power save is on.
     */
    private int timePowerSaving;

    /**
     * Lists preset slots 0..5, showing the default name for blank entries. A pick changes only
     * mCurrentPreset and the two labels, which take the raw list entry; nothing is sent to the
     * device.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectPreList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = localView.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        for (int i = 0; i < 6; i++) {
            String name = mPresetList[i];
            if (StringUtil.isBlank(name)) {
                name = activity.getString(R.string.dsp_mode_name) + (i + 1);
                datas.add(new InputSource(name, i));
            } else {
                datas.add(new InputSource(name, i));
            }
        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter mAdapter = new ItemAdapter(R.layout.item_listview, datas);
        mAdapter.addChildClickViewIds(R.id.btn_item);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            mBtnSetupMode.setText(mPresetList[position]);
            mEdModeName.setText(mPresetList[position]);
            mCurrentPreset = position;
            dialog.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_title.setText(activity.getString(R.string.setup_mode_text));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs on the pool; the log label includes the type so failures can be traced to a specific
     * source.
     */
    private void setDefaultSource(int type) {
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_default_source(type);
            StringUtil.handlerJNA("ndsp_dev_sys_set_default_source type/" + type, t);
        });

    }

    /**
     * An empty SSID is rejected with a toast before any native work. Otherwise the access point is
     * set on the pool and the status poll starts whatever the call returned.
     */
    private void ndsp_set_wifiap(String ssid, String psw) {
        if (TextUtils.isEmpty(ssid)) {
            showToast(activity.getString(R.string.ssid_is_null));
            return;
        }
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_set_wifiap(ssid, psw);
            StringUtil.handlerJNA("ndsp_set_wifiap", t);
            startWIfiTimer();
        });
    }

    /**
     * Runs on the main thread. Event 1013 reloads with a preset and source resync while the page
     * is visible and after the first load. Events 21 and 22 set and clear the connection flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent msgEvent) {
        switch (msgEvent.getType()) {
            case 1013:
                if (!hidden && ifFirst) {
                    ifConnectedInThisPage = true;
                    getSettings();
                }
                break;
            case 22:
                ifDeviceConnected = false;
                break;
            case 21:
                ifDeviceConnected = true;
                break;
        }
    }

    /**
     * Shows the entries of Constant.delayTimeArray. The device receives each entry multiplied by
     * 10 and truncated, so 2.5 becomes 25, which getSettings divides back to "2.5". type 1 sets
     * the startup delay; any other type sets the shutdown delay.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectDelay(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = localView.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        for (int i = 0; i < Constant.delayTimeArray.length; i++) {
            String name = String.valueOf(Constant.delayTimeArray[i]);
            datas.add(new InputSource(name, i));
        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter mAdapter = new ItemAdapter(R.layout.item_listview, datas);
        mAdapter.addChildClickViewIds(R.id.btn_item);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (type == 1) {
                mTvStartup1.setText(datas.get(position).getName());
                NdspUtils.getInstance().ndsp_dev_set_startup_time((int) (Constant.delayTimeArray[position] * 10.0f));
            } else {
                mTvShutdown1.setText(datas.get(position).getName());
                NdspUtils.getInstance().ndsp_dev_set_shutdown_time((int) (Constant.delayTimeArray[position] * 10.0f));
            }
            dialog.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        if (type == 1) {
            tv_title.setText(activity.getString(R.string.startup_delay));
        } else {
            tv_title.setText(activity.getString(R.string.shutdown_delay));

        }
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Single click handler for the listed ids. Most cases return early on Constant.isQiYin builds
     * while cascade is above 0 and not 255, which matches the lock drawn by handlerMode.
     */
    @OnClick({R.id.btn_config_wifi, R.id.btn_delete_mode, R.id.btn_high_sensitivity, R.id.btn_noise_gate_sub,
            R.id.btn_noise_gate_add, R.id.btn_call_mode, R.id.tv_startup_1, R.id.tv_shutdown_1, R.id.btn_reset_factory,
            R.id.tv_mode_select, R.id.tv_input_default, R.id.iv_dynamic_bass, R.id.tv_vs_state, R.id.iv_power_amp, R.id.btn_encrypt,
            R.id.btn_setup_mode, R.id.btn_local_efx, R.id.btn_swc, R.id.btn_save_mode})
    void onBindClick(View v) {
        switch (v.getId()) {
            // Wi-Fi setup requires a connected device; otherwise only a toast is shown.
            case R.id.btn_config_wifi:
                if (ifDeviceConnected) {
                    configWifi();
                } else {
                    showToast(activity.getString(R.string.device_disconnected));
                }
                break;
            case R.id.btn_delete_mode:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                if (ifDeviceConnected) {
                    showDel();
                } else {
                    showToast(activity.getString(R.string.device_disconnected));
                }
                break;
            // Opens the sensitivity screen with no connection or cascade check.
            case R.id.btn_high_sensitivity:
                LLog.e("high_sensitivity:");
                startActivity(new Intent(activity, HighSensitivityActivity.class));
                break;
            case R.id.tv_shutdown_1:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                selectDelay(2);
                break;
            case R.id.tv_startup_1:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                selectDelay(1);
                break;
            // Mode selection has no cascade guard, so it stays reachable in cascade mode; it needs
            // only a connection.
            case R.id.tv_mode_select:
                if (ifDeviceConnected) {
                    selectCascade();
                } else {
                    showToast(activity.getString(R.string.device_disconnected));
                }

                break;
            case R.id.btn_reset_factory:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                resetFactory();
                break;
            case R.id.tv_input_default:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                selectDefaultSource();
                break;
            case R.id.iv_dynamic_bass:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                // Flipped locally and sent straight away; the icon reflects the local value, not a
                // device read-back.
                if (dynamic == 1) {
                    dynamic = 0;
                } else {
                    dynamic = 1;
                }
                setDynamic(dynamic);
                mIvDynamicBass.setSelected(dynamic == 1);
                break;
            case R.id.iv_power_amp:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                if (powerAMP == 1) {
                    powerAMP = 0;
                } else {
                    powerAMP = 1;
                }
                setPowerAMP(powerAMP);
                mIvPowerAmp.setSelected(powerAMP == 1);
                break;
            case R.id.tv_vs_state:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                selectVsState();
                break;
            case R.id.btn_encrypt:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                encryptAlert();
                break;
            case R.id.btn_setup_mode:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                // Clearing focus on the name field before the dialog opens finishes any edit in
                // progress.
                mEdModeName.clearFocus();
                selectPreList();
                break;
            case R.id.btn_swc:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                if (ifDeviceConnected) {
                    go2SWC();
                } else {
                    showToast(activity.getString(R.string.device_disconnected));
                }

                break;
            case R.id.btn_local_efx:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                mEdModeName.clearFocus();
                selectEffect();
                break;
            case R.id.btn_save_mode:
                if (Constant.isQiYin && cascade > 0 && cascade != 255) {
                    return;
                }
                // An empty trimmed name breaks out without saving or showing a message. Otherwise
                // the current slot is saved under that name on the pool.
                if (ifDeviceConnected) {
                    String name = mEdModeName.getText().toString().trim();
                    if (name.length() <= 0) {
                        break;
                    }
                    if (StringUtil.isBlank(name)) {
                        name = activity.getString(mCurrentPreset + 2131689694);
                    }
                    presetSave(mCurrentPreset, name);
                } else {
                    showToast(activity.getString(R.string.device_disconnected));
                }
                break;

        }
    }

    /**
     * Dialog positions map to device values 2D → 1, 3D → 2 and OFF → 0, the same numbers handlerVs
     * turns back into labels. A pick sends the value, which on success triggers a resync, and
     * relabels right away.
     */
    private void selectVsState() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = localView.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        datas.add(new InputSource("2D", 0));
        datas.add(new InputSource("3D", 1));
        datas.add(new InputSource("OFF", 2));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter mAdapter = new ItemAdapter(R.layout.item_listview, datas);
        mAdapter.addChildClickViewIds(R.id.btn_item);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int type = datas.get(position).getInputType();
            if (type == 0) {
                virt2DSurrEn = 1;
            } else if (type == 1) {
                virt2DSurrEn = 2;
            } else {
                virt2DSurrEn = 0;
            }
            setVirt2DSurrEn(virt2DSurrEn);
            mTvVsState.setText(handlerVs());
            dialog.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_title.setText(activity.getString(R.string.vs_2d));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Reads the SWC mode on the pool and only logs the return code and value.
     */
    private void getMode() {
        mThreadPoolUtils.execute(() -> {
            int size = Native.getNativeSize(Integer.class);
            Pointer value = new Memory(size);
            int i=JNAEffectRespCurv.INSTANCE.ndsp_swc_get_mode(value);
            LLog.e("ndsp_swc_get_mode", i+ " /" + value.getInt(0));
        });
    }

    /**
     * Sends the encryption state with the password, then reads the state back. If the value read
     * back differs from the requested one, password_incorrect is shown. Otherwise the new state is
     * cached, the button flips between decode and encrypt, and the mode-select lock is refreshed.
     * A non-zero set result shows its mapped message.
     */
    private void encrypt(int state, String password) {
        mThreadPoolUtils.execute(() -> {
            int t = JNAEffectRespCurv.INSTANCE.ndsp_encryption_set(password, state);
            int handlerJNA = StringUtil.handlerJNA("ndsp_encryption_set ", t);
            if (t == 0) {
                int size = Native.getNativeSize(Integer.class);
                Pointer value = new Memory(size);
                StringUtil.handlerJNA("ndsp_encryption_get",
                        JNAEffectRespCurv.INSTANCE.ndsp_encryption_get(value));
                encryptionState = value.getInt(0);

                activity.runOnUiThread(() -> {
                    // For example, a decrypt request (state 0) that leaves the device reporting 1
                    // shows password_incorrect and keeps the cached state unchanged.
                    if (state != encryptionState) {
                        showToast(getString(R.string.password_incorrect));
                    } else {
                        mDataManager.saveIntData("encryptionState", state);
                        mBtnEncrypt.setText(getString(state == 1 ? R.string.decode : R.string.encrypt));
                        if (Constant.isQiYin) {
                            mTvModeSelect.setEnabled(cascade != 255 && encryptionState != 1);
                            mTvModeSelect.setTextColor(encryptionState == 1 || cascade == 255 ? getResources().getColor(R.color.color_text_grey_1) : getResources().getColor(R.color.color_text));
                        }
                        LLog.e("encryptionState", state + "");
                    }
                });


            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(handlerJNA));
                    }
                });
            }
        });
    }

    /**
     * Prefills the SSID from the phone's current Wi-Fi connection and strips the quotes Android
     * puts around SSIDs. Without a Wi-Fi connection the field starts empty.
     */
    private void configWifi() {
        if (NetworkUtils.isWifiConnected(activity.getApplicationContext())) {
            wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiSSID = wifiInfo.getSSID();
            LLog.e(wifiInfo.toString());
            LLog.e(wifiSSID);
            showConfigWifi(wifiSSID.replace("\"", "").replace("\"", ""));
        } else {
            showConfigWifi("");
        }
    }

    /**
     * Called from the Wi-Fi timer thread. A status of 1 labels the button as connected, and any
     * other value as disconnected; the second buffer is filled and not read.
     */
    private void getWifiState() {
        int size = Native.getNativeSize(Integer.class);
        Pointer value = new Memory(size);
        Memory connectedPhoneCount_int = new Memory(size);
        StringUtil.handlerJNA("ndsp_check_wifiap", JNAEffectRespCurv.INSTANCE.ndsp_check_wifiap(value, connectedPhoneCount_int));
        activity.runOnUiThread(() -> {
            int resId = value.getInt(0) == 1 ? R.string.device_connected : R.string.device_disconnected;
            mBtnConfigWifi.setText(activity.getString(R.string.config_wifi) + "(" + activity.getString(resId) + ")");
        });
    }

    /**
     * The confirm button passes the trimmed SSID and password to ndsp_set_wifiap, which rejects an
     * empty SSID.
     */
    private void showConfigWifi(String ssid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_title);
        EditText ed_ssid = localView.findViewById(R.id.ed_ssid);
        EditText ed_password = localView.findViewById(R.id.ed_password);
        Button btn_yes = localView.findViewById(R.id.btn_msg_yes);
        Button btn_no = localView.findViewById(R.id.btn_msg_no);
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        ed_ssid.setText(ssid);
        btn_yes.setOnClickListener((v -> {
            String password = ed_password.getText().toString().trim();
            ndsp_set_wifiap(ed_ssid.getText().toString().trim(), password);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dialog.dismiss();
        }));
        btn_no.setOnClickListener((v) -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dialog.dismiss();
        });

        ed_password.setFocusable(true);
        ed_password.setFocusableInTouchMode(true);
        ed_password.requestFocus();

        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        handler.postDelayed(() -> {
            InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            m.showSoftInput(ed_password, InputMethodManager.SHOW_IMPLICIT);
        }, 300);

    }

    /**
     * Passes the stored "model" string to the SWC screen under the "mode_name" key.
     */
    private void go2SWC() {
        Intent intent = new Intent(activity, SWCActivity.class);
        intent.putExtra("mode_name", mDataManager.readStringData("model"));
        startActivity(intent);
    }

    /**
     * Confirmation dialog; confirm deletes the slot at mCurrentPreset.
     */
    private void showDel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_message_title);
        Button btn_yes = localView.findViewById(R.id.btn_msg_yes);
        Button btn_no = localView.findViewById(R.id.btn_msg_no);
        tv_title.setText(activity.getString(R.string.reset_preset));
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        btn_yes.setOnClickListener((v -> {
            presetDel(mCurrentPreset);
            dialog.dismiss();
        }));
        btn_no.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * When the device is encrypted, confirm tries to decrypt with the entered password, and the
     * second button, relabelled clear_data, runs a factory reset instead of just closing. When not
     * encrypted, confirm requires exactly 6 characters; for example, a 5-character entry shows
     * psd_length_error. The dialog closes before the input is checked.
     */
    private void encryptAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_password, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_title);
        EditText editText = localView.findViewById(R.id.ed_password);
        Button btn_yes = localView.findViewById(R.id.btn_msg_yes);
        Button btn_no = localView.findViewById(R.id.btn_msg_no);
        if (encryptionState == 1) {
            tv_title.setText(activity.getString(R.string.decode));
            btn_no.setText(R.string.clear_data);
        } else {
            tv_title.setText(activity.getString(R.string.encrypt));
        }
        if (Build.VERSION.SDK_INT >= 35) {
            editText.setLocalePreferredLineHeightForMinimumUsed(false);
        }
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        btn_yes.setOnClickListener((v -> {
            dialog.dismiss();
            String psw = editText.getText().toString().trim();
            if (encryptionState == 1) {
                encrypt(0, psw);
            } else {
                if (psw.length() == 6) {
                    encrypt(1, psw);
                } else {
                    showToast(getString(R.string.psd_length_error));
                }
            }
        }));
        btn_no.setOnClickListener((v) -> {
            dialog.dismiss();
            if (encryptionState == 1) {
                ndsp_dev_sys_set_factory();
            }
        });
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
        handler.postDelayed(() -> {
            InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            m.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 300);

    }

    /**
     * Offers Default (0) and cascade (1). A pick sends the value only when it differs from the
     * current cascade, and the label updates at once; the control lock is redrawn by the reload
     * after the resync.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectCascade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View localView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null, false);
        TextView tv_title = localView.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = localView.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(localView);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        datas.add(new InputSource(activity.getString(R.string.Default), 0));
        datas.add(new InputSource(activity.getString(R.string.cascade), 1));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter mAdapter = new ItemAdapter(R.layout.item_listview, datas);
        mAdapter.addChildClickViewIds(R.id.btn_item);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int type = datas.get(position).getInputType();
            if (type != cascade) {
                cascade = type;
                setCascade(cascade);
                mTvModeSelect.setText(activity.getString(handlerCascade()));
            }
            dialog.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_title.setText(activity.getString(R.string.mode_select));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
