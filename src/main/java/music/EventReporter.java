/*
 * Sink for a titled event and its detail text, fed by VideoLogger.reportEvent.
 */
package music;

/**
 * 事件上报接口
 */
public interface EventReporter {
    void report(String title, String detail);
}
