/*
 * Wraps another download callback for one activity: progress and completion are logged, a
 * completed download shows a toast on that activity when debug is enabled, and each of the three
 * events is then forwarded to the delegate only when one was given, so a null delegate is allowed.
 */
package com.evvavo.shap.for_.you.utils;

import android.app.Activity;
import android.widget.Toast;

import debug.DebugConfig;

import logging.PerfLogger;

import tipsdownload.DownloadCallback;

public final class ToastingDownloadListener implements DownloadCallback {
    final Activity activity;
    final DownloadCallback delegate;

    ToastingDownloadListener(Activity activity, DownloadCallback delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public void onProgress(long downloadId, String fbUrl, String fileName, int progress, int total) {
        PerfLogger.log("---audio---progress" + progress + "/" + total);
        if (delegate != null) {
            delegate.onProgress(downloadId, fbUrl, fileName, progress, total);
        }
    }

    @Override
    public void onComplete(long downloadId) {
        PerfLogger.log("---audio---complete");
        if (DebugConfig.isDebug) {
            // Posted through runOnUiThread so the toast is created on the activity's main thread
            // whatever thread reports completion.
            activity.runOnUiThread(() ->
                    Toast.makeText(
                            activity,
                            "动作名称和第一句教练训话，检测完整",
                            Toast.LENGTH_SHORT
                    ).show());
        }
        if (delegate != null) {
            delegate.onComplete(downloadId);
        }
    }

    @Override
    public void onFailed(long downloadId, String msg) {
        if (delegate != null) {
            delegate.onFailed(downloadId, msg);
        }
    }
}
