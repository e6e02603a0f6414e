package com.cyterio.multi.module.main;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.database.CameraDao;
import com.cyterio.multi.database.LocationUtils;
import com.cyterio.multi.database.SportDao;
import com.cyterio.multi.database.ThirdLoginDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-app state kept beside a grid app: dropped when the app is removed, started afresh and
 * filled with what the app supports when it is added.
 */
public class MainPresenter {

    /**
     * Deletes the location, camera, step-count and third-party-login settings kept for the app.
     */
    public static void cleanUp(AppInfo appInfo) {
        LocationUtils.deletePosition(appInfo);
        CameraDao.deleteCamera(appInfo);
        SportDao.deleteSport(appInfo);
        ThirdLoginDao.deleteThirdLogin(appInfo);
    }

    /**
     * Clears what an earlier clone of the same app may have left (one dropped with its host app)
     * and records which third-party logins the app offers: the host packages (WeChat, QQ) whose
     * login entry activities it declares.
     */
    public static void initAndScan(AppInfo appInfo) {
        cleanUp(appInfo);
        List<String> logins = new ArrayList<>();
        try {
            PackageInfo info = MyApplication.instance.getPackageManager()
                    .getPackageInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES);
            for (ActivityInfo activity : info.activities != null ? info.activities : new ActivityInfo[0]) {
                if (activity.name.equals(appInfo.packageName + ".wxapi.WXEntryActivity")) {
                    logins.add("com.tencent.mm");
                } else if (activity.name.equals("com.tencent.tauth.AuthActivity")) {
                    logins.add("com.tencent.mobileqq");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ThirdLoginDao.saveSupportLogins(appInfo, logins);
    }
}
