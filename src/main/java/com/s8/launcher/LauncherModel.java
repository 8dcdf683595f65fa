package com.s8.launcher;

import java.util.ArrayList;

/**
 * The launcher's data: the apps that have a launcher entry.
 */
public class LauncherModel {
    public final AllAppsList mBgAllAppsList = new AllAppsList();

    public static class AllAppsList {
        public final ArrayList<AppInfo> data = new ArrayList<>();
    }
}
