/*
 * A lazily created, process-wide holder of one LauncherModel; because getInstance is synchronized,
 * concurrent first calls still produce a single instance.
 */
package com.s8.launcher;

/**
 * Holds the launcher's model for the process.
 */
public class LauncherAppState {
    private static LauncherAppState instance;
    private final LauncherModel model = new LauncherModel();

    public static synchronized LauncherAppState getInstance() {
        if (instance == null) {
            instance = new LauncherAppState();
        }
        return instance;
    }

    public LauncherModel getModel() {
        return model;
    }
}
