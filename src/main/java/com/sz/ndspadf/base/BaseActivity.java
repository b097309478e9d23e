package com.sz.ndspadf.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.sz.ndspadf.uitls.BlueToothClientManager;
import com.sz.ndspadf.uitls.DataManager;

/**
 * Base of every screen. onCreate sets the layout from getLayoutResource()[0], binds the committed
 * *_ViewBinding of the subclass (none is found for a class without one), then calls initBaseView.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Activity activity;
    protected DataManager mDataManager;

    /**
     * Element 0 is the layout of the screen.
     */
    protected abstract int[] getLayoutResource();

    /**
     * Runs at the end of onCreate, after the content view is set and the views are bound.
     */
    protected abstract void initBaseView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mDataManager = DataManager.getInstance(this);
        setContentView(getLayoutResource()[0]);
        // The binding reads the views, so the content view must be set first.
        ButterKnife.bind(this);
        initBaseView(savedInstanceState);
    }

    /**
     * May be called from any thread: the toast is posted to the main looper.
     */
    public void showToast(String msg) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * 蓝牙是否已连接功放
     */
    public boolean ifBleConnected() {
        return BlueToothClientManager.getInstance(this).isConnected();
    }
}
