package com.s8.launcher;

import android.content.ComponentName;

/**
 * An app of the launcher's all-apps list.
 */
public class AppInfo {
    public ComponentName componentName;
    public CharSequence title;
}
