/*
 * Runs a runtime-permission request from an Activity and reports the outcome through a Callback.
 * requestWithResIds turns string resource ids into text and hands off to requestWithMessages,
 * which either reports success at once or asks the system, sometimes after first showing a
 * rationale or message dialog. The system delivers its answer to the Activity, which has to pass
 * it on to onRequestPermissionsResult. That method turns the grant array into onGranted or
 * onDenied, and the same requestCode is carried through every step.
 */
package com.cyterio.multi.utils.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.cyterio.multi.R;

/**
 * Helper for Activity
 *
 */
class ActivityPermissionHelper extends PermissionHelperBase {
    /**
     * Used for the permission checks, the string lookups, the dialogs and the system request
     * itself.
     */
    private final Activity activity;
    private final Callback callback;

    ActivityPermissionHelper(@NonNull Activity activity, @NonNull Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A resource id of 0 means "no text": that string stays null, so requestWithMessages skips the
     * matching dialog.
     */
    @Override
    public void requestWithResIds(@NonNull final String[] permissions,
                                  final int requestCode,
                                  @StringRes int messageResId,
                                  @StringRes int rationaleResId) {
        String message = null;
        if (messageResId != 0) {
            message = activity.getString(messageResId);
        }
        String rationale = null;
        if (rationaleResId != 0) {
            rationale = activity.getString(rationaleResId);
        }
        requestWithMessages(permissions, requestCode, message, rationale);
    }

    @Override
    public void requestWithMessages(@NonNull final String[] permissions,
                                    final int requestCode,
                                    String message,
                                    String rationale) {
        // An empty permissions array leaves this true, so the callback reports granted without
        // asking. The loop stops at the first permission that is not held.
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }

        if (hasPermission) {
            callback.onGranted(requestCode);
        } else {
            // A rationale dialog appears only for the first permission the system says deserves an
            // explanation, and the early return keeps a second dialog or request from following.
            // If no permission qualifies, the message path below runs instead.
            if (!TextUtils.isEmpty(rationale)) {
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        new AlertDialog.Builder(activity)

                                .setTitle(R.string.permission_title)
                                .setMessage(rationale)
                                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The request is sent only from the positive button.
                                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                                    }
                                }).show();
                        return;
                    }
                }
            }
            // When the message is null or empty, the system prompt appears straight away with no
            // dialog of our own.
            if (!TextUtils.isEmpty(message)) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.permission_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array, as after a cancelled request, is reported as denied.
        if (!allGranted(grantResults)) {
            // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED], and no
            // rationale offered for RECORD_AUDIO, gives onDenied(requestCode, true). Granted
            // entries are skipped, and the first denied permission without a rationale ends the
            // scan.
            boolean neverAskAgain = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // this permission has been rejected (or ‘never ask again’ is checked)
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        neverAskAgain = true;
                        break;
                    }
                }
            }
            callback.onDenied(requestCode, neverAskAgain);
        } else {
            callback.onGranted(requestCode);
        }
    }
}
