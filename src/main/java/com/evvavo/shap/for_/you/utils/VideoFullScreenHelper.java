/*
 * Plays a video in a WebView that loads a bundled HTML page from the app's assets, with the video
 * ID, screen size in dp, start time and package name in the query string. The app and the page
 * talk in both directions. Java runs page functions such as stopVideo, pauseVideo or
 * getVideoProgress through JsBridge, and the page calls JsBridge's annotated methods to report
 * play state, close clicks and analytics, which go on to a VideoListener. load must run first, and
 * requestProgress, setCloseButtonVisible and pauseVideo2 do nothing before load or after
 * destroyWebView.
 */
package com.evvavo.shap.for_.you.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evvavo.shap.for_.you.R;

import app.prefs.ScreenUtils;

import analytics.Analytics2;
import analytics.EventLogger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

public class VideoFullScreenHelper {
    private Activity activity;
    private String activityName;
    private String packageName;
    private String videoUrl;
    private WebView webView;
    /**
     * Package-private so ProgressValueCallback can reach it, and cleared first by destroyWebView.
     */
    VideoListener listener;
    private JsBridge jsBridge;
    /**
     * Sent to the page only as the gotime query value.
     */
    private final int goTime;
    /**
     * Last status string the page sent through playerNotify, empty until the first report.
     */
    private String playState = "";
    /**
     * Static, so every instance shares it. ProgressValueCallback writes it when a request asked to
     * store, and -1 means no value or a failed parse.
     */
    public static float lastPosition = -1;

    public VideoFullScreenHelper(Activity activity, String videoUrl, int goTime) {
        this.activity = activity;
        // Keeps only the text after the last dot, which becomes both the activityname query value
        // and the name under which the page sees JsBridge.
        this.activityName = simpleClassName(activity.getLocalClassName());
        this.packageName = activity.getPackageName();
        this.videoUrl = videoUrl;
        this.goTime = goTime;
    }

    /**
     * Feeds a down event and an up event at the same point straight into the view's onTouchEvent,
     * acting as a tap without real input. Zero or negative coordinates are ignored.
     */
    private static void simulateTap(View view, float x, float y) {
        if (view == null || x <= 0 || y <= 0) return;

        long currentTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(
                currentTime, currentTime, MotionEvent.ACTION_DOWN, x, y, 0
        );
        view.onTouchEvent(down);

        // The up event is timed 90 ms after the down, a short press.
        MotionEvent up = MotionEvent.obtain(
                currentTime, currentTime + 90, MotionEvent.ACTION_UP, x, y, 0
        );
        view.onTouchEvent(up);

        // Both events come from the MotionEvent pool and are returned to it after dispatch.
        down.recycle();
        up.recycle();
    }

    private String buildUrl(String baseUrl, int screenWidth, int screenHeight) {
        // Width and height arrive in pixels and are converted by ScreenUtils.pxToDp before being
        // appended, while devicetype is always 1.
        return baseUrl + "?videoid=" + extractVideoId(videoUrl) +
                "&activityname=" + activityName +
                "&devicetype=1" +
                "&gotime=" + goTime +
                "&screenwidth=" + ScreenUtils.pxToDp(activity, screenWidth) +
                "&screenheight=" + ScreenUtils.pxToDp(activity, screenHeight) +
                "&pkg=" + packageName;
    }

    private String simpleClassName(String className) {
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        // A name with no dot comes back unchanged, and "ui.MainActivity" gives "MainActivity".
        String[] tmps = className.split("\\.");
        if (tmps == null || tmps.length == 0) {
            return "";
        }
        return tmps[tmps.length - 1];
    }


    private String extractVideoId(String videoUrl) {
        // A null or blank input returns null, while a URL the pattern does not match returns an
        // empty string.
        if (videoUrl == null || videoUrl.trim().length() <= 0) {
            return null;
        }

        // Accepts youtube.com and youtube-nocookie.com links with a /v/, /e/, /embed/ or nested
        // path or a v= query parameter, plus youtu.be short links, and captures the 11 ID
        // characters that follow.
        String expression =
                "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
        String vid = "";
        CharSequence input = videoUrl;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            vid = matcher.group(1);
        }
        return vid;
    }


    public void destroyWebView() {
        Logger.tag("YoutubeVideoFullScreenUtil").debug("destorydestorydestory");
        // Cleared first so no listener callback reaches the caller while the page is torn down.
        listener = null;
        WebView webView = this.webView;
        if (webView != null) {
            // The page's stopVideo and clearVideo are queued while JavaScript is still enabled,
            // before it is turned off below.
            if (jsBridge != null) {
                jsBridge.destroyVideo(webView);
                jsBridge = null;
            }
            this.webView.stopLoading();
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            this.webView.getSettings().setJavaScriptEnabled(false);
            // Passing true also removes disk cache files, not only the memory cache.
            this.webView.clearCache(true);
            this.webView.removeAllViews();
            try {
                this.webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the field makes a second call a no-op and turns the other public methods
            // into no-ops.
            this.webView = null;
        }
    }

    public void requestProgress(boolean store) {
        if (jsBridge != null && this.webView != null) {
            // With store true the position goes to lastPosition, and with false it goes to
            // listener.onProgress. The request runs on the WebView's message queue.
            jsBridge.requestVideoProgress(webView, store);
        }
    }

    public void load(final ViewGroup container, VideoListener videoListener, int width, int height) {
        // Any null argument returns silently with nothing loaded and the previous listener kept.
        if (videoListener == null)
            return;
        if (activity == null)
            return;
        if (container == null)
            return;
        this.listener = videoListener;
        final long startTime = System.currentTimeMillis();
        Analytics2.sendEvent(activity, "action_web_video", "web_init");
        try {
            this.webView = new WebView(this.activity);
            this.webView.setBackgroundColor(this.activity.getResources().getColor(R.color.black));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            // Existing children are removed so the container holds only this WebView, which fills
            // it through -1 (MATCH_PARENT) in both directions.
            container.removeAllViews();
            container.addView(this.webView, layoutParams);
            this.webView.getSettings().setJavaScriptEnabled(true);
            //交互通道
            jsBridge = new JsBridge();
            // The page reaches JsBridge's @JavascriptInterface methods through a global object
            // named after activityName.
            this.webView.addJavascriptInterface(jsBridge, activityName);
            this.webView.getSettings().setDefaultTextEncodingName("utf-8");
            if (Build.VERSION.SDK_INT >= 19) {
                // Cached resources are used when present, even if stale, before going to the
                // network.
                this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            String split = File.separator;
            this.webView.loadUrl(buildUrl("file:////android_asset" + split + "pauseFullVideo" + split + "webvideo.html", width, height));
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.tag("YoutubeVideoFullScreenUtil").debug("onPageFinished");
                    if (videoListener != null) {
                        listener.onPageLoaded();
                    }
                    // Reports load time in whole seconds since load began, so 2500 ms becomes
                    // "pageFinished:2s".
                    Analytics2.sendEvent(activity, "action_web_video", "pageFinished:" + ((System.currentTimeMillis() - startTime) / 1000) + "s");
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    final int build = Build.VERSION.SDK_INT;
                    if (build >= 23) {
                        Logger.tag("YoutubeVideoFullScreenUtil").error("onReceivedError=" + error.getErrorCode() + "::" + error.getDescription().toString());
                        int errorCode = error.getErrorCode();
                        // -2, -6 and -8 are WebViewClient's ERROR_HOST_LOOKUP, ERROR_CONNECT and
                        // ERROR_TIMEOUT. Other errors are only logged and reported.
                        if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
                            if (videoListener != null) {
                                listener.onNetworkError();
                            }
                        }
                        Analytics2.sendEvent(activity, "action_web_video", "error:" + build + "::" + error.getErrorCode() + "::" + error.getDescription().toString());
                    } else {
                        // Below API 23 the error's text is searched for INTERNET to decide whether
                        // this is a network error.
                        String dec = error.toString();
                        Logger.tag("YoutubeVideoFullScreenUtil").error("onReceivedError=" + error.toString());
                        if (dec.contains("INTERNET")) {
                            if (videoListener != null) {
                                listener.onNetworkError();
                            }
                        }
                        Analytics2.sendEvent(activity, "action_web_video", "error:" + build + "::" + error.toString());
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.tag("YoutubeVideoFullScreenUtil").debug("shouldOverrideUrlLoading " + url);
                    if (activity != null) {
                        EventLogger.logEvent(activity, "exepreview_youtube_click", "");
                        // Links the page tries to open are handed to an external app, first Chrome
                        // and then any app that handles the URL. If both attempts fail, the
                        // failure is ignored.
                        final Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webIntent.setPackage("com.android.chrome");
                        Analytics2.sendEvent(activity, "action_web_video", "click_sub");
                        try {
                            activity.startActivity(webIntent);
                        } catch (Exception e) {
                            try {
                                webIntent.setPackage(null);
                                activity.startActivity(webIntent);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Returning true keeps the WebView on the player page for every link, even
                    // when activity is null.
                    return true;
                }
            });
        } catch (Throwable th) {
            // Any failure during setup is printed and swallowed, so the listener stays set and
            // webView may be only partly built.
            th.printStackTrace();
        }
    }

    public boolean isPlayingState() {
        // Only the status "2" counts as playing, and any other value, including the initial empty
        // string, returns false.
        return "2".equals(playState);
    }

    /**
     * onVideoEnded, onPlayerFail, onCloseClicked and onAutoPlay come from JsBridge methods that
     * WebView calls on a background thread, so implementations that touch views must switch
     * threads. The other callbacks come from WebView callbacks.
     */
    public interface VideoListener {
        void onVideoEnded();

        void onPlayerFail(String reason);

        void onProgress(float seconds);

        void onNetworkError();

        void onPageLoaded();

        void onCloseClicked();

        void onAutoPlay();
    }

    class JsBridge {

        private void stopVideo(WebView webView) {
            Logger.tag("YoutubeVideoFullScreenUtil").debug("stopVideo");
            if (webView != null) {
                webView.loadUrl("javascript:stopVideo()");
            }
        }

        public void destroyVideo(WebView webView) {
            Logger.tag("YoutubeVideoFullScreenUtil").debug("destoryVideo");
            if (webView != null) {
                stopVideo(webView);
                webView.loadUrl("javascript:clearVideo()");
            }
        }

        @JavascriptInterface
        public void analogPlayVideo() {
            if (webView != null) {
                // Interface calls arrive on a background thread, so the tap is posted to the
                // view's thread and lands on the center of the WebView after 1200 ms.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Checked again because destroyWebView can null the field during the
                            // delay.
                            if (webView != null) {
                                simulateTap(webView, webView.getWidth() / 2, webView.getHeight() / 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1200);
            }
        }

        @JavascriptInterface
        public void notifyVideoProgress(String time) {
        }

        @JavascriptInterface
        public void playerWebCancel(String playTime) {
            Logger.tag("YoutubeVideoFullScreenUtil").debug("click close =" + playTime);
            if (listener != null) {
                listener.onCloseClicked();
            }
        }

        @JavascriptInterface
        public void playerNotify(String playStatus) {
            Logger.tag("YoutubeVideoFullScreenUtil").debug("playerNotify status=" + playStatus);
            // Stored before dispatch so isPlayingState reflects the latest report, even for
            // statuses with no callback.
            playState = playStatus;
            if ("0".equals(playStatus)) {
                if (listener != null) {
                    listener.onVideoEnded();
                }
            } else if (!TextUtils.isEmpty(playStatus) && playStatus.contains("fail")) {
                if (listener != null) {
                    listener.onPlayerFail(playStatus);
                }
            } else if ("autoplay".equals(playStatus)) {
                if (listener != null) {
                    listener.onAutoPlay();
                }
            }
        }

        @JavascriptInterface
        public void gareport(String category, String action, String label, final String sub_action) {
            if (activity != null) {
                // Sends action, label and sub_action under the keys t_category, t_action and
                // t_label.
                String[] params = new String[3];
                String[] a_params = new String[3];
                params[0] = "t_category";
                a_params[0] = action;
                params[1] = "t_action";
                a_params[1] = label;
                params[2] = "t_label";
                a_params[2] = sub_action;
                Analytics2.sendEvents(activity, "action_webvideo", params, a_params);
            }
        }

        public void notifyCloseButton(boolean show, WebView webView) {
            Logger.tag("YoutubeVideoFullScreenUtil").debug("notifyCloseBtnStatus visible=" + show);
            if (webView != null) {
                // true calls the page's addcancelbtn and false calls its delcancelbtn.
                webView.loadUrl(show ? "javascript:addcancelbtn()" : "javascript:delcancelbtn()");
            }
        }

        public void pauseVideo(WebView webView) {
            Logger.tag("YoutubeVideoFullScreenUtil").debug("pauseVideo");
            if (webView != null) {
                webView.loadUrl("javascript:pauseVideo()");
            }
        }

        public void requestVideoProgress(WebView webView, boolean store) {
            Logger.tag("YoutubeVideoFullScreenUtil").debug("getVideoProgress");
            if (webView != null) {
                // Posted rather than run directly so evaluateJavascript runs on the view's thread.
                webView.post(new ProgressRunnable(VideoFullScreenHelper.this, webView, store));
            }
        }
    }

    /**
     * Does nothing before load or after destroyWebView.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (jsBridge != null && webView != null) {
            jsBridge.notifyCloseButton(visible, webView);
        }
    }

    public void pauseVideo2() {
        if (jsBridge != null && webView != null) {
            jsBridge.pauseVideo(webView);
        }
    }
}
