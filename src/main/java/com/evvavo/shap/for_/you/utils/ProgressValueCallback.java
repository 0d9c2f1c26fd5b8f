/*
 * Handles the result of the page's getVideoProgress() call. It parses the value and then, by the
 * flag of the ProgressRunnable that asked, either stores it in the shared lastPosition or passes
 * it to the owner's listener.
 */
package com.evvavo.shap.for_.you.utils;

import android.webkit.ValueCallback;

import logging.Logger;

        class ProgressValueCallback implements ValueCallback<String> {
            final ProgressRunnable runnable;

            ProgressValueCallback(ProgressRunnable progressRunnable) {
                this.runnable = progressRunnable;
            }

            @Override
            public void onReceiveValue(String value) {
                Logger.tag("YoutubeVideoFullScreenUtil").debug("onReceiveValue value=" + value);
                float progress = -1;
                try {
                    // evaluateJavascript delivers a JSON value, so a number such as 12.7 becomes
                    // 12.0 after the int cast. A null, a quoted string or other bad text throws
                    // and leaves the value at -1.
                    progress = (int) Float.parseFloat(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (runnable.storeOnly) {
                    VideoFullScreenHelper.lastPosition = progress;
                } else {
                    if (runnable.owner.listener != null) {
                        runnable.owner.listener.onProgress(progress);
                    }
                }
            }
        }
