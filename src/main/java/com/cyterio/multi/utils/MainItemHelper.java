package com.cyterio.multi.utils;

import com.cyterio.multi.database.LocationUtils;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.model.PositionData;
import com.cyterio.multi.module.host.ModuleFacade;
import com.cyterio.multi.module.main.AppInfo;

public class MainItemHelper {

    // 有保存的位置时按该位置启动应用
    public static void handleMainItem(AppInfo itemInfo) {
        PositionData data = LocationUtils.getPosition(itemInfo);
        if (data != null)
            ModuleFacade.getInstance().launchApp(itemInfo, new LatLng2(data.latitude, data.longitude).toGcj02(), null);
    }

}
