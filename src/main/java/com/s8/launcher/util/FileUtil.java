package com.s8.launcher.util;

import java.io.File;

public final class FileUtil {

    /** False for a null or empty path. */
    public static boolean isExistsFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
