/*
 * Writes debug and error logs under the tag "VideoHelper" only in debug builds, and forwards
 * events to the EventReporter from AppDebugConfig when one is set.
 */
package music;

import theme.AppDebugConfig;

/**
 * 视频相关日志与事件上报：
 * - debug 日志仅在 Debug 下输出
 */
public final class VideoLogger {

    public static final void debug(String message) {
        if (AppDebugConfig.isDebug()) {
            android.util.Log.d("VideoHelper", message);
        }
    }

    public static final void error(String message, Throwable throwable) {
        if (AppDebugConfig.isDebug()) {
            android.util.Log.e("VideoHelper", message, throwable);
        }
    }

    // mask 的第 2 位表示未传入 throwable，此时使用 null
    public static void error(String message, Throwable throwable, int mask, Object ignored) {
        // Mask 0 passes the throwable on; the last argument is never read.
        error(message, (mask & 2) != 0 ? null : throwable);
    }

    /**
     * Events are reported in every build; with no reporter set they are dropped.
     */
    public static final void reportEvent(String title, String detail) {
        EventReporter eventReporter = AppDebugConfig.getEventReporter();
        if (eventReporter != null) {
            eventReporter.report(title, detail);
        }
    }
}
