package com.cyterio.multi.utils.permission;

import android.content.pm.PackageManager;

/**
 * Shared result checking for the Activity and Fragment permission helpers.
 */
abstract class PermissionHelperBase implements PermissionManager {
    /**
     * An empty array counts as all granted.
     */
    boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
