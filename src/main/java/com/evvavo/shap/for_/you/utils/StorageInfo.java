/*
 * Reports space on the device's data partition using StatFs on Environment.getDataDirectory(),
 * through one shared instance. Each method builds a fresh StatFs per call and returns 0 when the
 * query throws.
 */
package com.evvavo.shap.for_.you.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageInfo {

    public final static StorageInfo instance;

    public final float getFreeStorageMb() {
        float free = 0.0F;

        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            // Below API 18, free space is the free block count times the block size, multiplied in
            // float.
            if (Build.VERSION.SDK_INT < 18) {
                long blockSizeLong = statFs.getBlockSize();
                long freeBlocksLong = statFs.getFreeBlocks();
                free = freeBlocksLong * (float)blockSizeLong;
            } else {
                free = statFs.getAvailableBytes();
            }

            // Converts bytes to megabytes by dividing by 1024 twice. For example, 2,097,152 bytes
            // gives 2.0.
            free = free / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return free;
    }


    /** Bytes free for the app on the data partition, or 0 if anything fails. */
    public final long getAvailableStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Size of the data partition in bytes, or 0 if anything fails. */
    public final long getTotalStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    private StorageInfo() {
    }

    static {
        instance = new StorageInfo();
    }
}
