/*
 * Runs the same permission flow as the Activity helper, but for a support Fragment. Requests go
 * through the Fragment, so the system returns its answer to the Fragment's own result method,
 * which has to forward it to onRequestPermissionsResult here. requestWithResIds resolves text and
 * calls requestWithMessages. That method reports onGranted at once when every permission is held;
 * otherwise it asks, sometimes after a dialog. The result handler maps the grant array to
 * onGranted or onDenied with a never-ask-again flag.
 */
package com.cyterio.multi.utils.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.cyterio.multi.R;

/**
 * Helper for Fragment
 *
 */
class FragmentPermissionHelper extends PermissionHelperBase {
    private final Fragment fragment;
    /**
     * Captured once at construction and used for permission checks and dialogs.
     */
    private final Context context;
    private final Callback callback;

    /**
     * The Fragment has to be attached when the helper is built; a null context throws
     * IllegalArgumentException here rather than failing later.
     */
    FragmentPermissionHelper(@NonNull Fragment fragment, @NonNull Callback callback) {
        context = fragment.getContext();
        if (context == null) {
            throw new IllegalArgumentException("You cannot checkPermission on a null Context");
        }
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void requestWithResIds(@NonNull final String[] permissions,
                                  final int requestCode,
                                  @StringRes int messageResId,
                                  @StringRes int rationaleResId) {
        // A resource id of 0 leaves the string null, and a null string skips the matching dialog.
        String message = null;
        if (messageResId != 0) {
            message = fragment.getString(messageResId);
        }
        String rationale = null;
        if (rationaleResId != 0) {
            rationale = fragment.getString(rationaleResId);
        }
        requestWithMessages(permissions, requestCode, message, rationale);
    }

    @Override
    public void requestWithMessages(@NonNull final String[] permissions,
                                    final int requestCode,
                                    String message,
                                    String rationale) {
        // An empty permissions array leaves this true and reports granted without a request; the
        // loop stops at the first permission that is missing.
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }

        if (hasPermission) {
            callback.onGranted(requestCode);
        } else {
            // Only the first permission that warrants an explanation triggers the rationale
            // dialog; the return then stops the flow until the user presses the button. If none
            // warrants one, the message path runs.
            if (!TextUtils.isEmpty(rationale)) {
                for (String permission : permissions) {
                    if (fragment.shouldShowRequestPermissionRationale(permission)) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.permission_title)
                                .setMessage(rationale)
                                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Requesting through the Fragment, not the Activity, is
                                        // what routes the result back to this Fragment.
                                        fragment.requestPermissions(permissions, requestCode);
                                    }
                                })
                                .show();
                        return;
                    }
                }
            }
            // When the message is null or empty, the system prompt is shown directly.
            if (!TextUtils.isEmpty(message)) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.permission_title)
                        .setMessage(message)
                        .setPositiveButton(fragment.getString(R.string.i_know), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.requestPermissions(permissions, requestCode);
                            }
                        }).show();
            } else {
                fragment.requestPermissions(permissions, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array, as after a cancelled request, is reported as denied.
        if (!allGranted(grantResults)) {
            // Becomes true at the first denied permission for which the Fragment no longer offers
            // a rationale; granted entries are skipped. Example: results [DENIED] with no
            // rationale gives onDenied(requestCode, true).
            boolean neverAskAgain = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // this permission has been rejected (or ‘never ask again’ is checked)
                    if (!fragment.shouldShowRequestPermissionRationale(permissions[i])) {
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
