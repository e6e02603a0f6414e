package com.cyterio.multi.utils;

import com.cyterio.multi.application.MyApplication;

public class DensityUtils {

    private static float density;

    static {
        density = MyApplication.instance.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dipValue) {
        float scale = density;
        return (int) (dipValue * scale + 0.5f);
    }

}
