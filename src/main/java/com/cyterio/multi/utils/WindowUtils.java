package com.cyterio.multi.utils;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    public static void setStatusBarColor(Window window, int color) {
        // Before Lollipop, nothing is changed. The flag is needed for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
