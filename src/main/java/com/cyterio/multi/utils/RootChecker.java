package com.cyterio.multi.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 查找 su 路径的工具类
 */
public class RootChecker {

    private static String runWhichSu() {
        Runtime runtime = Runtime.getRuntime();
        Process process;
        try {
            process = runtime.exec("which su");
        } catch (IOException e) {
            ErrorReporter.reportException(e);
            return "-1";
        }

        InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        StringBuilder stringBuilder = new StringBuilder();
        try {
            String readerline;
            while ((readerline = bufferedReader.readLine()) != null) {
                stringBuilder.append(readerline);
            }

            process.waitFor();
        } catch (IOException e) {
            ErrorReporter.reportException(e);
            return "-1";
        } catch (InterruptedException e) {
            ErrorReporter.reportException(e);
            return "-1";
        } finally {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                // ignore
            }
            process.destroy();
        }

        return stringBuilder.toString();
    }


    public static String findSuPath() {
        String result;
        String[] paths = new String[]{
                "/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/",
        };
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException(e);
            e.printStackTrace();
        }

        result = runWhichSu();
        if (!TextUtils.isEmpty(result) && !"-1".equals(result) && new File(result).exists()) {
            return result;
        }
        return null;
    }

}
