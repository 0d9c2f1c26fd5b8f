/*
 * Reports storage and memory figures for the data partition, the app's Java heap and the whole
 * device, either as raw byte counts or as formatted strings; each method is stateless and may be
 * called in any order.
 */
package com.evvavo.shap.for_.you.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

object DeviceResourceInfo {
    /**
     * bytes
     */
    fun getAvailableStorage(): Long {
        // Both counts are widened to Long before multiplying so that large partitions don't
        // overflow Int, e.g. 4096-byte blocks × 2,000,000 available blocks = 8,192,000,000 bytes.
        val statFs = StatFs(Environment.getDataDirectory().path)
        val a = statFs.blockSize.toLong()
        val b = statFs.availableBlocks.toLong()
        return a * b
    }

    fun describeMemory(context: Context): String {
        // App Info
        val app = "mp:" + formatSize(context, Runtime.getRuntime().maxMemory()) + ",tp:" + (formatSize(
            context, Runtime.getRuntime().totalMemory()
        ) + ",fp:" + (formatSize(context, Runtime.getRuntime().freeMemory())))
        // Device Info
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // The result reads like "mp:…,tp:…,fp:…,ts:…,as:…,ls:false", with the heap figures first
        // and the ActivityManager device figures after; ls is the raw lowMemory boolean.
        val memory =
            ("ts:" + formatSize(context, memoryInfo.totalMem) + ",as:" + formatSize(context, memoryInfo.availMem) + ",ls:" + memoryInfo.lowMemory)
        return "$app,$memory"
    }

    /**
     * bytes
     */
    fun getTotalStorage(): Long {
        val statFs = StatFs(
            Environment.getDataDirectory().path
        )
        val a = statFs.blockSize.toLong()
        val b = statFs.blockCount.toLong()
        return a * b
    }

    fun formatSize(context: Context?, bytes: Long): String {
        return Formatter.formatFileSize(context, bytes)
    }

}
