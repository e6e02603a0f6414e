package com.cyterio.multi.utils.permission;

import android.content.pm.PackageManager;

/**
 * Shared result checking for the Activity and Fragment permission helpers.
 */
abstract class PermissionHelperBase implements PermissionManager {
    /**
     * An empty array, as after an interrupted request, counts as not granted.
     */
    boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
