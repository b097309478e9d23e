/*
 * Startup screen that picks a model name, stores it under the "model" key in mDataManager, and
 * then goes on to MainActivity. The name is the trimmed text of whichever of three buttons is
 * tapped; if none is tapped within 2 seconds, "DSP1" is stored automatically. Either path then
 * requests Bluetooth, media-audio and location permissions, and MainActivity opens only when all
 * of them are granted. Button fields and the click handler are wired by
 * SplashActivity_ViewBinding.
 */
package com.sz.nakamichi.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.lssa.lsspermissions.LssPermissions;
import com.lssa.lsspermissions.OnPermissionCallback;
import com.sz.nakamichi.R;
import com.sz.ndspadf.base.BaseActivity;

import java.util.List;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.btn_model_1)
    Button mModelBtn1;
    @BindView(R.id.btn_model_2)
    Button mModelBtn2;
    @BindView(R.id.btn_model_3)
    Button mModelBtn3;
    /**
     * Bound to the main looper, so the auto-pick runs on the UI thread; onBindClick clears it so
     * gotoMain is not started twice.
     */
    private final Handler mAutoPick = new Handler(Looper.getMainLooper());

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.activity_splash_dsd};
    }

    @Override
    protected void initBaseView(Bundle savedInstanceState) {
        mAutoPick.postDelayed(()->{
            mDataManager.saveStringData("model","DSP1" );
            gotoMain();
        },2000);
    }

    /**
     * Each button stores its own visible text as the model, so changing a button's label in the
     * layout changes the value that is saved.
     */
    @OnClick({R.id.btn_model_1, R.id.btn_model_2, R.id.btn_model_3})
    public void onBindClick(View view) {
        mAutoPick.removeCallbacksAndMessages(null); // a tap replaces the 2-second auto-pick
        switch (view.getId()) {
            case R.id.btn_model_1:
                mDataManager.saveStringData("model",mModelBtn1.getText().toString().trim() );
                gotoMain();
                break;
            case R.id.btn_model_2:
                mDataManager.saveStringData("model",mModelBtn2.getText().toString().trim() );
                gotoMain();
                break;
            case R.id.btn_model_3:
                mDataManager.saveStringData("model",mModelBtn3.getText().toString().trim() );
                gotoMain();
                break;

        }
    }

    /**
     * The activity finishes only when all permissions are granted. A partial grant or a denial
     * leaves the splash screen open with a toast.
     */
    private void gotoMain() {
        LssPermissions.with(this)
                .permission(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )

                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        } else {
                            showToast("权限被拒绝，请授予权限");
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // When a permission is flagged as never to be asked again, the denied list
                        // is handed to LssPermissions.startPermissionActivity so the user can
                        // grant it there.
                        if (never) {
                            Toast.makeText(SplashActivity.this, getResources().getString(R.string.deny_permission), Toast.LENGTH_SHORT).show();
                            LssPermissions.startPermissionActivity(SplashActivity.this,permissions);
                        } else {
                            showToast("获取权限失败");
                        }
                    }
                });
    }
}
