/*
 * Holds one cell of the main app grid: either an installed app, with its label, package name and
 * icon, or the trailing add button. Real entries come from fromPackage and the button from
 * createAddButton. Instances pass between activities and into saved state as Parcelables, but the
 * icon is not part of the parcel. position is the item's index in the grid list, and
 * AppPositionComparator sorts items by it in ascending order.
 */
package com.cyterio.multi.module.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;

import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;

import java.util.Comparator;

public class AppInfo implements Parcelable {
    public String label;
    public String packageName;
    public Drawable icon;
    /**
     * Set to 1 by fromPackage; the add button keeps the default 0.
     */
    public int multiIndex;
    /**
     * Index of the item in the adapter's list. MainActivity sets it when an app is added, shifts
     * it down after a removal, and removes items by it.
     */
    public int position;

    public AppInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so changing one side without
     * the other misreads the parcel. icon is never read here, so a rebuilt instance has a null
     * icon.
     */
    private AppInfo(Parcel source) {
        label = source.readString();
        packageName = source.readString();
        multiIndex = source.readInt();
        position = source.readInt();
    }

    /**
     * Builds the trailing add-button cell. Its empty package name and multiIndex 0 set it apart
     * from real apps, which use multiIndex 1.
     */
    static AppInfo createAddButton() {
        AppInfo addButton = new AppInfo();
        addButton.label = "添加分身应用";
        addButton.packageName = "";
        addButton.icon = ResourcesCompat.getDrawable(MyApplication.instance
                .getResources(),R.drawable.ic_add, MyApplication.instance
                .getTheme());
        return addButton;
    }

    /**
     * Returns null when the package manager does not know the name, so callers must check the
     * result before using it.
     */
    static AppInfo fromPackage(String packageName) {
        PackageManager pm = MyApplication.instance.getPackageManager();
        AppInfo item = null;
        try {
            //指定包名
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            item = new AppInfo();
            item.label = applicationInfo.loadLabel(pm).toString();
            item.packageName = packageName;
            item.icon = applicationInfo.loadIcon(pm);
            item.multiIndex = 1;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The icon is not written, so an AppInfo rebuilt from this parcel arrives with no icon.
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeInt(multiIndex);
        dest.writeInt(position);
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        // build and buildArray only back createFromParcel and newArray below.
        public AppInfo build(Parcel source) {
            return new AppInfo(source);
        }

        public AppInfo[] buildArray(int size) {
            return new AppInfo[size];
        }

        @Override
        public AppInfo createFromParcel(Parcel source) {
            return build(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return buildArray(size);
        }
    };

    public static class AppPositionComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            // Equal positions compare as equal, so they keep their order.
            return lhs.position > rhs.position ? 1 : (lhs.position < rhs.position ? -1 : 0);
        }
    }
}
