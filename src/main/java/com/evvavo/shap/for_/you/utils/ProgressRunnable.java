/*
 * Runs on the WebView's thread, calls the page's getVideoProgress() script and passes its result
 * to ProgressValueCallback, which reads owner and storeOnly to decide where the value goes.
 */
package com.evvavo.shap.for_.you.utils;

import android.webkit.WebView;

class ProgressRunnable implements Runnable {
    final VideoFullScreenHelper owner;
    final WebView webView;
    final boolean storeOnly;

    ProgressRunnable(VideoFullScreenHelper videoFullScreenHelper, WebView webView, boolean b) {
        this.owner = videoFullScreenHelper;
        this.webView = webView;
        this.storeOnly = b;
    }

    @Override
    public void run() {
        webView.evaluateJavascript("javascript:getVideoProgress()", new ProgressValueCallback(this));
    }
}
