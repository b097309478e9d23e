/*
 * Pairs with and connects to the one classic Bluetooth audio (A2DP) device whose address is stored
 * under "mac" in DataManager. startBlueToothConnect turns the adapter on, registers a receiver for
 * discovery, bond and connection broadcasts, and requests the A2DP proxy; five seconds after the
 * proxy arrives, discovery starts. When discovery finds the stored address the receiver starts
 * bonding, a completed bond leads to a reflective A2DP connect, and a reported connection calls
 * destroyBT, which releases the proxy and the receiver. All this state lives in one shared
 * instance, reached from the Activity's broadcast and proxy callbacks.
 */
package com.sz.ndspadf.uitls;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sz.ndspadf.MyApplication;

import java.lang.reflect.InvocationTargetException;

/**
 * 经典蓝牙(A2DP)扫描、配对与连接
 */
public class BleControlTool {
    private  Activity mActivity;                                //上下文
    private  BluetoothA2dp mBluetoothA2dp;                      //A2DP管理者
    private  BluetoothDevice mDeviceResult;                     //保存被扫描到的设备
    private  BluetoothAdapter mBluetoothAdapter;                //适配器
    private  BluetoothReceiver mReceiver;                       //广播接收器
    /**
     * Reset to 0 on each match and checked in the BOND_NONE case, so a failed bond is retried at
     * most once.
     */
    private  int mBondRetries;                                  //配对失败后已重发的次数

    private  BleControlTool() {
    }
    private static BleControlTool mInstance;

    /**
     * Double-checked creation; the single instance keeps its fields across calls until destroyBT
     * clears them.
     */
    public static BleControlTool getInstance() {
        if (mInstance == null) {
            synchronized (BleControlTool.class) {
                if (mInstance == null) {
                    mInstance = new BleControlTool();
                }
            }
        }
        return mInstance;
    }

    public void startBlueToothConnect(Activity activity) {
        this.mActivity = activity;
        // 获取适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only requests the change, so the adapter may still be turning on when later
        // steps run.
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();         //强行打开
        }

        // 配置获取广播
        IntentFilter mFilter = new IntentFilter();
        // 发现设备
        mFilter.addAction("android.bluetooth.device.action.FOUND");
        // 设备配对状态改变
        mFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        // 蓝牙适配器状态改变（用于监听是否结束扫描）
        mFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        // 蓝牙连接状态
        mFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        // 设备状态发生改变，比如配对之后连接或者断开时会发送相应广播 (连接成功与否就在这个广播里回调)
        mFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");

        // The action strings above must equal the constants compared in onReceive; the last one,
        // for example, is BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.
        mReceiver = new BluetoothReceiver();
        this.mActivity.registerReceiver(mReceiver,mFilter);

        // 代理listener
        BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                LLog.e("-----onServiceConnected1");
                if (profile == BluetoothProfile.A2DP) {
                    LLog.e("-----onServiceConnected2");
                    mBluetoothA2dp = (BluetoothA2dp) proxy;
                    // Handler() uses the looper of the thread running this callback.
                    // startDiscovery runs 5000 ms later and does nothing if destroyBT has already
                    // cleared the adapter.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startDiscovery();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                LLog.e("-----onServiceDisconnected3");
            }
        };

        // 获取A2DP代理
        mBluetoothAdapter.getProfileProxy(this.mActivity,mListener,BluetoothProfile.A2DP);
    }


    /** 自定义广播接收器 **/
    private class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Drops every broadcast once the registering Activity is finishing.
            if(mActivity.isFinishing()){
                LLog.d("-----------return");
                return;
            }

            if(BluetoothDevice.ACTION_FOUND.equals(intent.getAction())){
                // 找到设备
                BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mDevice != null) {
                    LLog.d("扫描到可连接的蓝牙设备  name:"+mDevice.getName()+"  mac:"+mDevice.getAddress());
                    // Unnamed devices are skipped even when their address matches.
                    if(!StringUtil.isBlank(mDevice.getName())){
                        String mac = DataManager.getInstance(MyApplication.getInstance()).readStringData("mac");
                        // The comparison is exact, so the stored value must use the same letter
                        // case and colon format as getAddress returns.
                        if(mDevice.getAddress().equals(mac)){
                            mDeviceResult = mDevice;        //保存被扫描到的设备
                            mBondRetries = 0;
                            createBond();                    // 创建配对
                        }
                    }
                }
            } else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                LLog.d("-=-==============BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED");
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                LLog.d("=======state:"+state);
                if(state == BluetoothAdapter.STATE_DISCONNECTED){
                    LLog.d("=======STATE_DISCONNECTED");
                }else if(state == BluetoothAdapter.STATE_CONNECTING){
                    LLog.d("=======STATE_CONNECTING");
                }else if(state == BluetoothAdapter.STATE_CONNECTED){
                    LLog.d("=======STATE_CONNECTED，连接成功就销毁，这里销毁也是关键");
                    // destroyBT unregisters this receiver, so no further broadcasts are delivered
                    // after a connection is reported here or in the A2DP branch below.
                    destroyBT();
                }
            }else if(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                //状态变化  已连接/断开
                LLog.d("=-------BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED");
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int connectAction = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if(connectAction==BluetoothProfile.STATE_DISCONNECTED){
                    LLog.d("=====连接断开2 device: ");
                }else if(connectAction==BluetoothProfile.STATE_CONNECTING){
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    LLog.d("=====连接中: "+device.getName()+" connecting");
                }else if(connectAction==BluetoothProfile.STATE_CONNECTED){
                    LLog.d("=====连接成功 device: "+bluetoothDevice.getAddress()+" connected");
                    destroyBT();
                }else if(connectAction==BluetoothProfile.STATE_DISCONNECTING){
                    LLog.d("=====连接断开 device: ");
                }
            }else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // BluetoothDevice equality is by address, so this branch reacts only to the device
                // chosen in ACTION_FOUND.
                if (mDevice != null && mDevice.equals(mDeviceResult)) {
                    switch (bondState) {
                        case BluetoothDevice.BOND_BONDING:
                            LLog.d("=====配对中 Device:" + mDevice.getAddress() + " bonding.");
                        break;
                        case BluetoothDevice.BOND_BONDED:
                            LLog.d("=====配对ok Device:" + mDevice.getAddress() + " bonded.");
                            connectClassic();   // 开始直连经典蓝牙
                        break;
                        case BluetoothDevice.BOND_NONE:
                            LLog.d("=====配对失败 Device:" + mDevice.getAddress() + " not bonded.");
                            // Post-increment: the first failure tests 0 < 1, retries, and leaves
                            // the count at 1; a second failure tests 1 < 1 and stops.
                            if (mBondRetries++ < 1) createBond();   // 再次重新发送创建配对（只重发一次）
                        break;
                        default:
                        break;
                    }
                }
            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                System.out.println("------扫描结束");
            }

        }
    }
    /**
     * 创建配对
     */
    private void createBond(){
        if (mDeviceResult!=null){
            LLog.d("-----createBond");
            // Bonding proceeds asynchronously; its outcome arrives as ACTION_BOND_STATE_CHANGED.
            mDeviceResult.createBond();
        }
    }
    /**
     * 开始扫描
     */
    private void startDiscovery() {
        if (mBluetoothAdapter != null) {
            // 开始扫描
            mBluetoothAdapter.startDiscovery();
        }
    }
    /**
     * 取消扫描
     */
    public void cancelDiscovery() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }
    /**
     * 直连经典
     */
    private void connectClassic() {
        // Calls the proxy's connect(BluetoothDevice) by reflection. getMethod finds only public
        // methods, so if none exists or the call throws, the exception is logged and nothing else
        // happens.
        try {
            // Returns when the proxy has not arrived yet or destroyBT has already released it.
            if (mBluetoothA2dp == null) return;
            // 通过反射调用隐藏的 connect 方法
            mBluetoothA2dp.getClass().getMethod("connect", BluetoothDevice.class)
                    .invoke(mBluetoothA2dp, mDeviceResult);
            LLog.d("直接开始连接经典blue----------connectClassic-");

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁
     */
    public void destroyBT() {
        // Clears both references only when both are set. Afterwards startDiscovery and
        // cancelDiscovery do nothing, because the adapter reference is null.
        if (mBluetoothAdapter != null && mBluetoothA2dp != null) {
            // 关闭A2DP代理服务
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP,mBluetoothA2dp);
            mBluetoothA2dp = null;
            mBluetoothAdapter = null;
        }
        // Unregisters from the same Activity used in startBlueToothConnect; nulling the field lets
        // a repeated call skip this step.
        if (mActivity!=null){
            mActivity.unregisterReceiver(mReceiver);
            mActivity=null;
        }
    }
}
