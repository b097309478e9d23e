package com.sz.ndspadf.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.sz.ndspadf.uitls.BlueToothClientManager;
import com.sz.ndspadf.uitls.DataManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every page. The view is inflated from getLayoutResource()[0] into rootView and bound
 * through the committed *_ViewBinding of the subclass; initializeAdvance runs in onViewCreated,
 * when the view is already in its container (so activity.findViewById reaches it).
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected Context context;
    protected DataManager mDataManager;
    protected View rootView;

    /**
     * Element 0 is the layout of the page.
     */
    protected abstract int[] getLayoutResource();

    /**
     * Runs once the view exists and is bound.
     */
    protected abstract void initializeAdvance(Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        mDataManager = DataManager.getInstance(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResource()[0], container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeAdvance(savedInstanceState);
    }

    /**
     * A page still registered with EventBus when it is destroyed is unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * May be called from any thread (pool and Timer threads do): the toast is posted to the main
     * looper.
     */
    public void showToast(String msg) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * 蓝牙是否已连接功放
     */
    public boolean ifBleConnected() {
        return BlueToothClientManager.getInstance(context).isConnected();
    }
}
