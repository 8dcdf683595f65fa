package com.s8.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * The launcher's data: the apps that have a launcher entry.
 */
public class LauncherModel {
    public final AllAppsList mBgAllAppsList = new AllAppsList();

    public static class AllAppsList {
        public final ArrayList<AppInfo> data = new ArrayList<>();
    }

    void loadAllApps(Context context) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        mBgAllAppsList.data.clear();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            AppInfo app = new AppInfo();
            app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            app.title = info.loadLabel(context.getPackageManager());
            mBgAllAppsList.data.add(app);
        }
    }
}
