/*
 * Static path helpers built on Environment's external storage directory.
 */
package com.solrotra.sdk.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the shared external storage, each ending with a separator.
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        // True only in the mounted read-write state; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The storage root. */
    public static String getDataPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** The folder shared by the SDK's games, under the storage root. */
    public static String getShareDataPath() {
        // Built from getDataPath, so the result also ends in a separator; no folder is created on
        // disk.
        return getDataPath() + "rastar" + File.separator;
    }
}
