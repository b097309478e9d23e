/*
 * Stand-in: a small replacement for the third-party permissions library com.lssa.lsspermissions
 * (no registry serves it), written from SplashActivity's calls. Not the library's own code.
 */
package com.lssa.lsspermissions;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Result of LssPermissions.request. Either or both may be called for one request.
 */
public interface OnPermissionCallback {

    /**
     * The permissions Android grants; all is true when that is every requested one.
     */
    void onGranted(@NonNull List<String> permissions, boolean all);

    /**
     * The permissions Android refused; never is true when at least one of them is refused for
     * good (Android would not ask again, so only the settings page can grant it).
     */
    void onDenied(@NonNull List<String> permissions, boolean never);
}
