/*
 * Stand-in for the small permission library com.permission.helper (not served by any registry):
 * checks the permissions the app's manifest asks for and, when some are refused, opens
 * PermissionActivity in a new task to ask the user for them.
 */
package com.permission.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {

    public static boolean hasPermissions(Context context) {
        return missingPermissions(context).isEmpty();
    }

    public static void requestPermissions(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static ArrayList<String> missingPermissions(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        String[] requested;
        try {
            requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return missing;
        }
        // Normal permissions are granted at install, so what is still refused needs the user.
        for (String permission : requested == null ? new String[0] : requested) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
