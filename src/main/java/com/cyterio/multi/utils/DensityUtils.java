package com.cyterio.multi.utils;

import com.cyterio.multi.application.MyApplication;

public class DensityUtils {

    private static float density;

    static {
        density = MyApplication.instance.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }

}
