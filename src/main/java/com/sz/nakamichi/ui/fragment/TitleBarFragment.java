/*
 * Handles the title bar's Bluetooth device workflow: it finds, connects to, reloads from and
 * disconnects from a device through a bound MyService, and keeps the connect button in step with
 * EventBus connection events. Pressing the connect button either asks to disconnect or runs a
 * location check, then a Bluetooth check, then a BLE scan. Matching results fill a picker dialog,
 * and picking a device hands it to the service. Connection events arrive in refreshData. After a
 * connect, getInfo runs native link calls on a worker thread while a Timer polls native progress
 * into the loading dialog. The flags isConnecting, isActiveDisconnect, retryConnectTime and
 * isDestroy are shared by the UI thread, those worker threads and the timer.
 */
package com.sz.nakamichi.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.blemanager.bluetooth.BleManager;
import com.sz.blemanager.bluetooth.callback.BleScanCallback;
import com.sz.blemanager.bluetooth.data.BleDevice;
import com.sz.blemanager.bluetooth.scan.BleScanRuleConfig;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.SplashActivity;
import com.sz.nakamichi.ui.adapter.DeviceItemAdapter;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.service.MyService;
import com.sz.ndspadf.uitls.HexUtil;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.widget.LoadingDialog;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TitleBarFragment extends BaseFragment {
    /**
     * Request code for the location settings screen. The Bluetooth enable request uses the literal
     * 1 in searchDevice and onActivityResult, so this value must stay different from it.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;
    @BindView(R.id.btn_back)
    public Button mBackBtn;
    @BindView(R.id.tv_titlebar)
    public TextView mTitlebarTv;
    @BindView(R.id.tv_model)
    public TextView mModelTv;
    @BindView(R.id.btn_input)
    public Button mInputBtn;
    @BindView(R.id.btn_dev_connect)
    public Button mDevConnectBtn;
    @BindView(R.id.layout_self)
    public LinearLayout mSelfLayout;
    @BindView(R.id.iv_logo)
    public ImageView ivImage;
    /**
     * Stays null until onServiceConnected runs, which happens only after the delayed bind started
     * in initializeAdvance.
     */
    private MyService mService;
    /**
     * Read from stored data at start and replaced by setModel. The hex form of its bytes is the
     * filter that scan records must contain.
     */
    private String model;
    private AlertDialog mAlertDialog;
    /**
     * mDeviceList and macList grow together. macList only exists to drop repeat results for the
     * same MAC, and both are recreated on every initBle.
     */
    private List<BleDevice> mDeviceList;
    private List<String> macList;
    private DeviceItemAdapter mAdapter;
    private BleDevice mBleDevice;
    /**
     * Set whenever a connect is issued and cleared by event types 21, 22 and 24. While it is set,
     * searchDevice does nothing.
     */
    private boolean isConnecting;
    private LoadingDialog mLoadingDialog;
    private Timer mTimer;
    /**
     * Limits automatic reconnects after an unrequested disconnect to one attempt. Event type 21
     * resets it to 0.
     */
    private int retryConnectTime = 0;
    /**
     * Set by disLink just before a requested disconnect, so the event 22 that follows skips
     * bleReconnect. That handler then clears it.
     */
    private boolean isActiveDisconnect;
    private Thread mLinkThread;
    /**
     * Set first in onDestroy and checked by the timer task and the link thread, so they stop
     * touching the UI afterwards.
     */
    private boolean isDestroy;

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_title_bar};
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lets refreshData receive MsgEvent posts. It is undone at the end of
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        // The bind is posted 500 ms later on the main looper, so mService is still null during
        // that window.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                bindService();
            }
        },500);

        model = mDataManager.readStringData("model");
    }

    public void showBackBtn(boolean isShow) {
        mBackBtn.setVisibility(isShow ? Button.VISIBLE : Button.GONE);
    }

    public void showTitle(boolean isShow) {
        // Null check so callers may toggle the bar before the view is bound.
        if (null != mSelfLayout)
            mSelfLayout.setVisibility(isShow ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    @OnClick({R.id.btn_back, R.id.btn_dev_connect})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                ((MainActivity) activity).showMain();
                break;
            case R.id.btn_dev_connect:
                // The button acts as a toggle. When the activity reports a connection it asks to
                // disconnect; otherwise location must be enabled before any scan, and if it is
                // not, the user is sent to settings.
                if (((MainActivity) activity).isIfDeviceConnected()) {
                    showMsgForDis();
                } else {
                    if (isLocationEnable(activity)){
                        searchDevice();
                    }else{
                        showLocationAlert();
                    }
                }
                break;
        }
    }

    private void showLocationAlert() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);

        TextView tvMsg = mView.findViewById(R.id.tv_message_title);
        Button btYes = mView.findViewById(R.id.btn_msg_yes);
        Button btNo = mView.findViewById(R.id.btn_msg_no);
        tvMsg.setText(activity.getString(R.string.location_service));
        mBuilder.setView(mView);
        mBuilder.setTitle("");
        final AlertDialog alertDialog = mBuilder.create();
        btYes.setText(activity.getString(R.string.go_settings));
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocationService();
                alertDialog.dismiss();
            }
        });

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        alertDialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * True when either the network or the GPS provider is enabled. No other provider is checked.
     */
    public static final boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back in onActivityResult under REQUEST_CODE_LOCATION_SETTINGS. Location
        // is checked again there before scanning.
        this.startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Answer to the Bluetooth enable request from searchDevice. On OK it goes straight to
            // initBle, skipping the checks in searchDevice. Result codes other than OK or CANCELED
            // are ignored.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    showToast(activity.getString(R.string.bt_open_successful));
                    initBle();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(activity.getString(R.string.bt_open_fail));
                }
                break;
            case REQUEST_CODE_LOCATION_SETTINGS:
                if (isLocationEnable(activity)) {
                    searchDevice();
                } else {
                    showToast(activity.getString(R.string.location_access_disable));
                }
                break;
        }
    }

    private void showMsgForDis() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);

        TextView tvMsg = mView.findViewById(R.id.tv_message_title);
        Button btYes = mView.findViewById(R.id.btn_msg_yes);
        Button btNo = mView.findViewById(R.id.btn_msg_no);
        tvMsg.setText(activity.getString(R.string.dis_warn));
        mBuilder.setView(mView);
        mBuilder.setTitle("");
        final AlertDialog alertDialog = mBuilder.create();

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disLink();
                alertDialog.dismiss();
            }
        });

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        alertDialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs native ndsp_dev_link(0,1) on a new thread on every call and passes its result to
     * StringUtil.handlerJNA with a label. The service is asked to disconnect only when it is bound
     * and the activity still reports a connection. When event 22 calls this, the flag has already
     * been set false, so no second disconnect is issued.
     */
    private void disLink() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LLog.e("unlink");
                StringUtil.handlerJNA("ndsp_dev_link enble 0 ", JNAEffectRespCurv.INSTANCE.ndsp_dev_link(0,1));
                if (null != mService && ((MainActivity) activity).isIfDeviceConnected()) {
                    // Set before disconnect() so the flag is already in place when the resulting
                    // event 22 arrives.
                    isActiveDisconnect = true;
                    mService.disconnect();
                }
            }
        }).start();
    }


    /**
     * Does nothing while a connect is pending. If Bluetooth is off, the system enable request
     * (code 1) runs first, and scanning resumes from onActivityResult.
     */
    void searchDevice() {
        if (isConnecting) {
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        } else {
            initBle();
        }
    }

    /**
     * Each scan starts with empty lists. The manager is set to 5 reconnects 3000 ms apart, writes
     * split at 500, a 10000 ms connect timeout and a 3000 ms operation timeout. The scan itself
     * stops after 10000 ms.
     */
    private void initBle() {
        mDeviceList = new ArrayList<>();
        macList = new ArrayList<>();
        if (null != mAlertDialog) {
            // Only the reference is dropped, so the next matching result builds a new picker
            // dialog through showDeviceList.
            mAlertDialog = null;
        }

        BleManager
                .getInstance()
                .enableLog(false)
                .setReConnectCount(5, 3000)
                .setSplitWriteNum(500)
                .setConnectOverTime(10000)
                .setOperateTimeout(3000);

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(10000)
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Checks mDeviceList, the model-filtered matches, not scanResultList. A scan that
                // saw devices but none of the right model still shows the no-match toast.
                if (mDeviceList.size() == 0) {
                    showToast(activity.getString(R.string.no_match_device));
                }
            }

            @Override
            public void onScanStarted(boolean success) {
                showToast(activity.getString(R.string.device_searching));
            }

            @Override
            public void onScanning(BleDevice result) {
                // A result is kept when the hex of its whole scan record contains the hex of the
                // model's bytes. For example, model "AB" gives bytes 0x41 0x42, so "4142" must
                // appear somewhere in the record.
                String scanRecord = HexUtil.encodeHexStr(result.getScanRecord());

                if (scanRecord.contains(HexUtil.encodeHexStr(model.getBytes())) && !macList.contains(result.getMac())) {
                    mDeviceList.add(result);
                    macList.add(result.getMac());
                    //第一次需要初始化弹窗
                    if (null == mAlertDialog) {
                        showDeviceList();
                    } else {
                        // The adapter holds the same mDeviceList object, so a notify is enough to
                        // show the new entry.
                        if (null != mAdapter)
                            mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Builds the picker around the shared mDeviceList. The dialog cannot be cancelled, so it
     * closes only through the cancel button, which also stops the scan, or through picking a
     * device.
     */
    private void showDeviceList() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_btdevice_list, null);

        TextView title = mView.findViewById(R.id.tv_title);
        RecyclerView dialog_devices = mView.findViewById(R.id.new_devices);
        Button btnCancel = mView.findViewById(R.id.btn_cancel);

        mBuilder.setView(mView);
        mBuilder.setCancelable(false);
        mAlertDialog = mBuilder.create();

        dialog_devices.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mAdapter = new DeviceItemAdapter(R.layout.item_listview, mDeviceList);
        mAdapter.setModelName(model);

        btnCancel.setOnClickListener(v -> {
            if (null != mAlertDialog) {
                mAlertDialog.dismiss();
            }
            BleManager.getInstance().cancelScan();
        });

        mAdapter.addChildClickViewIds(R.id.btn_item);
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // The picked device is kept in mBleDevice so bleReconnect can reuse it. The scan stops
            // either way, but connect runs only when the entry wraps a platform device.
            mBleDevice = mDeviceList.get(position);
            BleManager.getInstance().cancelScan();
            if (null != mBleDevice.getDevice()) {
                mService.connect(mBleDevice);
                isConnecting = true;
            }
            if (null != mAlertDialog) {
                mAlertDialog.dismiss();
            }
        });
        dialog_devices.setAdapter(mAdapter);
        dialog_devices.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        title.setText(activity.getString(R.string.select_device));
        mAlertDialog.show();
    }

    /**
     * Runs on the main thread. Type 21 marks the device connected, resets the retry count and
     * schedules getInfo. Types 22 and 24 clear the pending state and unlink. Type 23 only shows
     * the connecting tip, and 1026 only unlinks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent event) {
        switch (event.getType()) {
            case 21:
                retryConnectTime = 0;
                LLog.e("ble1","连接成功");
                isConnecting = false;
                ((MainActivity) activity).setIfDeviceConnected(true);
                mDevConnectBtn.setSelected(true);
                showProgress(R.string.dev_connect_ok);
                // getInfo starts 400 ms after the connected state is applied.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInfo();
                    }
                }, 400);
                break;
            case 22:
                isConnecting = false;
                ((MainActivity) activity).setIfDeviceConnected(false);
                mDevConnectBtn.setSelected(false);
                // The activity flag is already false here, so disLink only runs the native unlink
                // and does not call the service again.
                disLink();
                stopTimer();
                hideProgress();
                // A requested disconnect uses up the flag. Any other disconnect gets one reconnect
                // attempt.
                if (!isActiveDisconnect) {
                    bleReconnect();
                } else {
                    isActiveDisconnect = false;
                }
                break;
            case 24:
                isConnecting = false;
                showToast(activity.getString(R.string.dev_connect_fail));
                hideProgress();
                disLink();
                break;
            case 23:
                showProgress(R.string.dev_connecting);
                break;
            case 1026:
                disLink();
                break;
            default:
                break;
        }
    }

    /**
     * Allows one attempt per drop. With the count at 0 it connects the remembered device and sets
     * the count to 1. If another 22 arrives before a 21, the count is over 0, so it resets to 0
     * and stops. Nothing happens without a remembered device or a bound service.
     */
    private void bleReconnect() {
        if (retryConnectTime > 0) {
            retryConnectTime = 0;
            return;
        }
        if (null != mBleDevice && null != mBleDevice.getDevice()) {
            if (null != mService) {
                mService.connect(mBleDevice);
                retryConnectTime++;
                isConnecting = true;
            }
        }
    }

    /**
     * Starts the progress timer, then on a worker thread calls ndsp_dev_link(0,1), waits 100 ms
     * and calls ndsp_dev_link(1,1). A zero result posts event 1013 and a success toast on the UI
     * thread. Any other result toasts a message, unlinks, hides progress and stops the timer,
     * unless the fragment has been destroyed.
     */
    private void getInfo() {
        startTimer();
        showProgress(R.string.reloading);
        mLinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringUtil.handlerJNA("ndsp_dev_link", JNAEffectRespCurv.INSTANCE.ndsp_dev_link(0,1));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int enable = JNAEffectRespCurv.INSTANCE.ndsp_dev_link(1,1);
                // The int from handlerJNA is used later as a string resource id for the failure
                // toast.
                final int msg = StringUtil.handlerJNA("ndsp_dev_link", enable);
                if (enable == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MsgEvent event = new MsgEvent();
                            event.setType(1013);
                            EventBus.getDefault().post(event);
                            showToast(activity.getString(R.string.reloading_ok));
                        }
                    });
                } else {
                    if (!isDestroy) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(msg));
                                disLink();
                            }
                        });
                        hideProgress();
                        stopTimer();
                    }
                }
            }
        });
        mLinkThread.start();
    }

    /**
     * Creates a single LoadingDialog on first use and reuses it after that. It shows the dialog
     * only if it is hidden and always replaces the tip text.
     */
    private void showProgress(int stringId) {
        if (null == mLoadingDialog)
            mLoadingDialog = new LoadingDialog(context, R.style.progressDialog, false);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setTip(activity.getString(stringId));
    }

    private void hideProgress() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Polls native progress every 500 ms, starting after 1000 ms. Two native int buffers are
     * filled, and the second holds the percentage. Values below 0 leave the dialog untouched, and
     * 100 hides it and ends this task.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isDestroy){
                    return;
                }
                // A Java Integer maps to a 4-byte native int, so each Memory buffer holds exactly
                // one int.
                int nativeSize = Native.getNativeSize(Integer.class);
                Pointer pointer = new Memory(nativeSize);
                Pointer percent = new Memory(nativeSize);
                JNAEffectRespCurv.INSTANCE.ndsp_dev_get_process(pointer, percent);
                int percentInt = percent.getInt(0);
                if (percentInt >= 0 && mLoadingDialog != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.setProgress(percentInt);
                        }
                    });
                }
                if (percentInt == 100) {
                    hideProgress();
                    // This ends only this TimerTask. mTimer keeps its reference until stopTimer
                    // runs.
                    cancel();
                }

                LLog.e("ndsp_dev_get_process", pointer.getInt(0) + "  " + percentInt);
            }
        }, 1000, 500);
    }

    /**
     * Nulling mTimer makes repeated calls, for example from event 22 and then onDestroy, do
     * nothing.
     */
    private void stopTimer() {
        if (null != mTimer) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Assumes the binder is MyService.LocalBinder. If it yields no service, the app starts
            // SplashActivity. onServiceDisconnected leaves mService unchanged.
            mService = ((MyService.LocalBinder) service).getService();

            if (null == mService){
                LLog.v("TitleBarFragment", "onServiceConnected");
                activity.startActivity(new Intent(activity, SplashActivity.class));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    private void bindService() {
        Intent intent = new Intent(activity, MyService.class);
        // BIND_AUTO_CREATE starts MyService if it is not running. The matching unbind happens only
        // in onDestroy, and only when mService was set.
        activity.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
        LLog.v("TitleBarFragment", "bindService");
    }

    private void unBindService() {
        activity.unbindService(mConnection);
        LLog.v("TitleBarFragment", "unBindService");
    }

    /**
     * Changes the scan filter used by later scans, not the stored value, and shows the model on
     * the input button. "DSP1" hides the logo with INVISIBLE, which keeps its space. When the flag
     * is set, the logo is replaced and the input button is hidden.
     */
    public void setModel(String model){
        this.model = model;
        mInputBtn.setVisibility(View.VISIBLE);
        mInputBtn.setText(model);

        if(model.equals("DSP1")){
            ivImage.setVisibility(View.INVISIBLE);
        }

        if (Constant.isONKYO){// ONKYO builds show the ONKYO logo in the title
            ivImage.setImageResource(R.drawable.ic_onkyo);
            mInputBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LLog.v("TitleBarFragment", "onDestroy");
        // Set first so the timer and link thread stop touching the UI. Then the native link is
        // closed synchronously, the service is stopped and unbound, and the link thread is
        // interrupted, which only cuts short its 100 ms sleep.
        isDestroy = true;
        if (null != mTimer) {
            stopTimer();
        }
        JNAEffectRespCurv.INSTANCE.ndsp_dev_link(0, 1);
        if (null != mService) {
            LLog.v("TitleBarFragment", "mService.stopSelf");
            mService.stopSelf();
            unBindService();
        }
        if (null != mLinkThread) {
            mLinkThread.interrupt();
            mLinkThread = null;
        }

        EventBus.getDefault().unregister(this);
    }
}
