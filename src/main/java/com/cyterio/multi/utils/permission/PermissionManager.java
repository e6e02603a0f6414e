package com.cyterio.multi.utils.permission;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * Asks for permissions with an explanation, and reports the outcome to its Callback.
 */
public interface PermissionManager {

    /**
     * The message and rationale are string resources here. requestWithMessages takes the same
     * texts as plain strings.
     */
    void requestWithResIds(@NonNull String[] permissions, int requestCode, @StringRes int messageResId, @StringRes int rationaleResId);

    void requestWithMessages(@NonNull String[] permissions, int requestCode, String message, String rationale);

    /**
     * The Activity's permission result is passed here, so the Callback can be told the outcome.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    interface Callback {
        void onGranted(int requestCode);

        void onDenied(int requestCode, boolean neverAskAgain);
    }
}
