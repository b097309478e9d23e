/*
 * Stand-in: a small replacement for the third-party permissions library com.lssa.lsspermissions
 * (no registry serves it), written from SplashActivity's calls. Not the library's own code.
 */
package com.lssa.lsspermissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks Android for permissions: those already granted are reported at once, the others are
 * requested through Android's dialog and reported as Android answers. The activity must be a
 * FragmentActivity when anything has to be requested.
 */
public class LssPermissions {

    private static final String FRAGMENT_TAG = "LssPermissionsRequest";
    private static final int REQUEST_CODE = 1025;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private LssPermissions(Activity activity) {
        this.mActivity = activity;
    }

    public static LssPermissions with(Activity activity) {
        return new LssPermissions(activity);
    }

    public LssPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * If every permission is granted, calls onGranted(all, true) before returning. Otherwise the
     * missing ones are requested and the callback runs when Android delivers the answer.
     */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mGranted = granted;
        fragment.mMissing = missing;
        fragment.mCallback = callback;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Opens the app's page in the system settings, where the user can grant the permissions.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Headless fragment that makes one request and receives its result; it removes itself before
     * reporting.
     */
    public static class RequestFragment extends Fragment {

        List<String> mGranted;
        List<String> mMissing;
        OnPermissionCallback mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> newlyGranted = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    newlyGranted.add(permissions[i]);
                }
            }
            // Whatever the answer does not grant is denied; a cancelled request arrives with empty
            // arrays and so denies everything it asked for.
            List<String> granted = new ArrayList<>(mGranted);
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : mMissing) {
                if (newlyGranted.contains(permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                mCallback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                mCallback.onDenied(denied, never);
            }
        }
    }
}
